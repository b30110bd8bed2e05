/*
 * Starts the station's background work: one daemon thread for config or control tasks, and one
 * Quartz job per configured calculation of each room. Each job keeps a reflectively made
 * calculation object and its configuration entry in its data map, and DataCalculationJob reads
 * both back on every firing. Rooms and calculations come from GlobleCfg and CalculationCfg, so a
 * configuration must be loaded first.
 */
package top.tortatia.iotdata.finalstation.core.handle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

import top.mortise.utils.loghelper.LogHelper;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.finalstation.core.configuration.CalculationCfg;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.utils.QuartzManager;

public class TaskBusHandle {
    /**
     * Prepended to each calculation's class name: a value X is loaded as this package followed by
     * X.
     */
    private static final String CALCULATION_PACKAGE = "top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation.";
    private static ThreadPoolExecutor configOrControlExecutor;

    /**
     * Starts the single worker thread on which config or control tasks run.
     */
    public static synchronized void initConfigOrControlAsyncTask() {
        if (configOrControlExecutor == null) {
            // One core thread with an unbounded queue runs tasks one at a time in submission
            // order, and being a daemon it does not keep the JVM alive.
            configOrControlExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "ConfigOrControlTask");
                thread.setDaemon(true);
                return thread;
            });
            configOrControlExecutor.prestartCoreThread();
        }
    }

    /**
     * Schedules every calculation of every room on its cron: the class named by the calculation is
     * made once through its (String roomcd) constructor, and each run calls it with the run's time.
     */
    public static void initAllDataCalculationTask() {
        for (FinalRoomKeyModel roomKeyModel : GlobleCfg.getAllRoomKeyModels()) {
            String roomcd = roomKeyModel.getP_roomCD();
            for (TConfigCalculationModel model : CalculationCfg.getInstance(roomcd).getTConfigCalculationModels()) {
                try {
                    // The class must extend DataCalculationBase and have a public constructor
                    // taking the room code, or this throws and the entry is skipped.
                    DataCalculationBase calculation = (DataCalculationBase) Class.forName(CALCULATION_PACKAGE + model.getP_calculationclass())
                            .getConstructor(String.class).newInstance(roomcd);
                    Map<String, Object> jobData = new HashMap<>();
                    jobData.put("calculation", calculation);
                    jobData.put("model", model);
                    String jobName = "DataCalculation_" + roomcd + "_" + model.getP_recordid();
                    // The builder sets Quartz's do-nothing misfire rule, so fires missed while the
                    // scheduler was busy or down are dropped rather than run late.
                    QuartzManager.addJob(jobName, "DataCalculation", jobName + "_Tigger", "DataCalculationTigger",
                            DataCalculationJob.class, model.getP_corn(), builder -> builder.withMisfireHandlingInstructionDoNothing(), jobData);
                } catch (Exception ex) {
                    // Logged per entry, so one bad calculation does not stop the rest from being
                    // scheduled.
                    LogHelper.logger().error("initAllDataCalculationTask " + roomcd + " " + model.getP_calculationclass() + ": " + ex);
                }
            }
        }
    }

    /**
     * One run of a scheduled calculation.
     */
    @DisallowConcurrentExecution
    public static class DataCalculationJob implements Job {
        /**
         * The job class forbids concurrent runs of the same job, so a slow calculation delays its
         * next firing instead of overlapping it.
         */
        @Override
        public void execute(JobExecutionContext jobExecutionContext) {
            // The merged map carries the calculation and model stored when scheduling; the time
            // passed is when the job actually runs, not its scheduled fire time.
            JobDataMap jobData = jobExecutionContext.getMergedJobDataMap();
            ((DataCalculationBase) jobData.get("calculation")).culPointDataDuledData(new Date(),
                    (TConfigCalculationModel) jobData.get("model"), jobExecutionContext);
        }
    }
}
