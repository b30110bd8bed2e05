/*
 * Quartz job that, for every room key known to GlobleCfg, passes each configured inquiry task to
 * the check of the TimeOutInquriyAlarmCheckHandle instance obtained for that room's code. The task
 * list is re-read from InquiryTasksCfg once per room. When the job-timing flag in the final config
 * is on, the run time is logged to the TimeInterceptor logger in microseconds.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.jobs;

import java.util.Collection;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.handle.TimeOutInquriyAlarmCheckHandle;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingleChannelBaseJob;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingletonBaseJob;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;
import top.mortise.utils.loghelper.LogHelper;

/**
 * 召测闹钟返回超时Job
 *
 */
public class InquiryTaskTimeOutJob extends SingleChannelBaseJob {

	private static String name = "InquiryTaskTimeOutJob";

	public InquiryTaskTimeOutJob() {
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
			long beginTime = System.nanoTime();
			Collection<FinalRoomKeyModel> finalRoomKeyModels = GlobleCfg.getAllRoomKeyModels();
			// A null or empty room collection means no checks run, though the timing line may
			// still be logged.
			if (finalRoomKeyModels != null && finalRoomKeyModels.size() > 0) {
				for (FinalRoomKeyModel finalRoomKeyModel : finalRoomKeyModels) {

					Collection<TFinalInquiryTaskModel> inquiryTaskModels = InquiryTasksCfg.GetInquiryTasks();
					if (inquiryTaskModels != null) {
						for (TFinalInquiryTaskModel inquiryTaskModel : inquiryTaskModels) {

							// During shutdown every remaining task is skipped; the loops still
							// iterate but no check is made.
							if (GlobleCfg.applicationStoping) {
								continue;
							}

							TimeOutInquriyAlarmCheckHandle.getInstance(finalRoomKeyModel.getP_roomCD())
									.check(inquiryTaskModel);
						}
					}
				}
			}

			if(GlobleCfg.getFinalCfgModel().isJobTimeFeed()){
				// The nanoTime difference divided by 1000 gives microseconds, e.g. 2,500,000 ns is
				// logged as 2500.
				long time = (System.nanoTime() - beginTime) / 1000  ;
				LogHelper.logger("TimeInterceptor").info("【耗时】：the method 【InquiryTaskTimeOutJob】:" + time  + "微秒") ;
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
