/*
 * MyBatis mapper for housekeeping on the database: it lists the tables of a named schema, runs a
 * create statement for one table name, and deletes rows from the alarm, variance-ratio,
 * point-value and report tables by a time cutoff. Each argument is bound under its @Param name,
 * which is the name the mapped statement must use.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

//数据库表初始化与按日期清理
public interface TInitTableDao {
    List<String> selectTableNames(@Param("dbName") String dbName);
    /**
     * The argument reaches the statement as tableNames, not oldTableName, so the mapping must
     * refer to that name.
     */
    int createTmpTable(@Param("tableNames") String oldTableName);
    /**
     * The alarm and variance-ratio cleanups take a Date cutoff. The int result is the affected-row
     * count that MyBatis reports.
     */
    int clearTableByDate_manage_alarm(@Param("startTime") Date startTime);
    int clearTableByDate_realtime_alarm(@Param("startTime") Date startTime);
    int clearTableByDate_point_variance_ratio(@Param("startTime") Date startTime);
    /**
     * The point-value and report cleanups take the cutoff as a String. It is bound under a
     * granularity-specific name (startMinuteStr, startHourStr, startDayStr, startMonthStr or
     * startYearStr), and the matching statement must use that name.
     */
    int clearTableByDate_point_value_minute(@Param("startMinuteStr") String startTime);
    int clearTableByDate_point_value_hour(@Param("startHourStr") String startTime);
    int clearTableByDate_point_value_day(@Param("startDayStr") String startTime);
    int clearTableByDate_point_value_month(@Param("startMonthStr") String startTime);
    int clearTableByDate_point_value_year(@Param("startYearStr") String startTime);
    int clearTableByDate_report_point_hour(@Param("startHourStr") String startTime);
    int clearTableByDate_report_point_day(@Param("startDayStr") String startTime);
    int clearTableByDate_report_point_month(@Param("startMonthStr") String startTime);
    int clearTableByDate_report_point_year(@Param("startYearStr") String startTime);
    int clearTableByDate_report_room_energy_hour(@Param("startHourStr") String startTime);
    int clearTableByDate_report_room_energy_day(@Param("startDayStr") String startTime);
    int clearTableByDate_report_room_energy_month(@Param("startMonthStr") String startTime);
    int clearTableByDate_report_room_energy_year(@Param("startYearStr") String startTime);

}
