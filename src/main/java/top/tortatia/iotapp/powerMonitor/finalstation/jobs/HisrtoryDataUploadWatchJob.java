/*
 * Watchdog for history upload: each firing reads the last upload time kept by DataUploadHandle and
 * asks PowerMonitorFinatlTaskBusHandle to reset the history upload job when too long has passed.
 * It does nothing while the application is stopping, and any exception is logged by message only.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.jobs;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.handle.DataUploadHandle;
import top.tortatia.iotapp.powerMonitor.finalstation.handle.PowerMonitorFinatlTaskBusHandle;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingleChannelBaseJob;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingletonBaseJob;
import top.mortise.utils.loghelper.LogHelper;

/**
 * 历史数据上传监视
 *
 */
public class HisrtoryDataUploadWatchJob extends SingleChannelBaseJob {

	private static String name = "HisrtoryDataUploadWatchJob";

	public HisrtoryDataUploadWatchJob() {
		super(name);
	}

	public static String getName() {
		return name;
	}

	public void closeJob() {

	}

	@Override
	public void doCollect(JobExecutionContext jobExecutionContext) {

		try {

			if (GlobleCfg.applicationStoping) {
				return;
			}

			long lastUploadTime = DataUploadHandle.getLastUploadTime();
			//如果间隔超过半个小时 重置Job
			if (System.currentTimeMillis() - lastUploadTime > 1000 * 60 * 30) {
				// Reached when the gap exceeds 1000 * 60 * 30 = 1,800,000 ms; a last upload 31
				// minutes ago (1,860,000 ms) triggers the reset, 29 minutes ago does not.
				PowerMonitorFinatlTaskBusHandle.resetHisrtoryDataUploadJob();
			}
		} catch (Exception ex) {
			LogHelper.logger().error(ex.getMessage());
		}

	}

	@Override
	public SingletonBaseJob creatObject() {
		return this;
	}

}
