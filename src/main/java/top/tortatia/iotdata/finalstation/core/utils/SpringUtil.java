package top.tortatia.iotdata.finalstation.core.utils;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A Spring bean that puts the application context into the Quartz scheduler context, so that code
 * running in a job can reach Spring's beans.
 */
public class SpringUtil implements ApplicationContextAware {
    private static final String APPLICATION_CONTEXT_KEY = "applicationContext";

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        try {
            // getScheduler creates and starts the scheduler on first use, so this call also starts
            // it.
            QuartzManager.getScheduler().getContext().put(APPLICATION_CONTEXT_KEY, applicationContext);
        } catch (SchedulerException ex) {
            // Rethrown unchecked so that a scheduler failure stops context startup instead of
            // leaving jobs without the context.
            throw new IllegalStateException(ex);
        }
    }

    public ApplicationContext getApplicationContext(JobExecutionContext jobExecutionContext) throws SchedulerException {
        // Null if setApplicationContext has not run yet.
        return (ApplicationContext) jobExecutionContext.getScheduler().getContext().get(APPLICATION_CONTEXT_KEY);
    }
}
