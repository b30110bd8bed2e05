/*
 * Reads and writes report point rows against a per-room data source, in tables chosen by a time
 * type. Each public method sets DataSourceContextHolder from the room's data source and then calls
 * TReportPointDao. It passes a table name built by getTableName, so one DAO serves a family of
 * tables such as t_report_point_day. The upsert methods take the room from the record, and the
 * queries take it from a room code argument.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TReportPointDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

/**
 * 报表点位表 实现类
 */
@Service
public class TReportPointImpl {

    @Autowired
    TReportPointDao tReportPointDao;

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
        // The input is lowercased before the comparison, so a match needs
        // TimeTypeEnum.quarter_hour to print as "quarter_hour" in lower case. A null timeType
        // throws here.
        if (TimeTypeEnum.quarter_hour.toString().equals(timeType.toLowerCase())) {
            // Quarter-hour data uses the minute table: "QUARTER_HOUR" gives t_report_point_minute,
            // while "Day" skips this branch and gives t_report_point_day.
            timeType = "minute";
        }
        return "t_report_point_" + timeType.toLowerCase();
    }

    /**
     * 如果不存在，就插入一条记录 如果存在，就进行更新
     *
     * @param record
     *            需要新增的内容
     * @return 影响的行数
     */
    public int upInsert(String timeType, TReportPointModel record) {
        DataSourceContextHolder.setDBType(
                mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tReportPointDao.upInsert(getTableName(timeType), record);
    }

    /**
     * 如果不存在，就插入一条记录，返回操作数 如果存在，就进行更新，返回操作数
     * 
     * @param record
     *            需要新增的内容
     * @return 影响的行数
     */
    public int upInserts(String timeType, List<TReportPointModel> record) {
        // A null or empty batch returns 0 without touching the holder or the DAO, which also keeps
        // record.get(0) below from failing.
        if (null == record || record.size() == 0)
            return 0;
        // The whole batch goes through the data source of the first record's room, so callers
        // should pass records of one room only.
        DataSourceContextHolder.setDBType(mariaDB4JDataSource
                .getDymicDataSource(record.get(0).getP_roomcd()));
        return tReportPointDao.upInserts(getTableName(timeType), record);
    }

    /**
     * 根据主键查询一条记录
     *
     * @param recordid
     *            记录ID
     * @return 查询得到的记录
     */
    public TReportPointModel selectByPrimaryKey(String timeType,
            Integer recordid, String roomcd) {
        // The room code picks the database, while timeType picks the table inside it; both must be
        // right for the record ID to find its row.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tReportPointDao.selectByPrimaryKey(getTableName(timeType),
                recordid);
    }

    /**
     * 根据创建时间查询记录
     * 
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param creatTime
     *            创建时间
     * @return 查询得到的记录列表
     */
    public List<TReportPointModel> selectByCreatTime(String timeType,
            String companyCD, String projectCD, String roomCD,
            String creatTime) {
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tReportPointDao.selectByCreatTime(getTableName(timeType),
                companyCD, projectCD, roomCD, creatTime);
    }

    /**
     * 根据多条件查询记录
     *
     * @param companyCD
     *            公司ID
     * @param projectCD
     *            项目ID
     * @param roomCD
     *            房间ID
     * @param dataTypes
     *            数据类型
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return 查询得到的记录列表
     */
    public List<TReportPointModel> selectByParam(String timeType,
            String companyCD, String projectCD, String roomCD,
            List<String> dataTypes, String startTime, String endTime) {
        // dataTypes is passed on as given; it is not checked here for null or empty values.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomCD));
        return tReportPointDao.selectByParam(getTableName(timeType), companyCD,
                projectCD, roomCD, dataTypes, startTime, endTime);
    }

}
