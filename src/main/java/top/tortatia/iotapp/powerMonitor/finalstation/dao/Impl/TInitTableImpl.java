/*
 * Prepares and clears the per-room databases. Table setup always starts with the upload log table
 * in the default database. It then visits every configured room's database, or, when multi-DB mode
 * is off, the single database reached with an empty room code. For each database it points the
 * data-source holder at it, reads the existing table names and passes them to the create mapper.
 * Clearing by date uses the same room dispatch and sends one clear call per table.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TInitTableDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.MariaDB4JStarter;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotapp.powerMonitor.finalstation.models.ClearTableTimeModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.mortise.utils.loghelper.LogHelper;

@Service
public class TInitTableImpl {
    @Autowired
    TInitTableDao tInitTableDao;
    @Autowired
    TLogUploadImpl tLogUpload;
    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;
    @Value("${DmariaDB4j.dbName}")
    String dbName;
    /**
     * Returns the sum of the room create results, or the single result. The log-table result from
     * the first step is not counted. Any exception is logged and ends the run, and the method
     * returns whatever had been summed up to that point.
     */
    public int createTmpTable() {
        Integer result = 0;
        try {
            // Runs first against the default database name, apart from the room loop.
            tLogUpload.createTable(MariaDB4JStarter.getDefaultDataBaseName());
            if (MariaDB4JStarter.isUseInMultiDB()) {
                for (FinalRoomKeyModel finalRoomKeyModel : GlobleCfg.getAllRoomKeyModels()) {
                    result += createDymicDbTables(finalRoomKeyModel.getP_roomCD());
                }
            } else {
                result = createDymicDbTables("");
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        return result;
    }

    /**
     * Exceptions from any room are not caught here, so a failure in one room stops the loop before
     * the rooms after it.
     */
    public void clearTableByDate(ClearTableTimeModel clearTableTimeModel) {
        if (MariaDB4JStarter.isUseInMultiDB()) {
            for (FinalRoomKeyModel finalRoomKeyModel : GlobleCfg.getAllRoomKeyModels()) {
                clearTableByDate(finalRoomKeyModel.getP_roomCD(), clearTableTimeModel);
            }
        } else {
            clearTableByDate("", clearTableTimeModel);
        }
    }

    private void clearTableByDate(String roomcd, ClearTableTimeModel clearTableTimeModel) {
        // The DAO calls below take no room argument, so this setting alone picks the room's
        // database, and it must come first.
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        // Alarm and variance-ratio tables take the raw start time. The value and report tables get
        // the start formatted to their own granularity: minute, hour, day, month or year.
        tInitTableDao.clearTableByDate_manage_alarm(clearTableTimeModel.getStartTime());
        tInitTableDao.clearTableByDate_realtime_alarm(clearTableTimeModel.getStartTime());
        tInitTableDao.clearTableByDate_point_variance_ratio(clearTableTimeModel.getStartTime());
        tInitTableDao.clearTableByDate_point_value_minute(clearTableTimeModel.getStartMinuteStr());
        tInitTableDao.clearTableByDate_point_value_hour(clearTableTimeModel.getStartHourStr());
        tInitTableDao.clearTableByDate_point_value_day(clearTableTimeModel.getStartDayStr());
        tInitTableDao.clearTableByDate_point_value_month(clearTableTimeModel.getStartMonthStr());
        tInitTableDao.clearTableByDate_point_value_year(clearTableTimeModel.getStartYearStr());
        tInitTableDao.clearTableByDate_report_point_hour(clearTableTimeModel.getStartHourStr());
        tInitTableDao.clearTableByDate_report_point_day(clearTableTimeModel.getStartDayStr());
        tInitTableDao.clearTableByDate_report_point_month(clearTableTimeModel.getStartMonthStr());
        tInitTableDao.clearTableByDate_report_point_year(clearTableTimeModel.getStartYearStr());
        tInitTableDao.clearTableByDate_report_room_energy_hour(clearTableTimeModel.getStartHourStr());
        tInitTableDao.clearTableByDate_report_room_energy_day(clearTableTimeModel.getStartDayStr());
        tInitTableDao.clearTableByDate_report_room_energy_month(clearTableTimeModel.getStartMonthStr());
        tInitTableDao.clearTableByDate_report_room_energy_year(clearTableTimeModel.getStartYearStr());
    }

    /**
     * Returns the create mapper's result for one room's database. The empty room code selects the
     * single database used when multi-DB mode is off.
     */
    private int createDymicDbTables(String roomcd) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        List<String> tableNames = tInitTableDao.selectTableNames(MariaDB4JStarter.getDymicDataBaseName(roomcd));
        String tables = "";
        if (tableNames != null) {
            // Every name, including the first and the last, sits between two commas. For example,
            // [T_A, t_b] becomes ",t_a,t_b," after lowercasing. A null list yields "", and an
            // empty list yields ",,".
            tables = "," + String.join(",", tableNames) + ",";
        }
        // Names are lowercased so the comparison is not affected by the case the database reports.
        return tInitTableDao.createTmpTable(tables.toLowerCase());
    }

}
