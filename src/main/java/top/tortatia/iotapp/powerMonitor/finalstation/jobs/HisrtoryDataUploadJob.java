/*
 * Quartz job that, on each firing, asks DataUploadHandle to upload history logs, logging start and
 * end to the debugRecord logger. creatObject hands back this same instance rather than a new one.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.jobs;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.handle.DataUploadHandle;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingleChannelBaseJob;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingletonBaseJob;
import top.mortise.utils.loghelper.LogHelper;

/**
 * 数据上传Job
 */
public class HisrtoryDataUploadJob extends SingleChannelBaseJob {

	private static String name = "HisrtoryDataUploadJob";

	public HisrtoryDataUploadJob() {
		super(name);
	}

	public static String getName() {
		return name;
	}

	public void closeJob() {

	}

	@Override
	public void doCollect(JobExecutionContext jobExecutionContext) {

		// While shutdown is in progress the run is skipped entirely, including both log lines.
		if (GlobleCfg.applicationStoping) {
			return;
		}

		LogHelper.logger("debugRecord").info("HisrtoryDataUploadJob start process");

		// Exceptions are caught and only their message is logged, so the end log line is still
		// written after a failed upload.
		try {
			DataUploadHandle.uploadHistoryLog(true);
		} catch (Exception ex) {
			LogHelper.logger().error(ex.getMessage());
		}

		LogHelper.logger("debugRecord").info("HisrtoryDataUploadJob end process");

	}

	@Override
	public SingletonBaseJob creatObject() {
		return this;
	}

}
