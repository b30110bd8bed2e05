/*
 * Stores and reads point values in each room's database, using one table per time granularity.
 * After an upsert writes rows, it also records the batch in the upload log. The table name is
 * derived from the time type, and quarter-hour values share the minute table. The log entry's
 * message id is JSON holding the batch's distinct receive times and data types, and its upload
 * type follows the granularity. A static getter exposes the Spring bean once it has been
 * initialised.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TPointValueDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotapp.powerMonitor.finalstation.models.PointValueHistoryForUploadModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

@Service
public class TPointValueImpl {
    @Autowired
    TPointValueDao tPointValueDao;
    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;

    /**
     * Stays null until init runs. Each initialisation overwrites it, so the last bean initialised
     * is the one returned.
     */
    private static TPointValueImpl instance;

    public static TPointValueImpl getInstance() {
        return instance;
    }

    @PostConstruct
    public void init() {
        System.out.println("userMapper init");
        instance = this;
    }

    /**
     * The lowercased time type decides the table. A value matching the quarter-hour enum's string
     * maps to "t_point_value_minute", while "Hour" gives "t_point_value_hour". A null time type
     * throws.
     */
    private String getTableName(String timeType) {
        //兼容15分钟
        if (TimeTypeEnum.quarter_hour.toString().equals(timeType.toLowerCase())) {
            timeType = "minute";
        }
        return "t_point_value_" + timeType.toLowerCase();
    }

    public int upInserts(String roomCD, TimeTypeEnum timeTypeEnum, List<TPointValueModel> record) {
        // Null or empty input returns 0 without touching the database or the upload log.
        if (record == null || record.size() == 0) return 0;
        for (TPointValueModel tPointValueModel : record) {
            // A missing upload flag defaults to 0 before the write; a flag that is already set is
            // kept.
            if (tPointValueModel.getP_uploadflag() == null) {
                tPointValueModel.setP_uploadflag(0);
            }
        }

        String timeType = timeTypeEnum.toString();
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        int result = tPointValueDao.upInserts(getTableName(timeType), record);
        // Only a positive upsert count adds an upload log entry.
        if (result > 0) {
            // Day is the fallback. Hour, minute, month and year map to their own upload types,
            // quarter_hour shares Minute, and day or any other value stays Day.
            UploadDataTypeEnum u_type = UploadDataTypeEnum.Point_Value_Day;
            if (timeTypeEnum.equals(TimeTypeEnum.hour)) {
                u_type = UploadDataTypeEnum.Point_Value_Hour;
            } else if (timeTypeEnum.equals(TimeTypeEnum.minute)) {
                u_type = UploadDataTypeEnum.Point_Value_Minute;
            }else if (timeTypeEnum.equals(TimeTypeEnum.quarter_hour)) {
                u_type = UploadDataTypeEnum.Point_Value_Minute;
            } else if (timeTypeEnum.equals(TimeTypeEnum.month)) {
                u_type = UploadDataTypeEnum.Point_Value_Month;
            } else if (timeTypeEnum.equals(TimeTypeEnum.year)) {
                u_type = UploadDataTypeEnum.Point_Value_Year;
            }

            // The sets remove duplicates. For example, 6 rows covering 2 receive times and 3 data
            // types log 2 times and 3 types.
            HashSet<String> times = Sets.newHashSet();
            HashSet<String> pointPropertiesList = Sets.newHashSet();
            for (TPointValueModel model : record) {
                times.add(model.getP_receivedtimes());
                pointPropertiesList.add(model.getP_datatype());
            }
            PointValueHistoryForUploadModel pointValueHistoryForUploadModel = new PointValueHistoryForUploadModel();
            pointValueHistoryForUploadModel.setTimes(times);
            pointValueHistoryForUploadModel.setProperties(pointPropertiesList);
            try {
                // Serialisation or insert errors are caught and ignored here, so the upsert count
                // is returned either way.
                ImplUtils.gettLogUploadStatic().insert(u_type, timeTypeEnum, roomCD, new ObjectMapper().writeValueAsString(pointValueHistoryForUploadModel));
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * The read methods take the time type as a string and resolve the table in the same way, so a
     * quarter-hour type reads the minute table.
     */
    public TPointValueModel selectByPrimaryKey(String timeType, Long id, String roomCD) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tPointValueDao.selectByPrimaryKey(getTableName(timeType), id);
    }

    public List<TPointValueModel> selectByReceivedTime(String timeType, String companyCD, String projectCD, String roomCD, String creatime) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tPointValueDao.selectByReceivedTime(getTableName(timeType), companyCD, projectCD, roomCD, creatime);
    }
    /**
     * This overload also narrows the read by data types, through a separate DAO query.
     */
    public List<TPointValueModel> selectByReceivedTime(String timeType, String companyCD, String projectCD, String roomCD, String creatime, List<String> dataTypes) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tPointValueDao.selectByReceivedTimeAndDataTypes(getTableName(timeType), companyCD, projectCD, roomCD, dataTypes, creatime);
    }

    /**
     * The start and end times are passed as strings, unchanged, along with the resolved table
     * name.
     */
    public List<TPointValueModel> selectMuiltyByParam(String timeType, String companyCD, String projectCD, String roomCD, List<String> dataTypes, String startTime, String endTime) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tPointValueDao.selectByParam(getTableName(timeType), companyCD, projectCD, roomCD, dataTypes, startTime, endTime);
    }

    public TPointValueModel selectLastObj(String timeType, String companyCD, String projectCD, String roomCD, String startTime) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tPointValueDao.selectLastObj(getTableName(timeType), companyCD, projectCD, roomCD, startTime);
    }
}
