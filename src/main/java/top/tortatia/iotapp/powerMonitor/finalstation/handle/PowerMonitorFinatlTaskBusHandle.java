/*
 * Schedules four job classes (HisrtoryDataUploadJob, LogAndDataClearJob, InquiryTaskTimeOutJob,
 * HisrtoryDataUploadWatchJob) with QuartzManager, each on a cron expression read from
 * PowerMonitorFinalCfgModel. initPowerMonitorFinatlTask runs the four init methods in order. Each
 * one builds job and trigger names, asks QuartzManager.modifyJobTime to reschedule, and adds the
 * job only when that call returns a negative value. Only the history upload job keeps its names
 * and cron in the static hisrtoryDataUploadJobModel, which resetHisrtoryDataUploadJob needs to
 * remove and re-add it, so that init must run before any reset.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle;

import top.tortatia.iotapp.powerMonitor.finalstation.jobs.HisrtoryDataUploadJob;
import top.tortatia.iotapp.powerMonitor.finalstation.jobs.HisrtoryDataUploadWatchJob;
import top.tortatia.iotapp.powerMonitor.finalstation.jobs.InquiryTaskTimeOutJob;
import top.tortatia.iotapp.powerMonitor.finalstation.jobs.LogAndDataClearJob;
import top.tortatia.iotapp.powerMonitor.finalstation.models.PowerMonitorFinalCfgModel;
import top.tortatia.iotdata.finalstation.core.models.QuartJobDetailModel;
import top.tortatia.iotdata.finalstation.core.utils.QuartzManager;
import top.mortise.utils.uniqueID.DBObjectID;

public class PowerMonitorFinatlTaskBusHandle {

    /**
     * Holds the names, class and cron of the history upload job. It is null until
     * initHisrtoryDataUploadJob sets it and is replaced on every later call to that method.
     */
    static QuartJobDetailModel hisrtoryDataUploadJobModel = null;

    /**
     * Removes the stored job and trigger, then adds them again under the same names with the cron
     * kept in the model. A cron changed in configuration after init is therefore not picked up
     * here.
     */
    public static void resetHisrtoryDataUploadJob(){
        // Uses the trigger name and group set by initHisrtoryDataUploadJob. Throws
        // NullPointerException if called before initHisrtoryDataUploadJob has stored the model.
        QuartzManager.removeJob(hisrtoryDataUploadJobModel.getJobName(), hisrtoryDataUploadJobModel.getJobGroupName(),
                hisrtoryDataUploadJobModel.getTiggerName(), hisrtoryDataUploadJobModel.getTiggerGroupName());
        QuartzManager.addJob(hisrtoryDataUploadJobModel.getJobName(), hisrtoryDataUploadJobModel.getJobGroupName(),
                hisrtoryDataUploadJobModel.getTiggerName(), hisrtoryDataUploadJobModel.getTiggerGroupName(),
                hisrtoryDataUploadJobModel.getJobClass(), hisrtoryDataUploadJobModel.getCorn(),
                (builder) -> {
            // Do-nothing misfire handling drops firings missed while the scheduler was unavailable
            // instead of running them late.
            builder.withMisfireHandlingInstructionDoNothing();
        });
    }

    public static void initHisrtoryDataUploadJob(){
        QuartJobDetailModel quartJobDetailModel = new QuartJobDetailModel();
        // Appending a new DBObjectID makes the job name differ on each call, while the group stays
        // the bare job class name.
        quartJobDetailModel.setJobName(HisrtoryDataUploadJob.getName() + new DBObjectID().toString());
        quartJobDetailModel.setJobGroupName(HisrtoryDataUploadJob.getName());
        // The trigger name is the job name plus "_Tigger", and the trigger group is the job group
        // plus a fixed per-job suffix.
        quartJobDetailModel.setTiggerName(quartJobDetailModel.getJobName() + "_Tigger");
        quartJobDetailModel.setTiggerGroupName(quartJobDetailModel.getJobGroupName() + "HisrtoryDataUploadJobTigger");
        quartJobDetailModel.setJobClass(HisrtoryDataUploadJob.class);

        // The cron is read from configuration once, here, and stored in the model that the reset
        // reuses.
        quartJobDetailModel.setCorn(PowerMonitorFinalCfgModel.getHistoryDataUploadJobCorn());

        // The model is stored before any scheduler call, so reset sees these names even if the
        // following calls throw.
        hisrtoryDataUploadJobModel = quartJobDetailModel;
        // Tries to reschedule first, passing the job name and the trigger group. A negative result
        // is taken as nothing to update, and the job is added instead.
        int update =  QuartzManager.modifyJobTime(quartJobDetailModel.getJobName(),
                quartJobDetailModel.getTiggerGroupName(), quartJobDetailModel.getCorn());
        if (update < 0) {
            QuartzManager.addJob(quartJobDetailModel.getJobName(), quartJobDetailModel.getJobGroupName(),
                    quartJobDetailModel.getTiggerName(), quartJobDetailModel.getTiggerGroupName(),
                    quartJobDetailModel.getJobClass(), quartJobDetailModel.getCorn(), (builder) -> {
                        builder.withMisfireHandlingInstructionDoNothing();
                    });
        }
    }

    /**
     * Follows the same pattern to schedule HisrtoryDataUploadWatchJob on the history upload cron.
     * It keeps no names, so this job cannot be reset from here.
     */
    private static void initHisrtoryDataUploadWatchJob(){
        String jobName = HisrtoryDataUploadWatchJob.getName() + new DBObjectID().toString();
        String jobGroupName = HisrtoryDataUploadWatchJob.getName();
        String tiggerName = jobName + "_Tigger";
        String tiggerGroupName = jobGroupName + "HisrtoryDataUploadWatchJobTigger";
        Class jobClass = HisrtoryDataUploadWatchJob.class;

        // Unlike the history upload job, the reschedule attempt here passes the trigger name
        // rather than the job name.
        int update =  QuartzManager.modifyJobTime(tiggerName, tiggerGroupName, PowerMonitorFinalCfgModel.getHistoryDataUploadJobCorn());
        if (update < 0) {
            QuartzManager.addJob(jobName, jobGroupName, tiggerName, tiggerGroupName,
                    jobClass,PowerMonitorFinalCfgModel.getHistoryDataUploadJobCorn(), (builder) -> {
                        builder.withMisfireHandlingInstructionDoNothing();
                    });
        }
    }

    /**
     * Schedules LogAndDataClearJob on the log-and-data-clear cron, with names built the same way.
     */
    private static void initLogAndDataClearJob(){
        String jobName = LogAndDataClearJob.getName() + new DBObjectID().toString();
        String jobGroupName = LogAndDataClearJob.getName();
        String tiggerName = jobName + "_Tigger";
        String tiggerGroupName = jobGroupName + "LogAndDataClearJobTigger";
        Class jobClass = LogAndDataClearJob.class;

        int update =  QuartzManager.modifyJobTime(tiggerName, tiggerGroupName, PowerMonitorFinalCfgModel.getLogAndDataClearJobCorn());
        if (update < 0) {
            QuartzManager.addJob(jobName, jobGroupName, tiggerName, tiggerGroupName,
                    jobClass,PowerMonitorFinalCfgModel.getLogAndDataClearJobCorn(), (builder) -> {
                        builder.withMisfireHandlingInstructionDoNothing();
                    });
        }
    }

    /**
     * Schedules InquiryTaskTimeOutJob on the alarm inquiry timeout cron, with names built the same
     * way.
     */
    private static void initInquiryTaskTimeOutJob(){
        String jobName = InquiryTaskTimeOutJob.getName() + new DBObjectID().toString();
        String jobGroupName = InquiryTaskTimeOutJob.getName();
        String tiggerName = jobName + "_Tigger";
        String tiggerGroupName = jobGroupName + "InquiryTaskTimeOutJobTigger";
        Class jobClass = InquiryTaskTimeOutJob.class;

        int update =  QuartzManager.modifyJobTime(tiggerName, tiggerGroupName, PowerMonitorFinalCfgModel.getAlarmInquiryTimeOutJobCorn());
        if (update < 0) {
            QuartzManager.addJob(jobName, jobGroupName, tiggerName, tiggerGroupName,
                    jobClass,PowerMonitorFinalCfgModel.getAlarmInquiryTimeOutJobCorn(), (builder) -> {
                        builder.withMisfireHandlingInstructionDoNothing();
                    });
        }
    }

    /**
     * Runs the history upload init first, which fills hisrtoryDataUploadJobModel for later resets,
     * and then the three private inits.
     */
    public static void initPowerMonitorFinatlTask() {
        initHisrtoryDataUploadJob();
        initLogAndDataClearJob();
        initInquiryTaskTimeOutJob();
        initHisrtoryDataUploadWatchJob();
    }
}
