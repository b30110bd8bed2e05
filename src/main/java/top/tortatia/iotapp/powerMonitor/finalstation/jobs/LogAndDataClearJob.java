/*
 * Computes retention cutoffs for minute, hour, day, month and year data and hands them, in one
 * ClearTableTimeModel, to the table implementation's clearTableByDate. Each cutoff starts from the
 * same captured moment, steps back by the count read from PowerMonitorFinalCfgModel, and is
 * formatted by ReceivedTimeUtil for its time type. The whole run is skipped while the application
 * is stopping.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.jobs;

import java.util.Calendar;
import java.util.Date;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.ClearTableTimeModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.PowerMonitorFinalCfgModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingleChannelBaseJob;
import top.tortatia.iotdata.finalstation.core.jobs.baseJob.SingletonBaseJob;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;

/**
 * 日志和数据Job
 *
 */
public class LogAndDataClearJob extends SingleChannelBaseJob {

	private static String name = "LogAndDataClearJob";

	public LogAndDataClearJob() {
		super(name);
	}

	public static String getName() {
		return name;
	}

	public void closeJob() {

	}

	@Override
	public void doCollect(JobExecutionContext jobExecutionContext) {

		if (GlobleCfg.applicationStoping) {
			return;
		}

		// One captured instant, so all five cutoffs are measured from the same moment; the
		// calendar is reset to it before each step so earlier subtractions do not accumulate.
		Date nowDate = new Date();
		Calendar calendar = Calendar.getInstance();
		ClearTableTimeModel clearTableTimeModel = new ClearTableTimeModel();

		//分钟数据及日志
		calendar.setTime(nowDate);
		// A count of zero or less falls back to the fixed 60 minutes; a configured 90 moves 10:30
		// back to 09:00.
		if (PowerMonitorFinalCfgModel.getDbMinuteCount() > 0) {
			calendar.add(Calendar.MINUTE, 0 - PowerMonitorFinalCfgModel.getDbMinuteCount());
		} else {
			calendar.add(Calendar.MINUTE, -60);
		}
		clearTableTimeModel
				.setStartMinuteStr(ReceivedTimeUtil.convertReceivedTimeStr(calendar.getTime(), TimeTypeEnum.minute));

		//小时数据及日志
		calendar.setTime(nowDate);
		if (PowerMonitorFinalCfgModel.getDbHourCount() > 0) {
			calendar.add(Calendar.HOUR, 0 - PowerMonitorFinalCfgModel.getDbHourCount());
		} else {
			calendar.add(Calendar.HOUR, -24);
		}
		clearTableTimeModel.setStartHourStr(ReceivedTimeUtil.convertReceivedTimeStr(calendar.getTime(), TimeTypeEnum.hour));

		//天数据及日志
		calendar.setTime(nowDate);
		// The 30-day fallback applies only to a non-positive count; when the key is absent or
		// unparsable, the getter's own default of 10 is used instead.
		if (PowerMonitorFinalCfgModel.getDbDayCount() > 0) {
			calendar.add(Calendar.DAY_OF_MONTH, 0 - PowerMonitorFinalCfgModel.getDbDayCount());
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, -30);
		}
		clearTableTimeModel.setStartDayStr(ReceivedTimeUtil.convertReceivedTimeStr(calendar.getTime(), TimeTypeEnum.day));
		// Only the day cutoff is also kept as a Date; this line must stay after the day
		// subtraction and before the calendar is reset for months.
		clearTableTimeModel.setStartTime(calendar.getTime());

		//月数据及日志
		calendar.setTime(nowDate);
		if (PowerMonitorFinalCfgModel.getDbMonthCount() > 0) {
			calendar.add(Calendar.MONTH, 0 - PowerMonitorFinalCfgModel.getDbMonthCount());
		} else {
			calendar.add(Calendar.MONTH, -12);
		}
		clearTableTimeModel.setStartMonthStr(ReceivedTimeUtil.convertReceivedTimeStr(calendar.getTime(), TimeTypeEnum.month));

		//年数据及日志
		calendar.setTime(nowDate);
		if (PowerMonitorFinalCfgModel.getDbYearCount() > 0) {
			calendar.add(Calendar.YEAR, 0 - PowerMonitorFinalCfgModel.getDbYearCount());
		} else {
			calendar.add(Calendar.YEAR, -3);
		}
		clearTableTimeModel.setStartYearStr(ReceivedTimeUtil.convertReceivedTimeStr(calendar.getTime(), TimeTypeEnum.year));

		//清理数据及日志
		ImplUtils.gettInitTableImplStatic().clearTableByDate(clearTableTimeModel);

	}

	@Override
	public SingletonBaseJob creatObject() {
		return this;
	}
}
