/*
 * Turns each configured inquiry task into a Quartz cron job and defines what one run does.
 * initAllInquiryTask loads the task's protocol client by reflection once. It stores the task and
 * the client in the job's data map, so every run of that job reuses the same client. Each run
 * sends the task's data grams in order. After each send it checks whether any point of the task's
 * room got a value since the send began, and records the task and interface type as answered when
 * one did.
 */
package top.tortatia.iotdata.finalstation.protocol.handle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

import top.mortise.utils.loghelper.LogHelper;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalInquiryTaskDataGramModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.interfaces.IDataCollectProtocolClient;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;
import top.tortatia.iotdata.finalstation.core.utils.QuartzManager;

/**
 * Runs the inquiry tasks: each on its cron, through the protocol client its p_protocol names.
 */
public class DataCollectTaskHandle {
    /**
     * The trailing dot lets a bare class name from p_protocol be appended directly.
     */
    private static final String CLIENT_PACKAGE = "top.tortatia.iotdata.finalstation.protocol.roomdatacopy.http.";

    /**
     * Starts empty, so calling initAllInquiryTask before setInquiryTasks schedules nothing.
     */
    private Collection<TFinalInquiryTaskModel> inquiryTasks = new ArrayList<>();

    public void setInquiryTasks(Collection<TFinalInquiryTaskModel> inquiryTasks) {
        this.inquiryTasks = inquiryTasks;
    }

    /**
     * Schedules one job per task, with its client made once.
     */
    public void initAllInquiryTask() {
        for (TFinalInquiryTaskModel task : inquiryTasks) {
            try {
                // Needs a public no-argument constructor; a missing class, a failing constructor
                // or a class that does not implement the interface throws here, and the catch
                // skips only this task.
                IDataCollectProtocolClient client = (IDataCollectProtocolClient) Class.forName(CLIENT_PACKAGE + task.getP_protocol())
                        .getConstructor().newInstance();
                Map<String, Object> jobData = new HashMap<>();
                jobData.put("task", task);
                jobData.put("client", client);
                // For example a task with id 7 becomes job InquiryTask_7 with trigger
                // InquiryTask_7_Tigger.
                String jobName = "InquiryTask_" + task.getP_recordid();
                // With do-nothing misfire handling, fire times missed while the scheduler was busy
                // or down are skipped, not caught up.
                QuartzManager.addJob(jobName, "InquiryTask", jobName + "_Tigger", "InquiryTaskTigger",
                        InquiryTaskJob.class, task.getP_corn(), builder -> builder.withMisfireHandlingInstructionDoNothing(), jobData);
            } catch (Exception ex) {
                LogHelper.logger().error("initAllInquiryTask " + task.getP_recordid() + ": " + ex);
            }
        }
    }

    /**
     * Sends every data gram of the task; a data gram whose call refreshed a point value of the
     * task's room counts as answered now.
     */
    private static void runInquiryTask(TFinalInquiryTaskModel task, IDataCollectProtocolClient client) {
        // A task with no data gram list is a no-op rather than an error.
        if (task.getP_dataGramModels() == null) {
            return;
        }
        for (FinalInquiryTaskDataGramModel dataGram : task.getP_dataGramModels()) {
            // Taken before sending, so only values stamped at or after this moment count as this
            // data gram's answer.
            Date begin = new Date();
            client.sendMsg(task, dataGram);
            for (FinalPointValueModel valueModel : PointsCfg.getInstance(task.getP_roomcd()).getPointValueModels()) {
                // The not-before test accepts values received exactly at begin; points never
                // received, with a null time, are ignored.
                if (valueModel.getP_receivedTimes() != null && !valueModel.getP_receivedTimes().before(begin)) {
                    // The recorded time is taken after the send, and the break makes sure each
                    // data gram is recorded at most once.
                    InquiryTasksCfg.setInquriyTaskLastTime(task.getP_recordid(), dataGram.getP_interfacetype(), new Date());
                    break;
                }
            }
        }
    }

    /**
     * One run of a scheduled inquiry task.
     */
    @DisallowConcurrentExecution
    public static class InquiryTaskJob implements Job {
        /**
         * Quartz makes a new instance for each run, so all state comes from the merged data map
         * rather than from fields.
         */
        @Override
        public void execute(JobExecutionContext jobExecutionContext) {
            // The merged map joins job data and trigger data; the task and client come from the
            // job data added in initAllInquiryTask.
            JobDataMap jobData = jobExecutionContext.getMergedJobDataMap();
            runInquiryTask((TFinalInquiryTaskModel) jobData.get("task"), (IDataCollectProtocolClient) jobData.get("client"));
        }
    }
}
