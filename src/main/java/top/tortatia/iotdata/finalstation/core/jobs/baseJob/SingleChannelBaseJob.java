package top.tortatia.iotdata.finalstation.core.jobs.baseJob;

import org.quartz.DisallowConcurrentExecution;

/**
 * A job of which one run goes at a time.
 */
@DisallowConcurrentExecution
public abstract class SingleChannelBaseJob extends SingletonBaseJob {
    protected final String jobName;

    /**
     * Quartz's default job factory builds jobs with a no-argument constructor, so each subclass
     * needs one that supplies jobName here.
     */
    public SingleChannelBaseJob(String jobName) {
        this.jobName = jobName;
    }
}
