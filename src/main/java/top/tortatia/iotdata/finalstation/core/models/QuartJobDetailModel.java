/*
 * Holds the identity of one Quartz job in plain fields: job and trigger names with their groups,
 * the job class and the schedule text. Nothing here validates them or talks to Quartz.
 */
package top.tortatia.iotdata.finalstation.core.models;

/**
 * The names, class and cron of one scheduled job.
 */
public class QuartJobDetailModel {
    private String jobName;
    private String jobGroupName;
    private String tiggerName;
    private String tiggerGroupName;
    /**
     * A raw Class, so QuartzManager.addJob, which wants a Class of a Job subtype, needs an
     * unchecked cast before it can use this.
     */
    private Class jobClass;
    /**
     * The schedule is kept under the name corn; a bad expression is caught only when something
     * passes it to CronScheduleBuilder.
     */
    private String corn;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobGroupName() {
        return jobGroupName;
    }

    public void setJobGroupName(String jobGroupName) {
        this.jobGroupName = jobGroupName;
    }

    public String getTiggerName() {
        return tiggerName;
    }

    public void setTiggerName(String tiggerName) {
        this.tiggerName = tiggerName;
    }

    public String getTiggerGroupName() {
        return tiggerGroupName;
    }

    public void setTiggerGroupName(String tiggerGroupName) {
        this.tiggerGroupName = tiggerGroupName;
    }

    public Class getJobClass() {
        return jobClass;
    }

    public void setJobClass(Class jobClass) {
        this.jobClass = jobClass;
    }

    public String getCorn() {
        return corn;
    }

    public void setCorn(String corn) {
        this.corn = corn;
    }
}
