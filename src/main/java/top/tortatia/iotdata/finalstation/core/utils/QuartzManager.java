/*
 * Wraps one process-wide Quartz scheduler, kept in memory, created and started on the first call
 * to getScheduler, and used by every method here. addJob pairs a job class with a cron trigger and
 * optional job data, replacing any job with the same key. removeJob and modifyJobTime look
 * triggers and jobs up by name and group. Failures are logged and swallowed, not thrown, so
 * callers learn of them only from modifyJobTime's return value or the log.
 */
package top.tortatia.iotdata.finalstation.core.utils;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import top.mortise.utils.loghelper.LogHelper;

/**
 * One in-memory Quartz scheduler, started on first use, and the cron jobs on it.
 */
public class QuartzManager {
    /**
     * Shared by all callers and set once; access goes through the synchronized getScheduler.
     */
    private static Scheduler scheduler;

    /**
     * Synchronized so two threads making the first call cannot both build and start a scheduler.
     */
    public static synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null) {
            Properties properties = new Properties();
            properties.setProperty("org.quartz.scheduler.instanceName", "FinalStationScheduler");
            // Ten pool threads cap how many job runs can execute at once across all jobs.
            properties.setProperty("org.quartz.threadPool.threadCount", "10");
            // The RAM store keeps jobs and triggers only in memory, so every schedule is lost at
            // restart and must be added again.
            properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
            scheduler = new StdSchedulerFactory(properties).getScheduler();
            // Started right away, so a job fires as soon as its trigger is scheduled, with no
            // separate start call.
            scheduler.start();
        }
        return scheduler;
    }

    public static void addJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName,
                              Class<? extends Job> jobClass, String cron, Consumer<CronScheduleBuilder> customizer) {
        // Same as the fuller overload, with no job data.
        addJob(jobName, jobGroupName, triggerName, triggerGroupName, jobClass, cron, customizer, null);
    }

    /**
     * Schedules the job on the cron, replacing a job of the same name; jobData is handed to each
     * run through its JobDataMap.
     */
    public static void addJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName,
                              Class<? extends Job> jobClass, String cron, Consumer<CronScheduleBuilder> customizer,
                              Map<String, Object> jobData) {
        try {
            // Throws for an invalid expression; the catch below logs it and the job is not
            // scheduled.
            CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(cron);
            if (customizer != null) {
                // Lets the caller adjust the schedule before the trigger is built, for example to
                // set a misfire instruction.
                customizer.accept(scheduleBuilder);
            }
            JobBuilder jobBuilder = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroupName);
            if (jobData != null) {
                jobBuilder.usingJobData(new JobDataMap(jobData));
            }
            CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroupName)
                    .withSchedule(scheduleBuilder).build();
            // The true flag replaces a job already stored under the same key, together with its
            // triggers, so calling addJob again with the same names reschedules instead of
            // failing.
            getScheduler().scheduleJob(jobBuilder.build(), Collections.singleton(trigger), true);
        } catch (Exception ex) {
            // Only the message is logged; the caller gets no signal that scheduling failed.
            LogHelper.logger().error("addJob " + jobName + ": " + ex.getMessage());
        }
    }

    /**
     * Unschedules the trigger and deletes the job; names that are not scheduled are ignored.
     */
    public static void removeJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName) {
        try {
            // Both calls return false for names that do not exist rather than throwing, which is
            // why unknown names pass through quietly.
            getScheduler().unscheduleJob(TriggerKey.triggerKey(triggerName, triggerGroupName));
            getScheduler().deleteJob(JobKey.jobKey(jobName, jobGroupName));
        } catch (Exception ex) {
            LogHelper.logger().error("removeJob " + jobName + ": " + ex.getMessage());
        }
    }

    /**
     * Returns -1 when no such trigger exists, 0 when its cron is already this one, 1 when it was
     * rescheduled on the new cron.
     */
    public static int modifyJobTime(String triggerName, String triggerGroupName, String cron) {
        try {
            TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, triggerGroupName);
            // A trigger under this key that is not a cron trigger fails this cast, and the catch
            // turns that into -1.
            CronTrigger trigger = (CronTrigger) getScheduler().getTrigger(triggerKey);
            if (trigger == null) {
                return -1;
            }
            // Compares the text exactly, so an equal schedule written with different spacing still
            // counts as new and is rescheduled.
            if (trigger.getCronExpression().equals(cron)) {
                return 0;
            }
            // Rebuilding from the old trigger keeps its key and the job it fires; only the
            // schedule changes.
            getScheduler().rescheduleJob(triggerKey, trigger.getTriggerBuilder()
                    .withSchedule(CronScheduleBuilder.cronSchedule(cron)).build());
            return 1;
        } catch (Exception ex) {
            LogHelper.logger().error("modifyJobTime " + triggerName + ": " + ex.getMessage());
            // Errors also give -1, so the caller cannot tell a missing trigger from a failed
            // reschedule.
            return -1;
        }
    }
}
