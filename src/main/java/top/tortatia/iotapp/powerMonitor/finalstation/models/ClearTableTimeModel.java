/*
 * Carries the deletion cutoffs built by LogAndDataClearJob: one formatted string per time
 * granularity plus a single Date. The fields are plain mutable values with getters and setters,
 * and nothing is validated.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.models;

import java.util.Date;

/**
 * 清楚表时间参数
 *
 */
public class ClearTableTimeModel {

	/**
	 * 统一开始时间
	 */
	private Date startTime;

	/**
	 * Year cutoff as formatted by ReceivedTimeUtil for the year time type; the month, day, hour
	 * and minute strings below follow the same pattern for their own granularity.
	 */
	private String startYearStr;

	private String startMonthStr;

	private String startDayStr;

	private String startHourStr;

	private String startMinuteStr;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStartYearStr() {
		return startYearStr;
	}

	public void setStartYearStr(String startYearStr) {
		this.startYearStr = startYearStr;
	}

	public String getStartMonthStr() {
		return startMonthStr;
	}

	public void setStartMonthStr(String startMonthStr) {
		this.startMonthStr = startMonthStr;
	}

	public String getStartDayStr() {
		return startDayStr;
	}

	public void setStartDayStr(String startDayStr) {
		this.startDayStr = startDayStr;
	}

	public String getStartHourStr() {
		return startHourStr;
	}

	public void setStartHourStr(String startHourStr) {
		this.startHourStr = startHourStr;
	}

	public String getStartMinuteStr() {
		return startMinuteStr;
	}

	public void setStartMinuteStr(String startMinuteStr) {
		this.startMinuteStr = startMinuteStr;
	}

}
