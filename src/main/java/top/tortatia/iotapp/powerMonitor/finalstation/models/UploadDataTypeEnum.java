/*
 * Lists the kinds of data that can be reported: alarms, harmonic data, point values, variance
 * ratio, and point and room energy at each time granularity.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.models;

/**
 * 报告的数据类型
 * 
 * 
 */
public enum UploadDataTypeEnum {
    
	Alarm,

	AlarmList,

	RealTimeAlarm,

	RealTimeAlarmList,

	Harmonic_Day,

	Point_Value_Minute,

	Point_Value_Hour,

	Point_Value_Day,

	Point_Value_Month,

	Point_Value_Year,
	
	Point_variance_ratio,
	
	
	Report_point_energy_Hour,

	Report_point_energy_Day,

	Report_point_energy_Month,

	Report_point_energy_Year,

    
    Report_room_energy_Hour,
    
    Report_room_energy_Day,

    Report_room_energy_Month,

    Report_room_energy_Year

}
