/*
 * Serves room energy report rows from per-room databases, in tables chosen by a time type. Each
 * method that calls the DAO first sets DataSourceContextHolder from the room's data source, then
 * calls TReportRoomEnergyDao with a table name from getTableName. The two overloads of
 * selectMuiltyByParam query either a time range or a list of time points. selectSingleByParam
 * builds on the range query and reduces its rows to the latest one per company, project and room.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TReportRoomEnergyDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

/**
 * 报表电量参数表 实现类
 */
@Service
public class TReportRoomEnergyImpl {

    /**
     * Shared by every method below; it receives the table name as an argument, so the same mapper
     * covers each time granularity.
     */
    @Autowired
    TReportRoomEnergyDao tReportRoomEnergyDao;

    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;

    /**
     * 获取实际操作的表名
     * 
     * @param timeType
     *            99.库内表名后缀
     * @return 库内表名
     */
    private String getTableName(String timeType) {
        // This mapping matches the point tables: a lowercased "quarter_hour" uses
        // t_report_room_energy_minute, and any other value is appended in lower case, so "Month"
        // gives t_report_room_energy_month. A null timeType throws here.
        if (TimeTypeEnum.quarter_hour.toString().equals(timeType.toLowerCase())) {
            timeType = "minute";
        }
        return "t_report_room_energy_" + timeType.toLowerCase();
    }

    /**
     * 如果不存在，就插入一条记录 如果存在，就进行更新
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param record
     *            需要新增的内容
     * @return 影响的行数
     */
    public int upInsert(String timeType, TReportRoomEnergyModel record) {
        // The room comes from the record, so a null record throws before any upsert.
        DataSourceContextHolder.setDBType(mariaDB4JDataSource
                .getDymicDataSource(record.getP_roomcd()));
        return tReportRoomEnergyDao.upInsert(getTableName(timeType), record);
    }

    /**
     * 根据主键查询一条记录
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param recordid
     *            记录ID
     * @return 查询得到的记录
     */
    public TReportRoomEnergyModel selectByPrimaryKey(String timeType,
            Integer recordid, String roomcd) {
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tReportRoomEnergyDao.selectByPrimaryKey(getTableName(timeType),
                recordid);
    }

    /**
     * 根据创建时间查询房间
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param creatTime
     *            创建时间
     * @return 查询得到的记录
     */
    public TReportRoomEnergyModel selectByCreatTime(String timeType,
            String companyCD, String projectCD, String roomCD,
            String creatTime) {
        // Returns a single model for the given creation time, unlike the list returned by the
        // point table's version.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tReportRoomEnergyDao.selectByCreatTime(getTableName(timeType),
                companyCD, projectCD, roomCD, creatTime);
    }

    /**
     * 根据公司项目房间ID，以及时间区间，查询房间记录
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return 查询得到的记录
     */
    public List<TReportRoomEnergyModel> selectMuiltyByParam(String timeType,
            String companyCD, String projectCD, String roomCD, String startTime,
            String endTime) {
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        // The range query behind both this overload and selectSingleByParam, which takes its rows
        // from here.
        return tReportRoomEnergyDao.selectByParam(getTableName(timeType),
                companyCD, projectCD, roomCD, startTime, endTime);
    }

    /**
     * 根据公司项目房间ID，以及时间集合，查询房间记录
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param times
     *            查询时间集合
     * @return 查询得到的记录
     */
    public List<TReportRoomEnergyModel> selectMuiltyByParam(String timeType,
            String companyCD, String projectCD, String roomCD,
            List<String> times) {
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        // This overload matches the listed time values through the DAO's selectByParamTimes
        // instead of a start and end bound.
        return tReportRoomEnergyDao.selectByParamTimes(getTableName(timeType),
                companyCD, projectCD, roomCD, times);
    }

    /**
     * 返回最大时间的数据
     * 
     * @param timeType
     *            99.时间类型，与表名有关
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return 查询得到的记录
     */
    public List<TReportRoomEnergyModel> selectSingleByParam(String timeType,
            String companyCD, String projectCD, String roomCD, String startTime,
            String endTime) {
        // The holder is set inside the range query for roomCD, so this method does not set it
        // again.
        List<TReportRoomEnergyModel> models = selectMuiltyByParam(timeType,
                companyCD, projectCD, roomCD, startTime, endTime);
        // A null DAO result is passed on as null, while an empty list yields an empty result list.
        if (null != models) {
            List<TReportRoomEnergyModel> result = new ArrayList<>();
            Map<String, TReportRoomEnergyModel> map = new HashMap<>();
            // 每个房间只保留创建时间最大的一条
            for (TReportRoomEnergyModel model : models) {
                // The key joins the company, project and room codes with '/', for example
                // "c1/p1/r1", so all rows of one room collapse into one entry.
                String key = model.getP_companycd() + "/"
                        + model.getP_projectcd() + "/" + model.getP_roomcd();
                if (map.containsKey(key)) {
                    // Replaces the kept row only when its creation time compares strictly lower
                    // than the new row's. With times t1 < t2, the t2 row is kept whatever order
                    // they arrive in; on equal times, the row seen first stays.
                    if (map.get(key).getP_createtimes()
                            .compareTo(model.getP_createtimes()) < 0) {
                        map.put(key, model);
                    }
                } else
                    map.put(key, model);
            }
            // The values come from a HashMap, so the result order is unspecified and does not
            // follow the query order.
            result.addAll(map.values());
            return result;
        }
        return null;
    }

}
