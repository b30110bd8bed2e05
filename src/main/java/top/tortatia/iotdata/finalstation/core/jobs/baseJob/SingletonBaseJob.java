package top.tortatia.iotdata.finalstation.core.jobs.baseJob;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * A Quartz job whose runs go to the object that creatObject gives.
 */
public abstract class SingletonBaseJob implements Job {

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        // The run goes to the object creatObject returns, not to the instance Quartz built for
        // this run.
        creatObject().doCollect(jobExecutionContext);
    }

    public abstract void doCollect(JobExecutionContext jobExecutionContext);

    public abstract SingletonBaseJob creatObject();
}
