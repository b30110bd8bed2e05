/*
 * Routes realtime alarm record operations to a per-room database. Every method first resolves the
 * room code through getDymicDataSource and hands the result to DataSourceContextHolder.setDBType,
 * and only then delegates to the injected TRealtimeAlarmDao. The holder must be set before the DAO
 * call, so the two steps keep this order in each method.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TRealtimeAlarmDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;

/**
 * 实时报警记录表 实现类
 */
@Service
public class TRealtimeAlarmDaoImpl {
    /**
     * Runs the actual statements. It is never given the room code, so the room reaches it only
     * through the holder value set just before each call.
     */
    @Autowired
    TRealtimeAlarmDao tRealtimeAlarmDao;

    /**
     * Maps a room code to the data source value that each method stores in the holder.
     */
    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;

    /**
     * 根据主键删除记录
     *
     * @param recordid
     *            记录ID
     * @return 影响的行数
     */
    public int deleteByPrimaryKey(Integer recordid, String roomcd) {
        // Only the room code picks the data source; the DAO then receives just the record ID.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tRealtimeAlarmDao.deleteByPrimaryKey(recordid);
    }

    /**
     * 添加一条记录
     *
     * @param record
     *            需要新增的内容
     * @return 影响的行数
     */
    public int insert(TRealtimeAlarmModel record) {
        // The room comes from the record itself, so a null record fails here before any insert is
        // attempted.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tRealtimeAlarmDao.insert(record);
    }

    /**
     * 根据条件查询
     *
     * @param companycd
     *            公司ID
     * @param projectcd
     *            项目ID
     * @param roomcd
     *            房间ID
     * @param alarmMamageRecordID
     *            报警管理表记录ID
     * @return 查询得到的记录列表
     */
    public List<TRealtimeAlarmModel> selectByParam(String companycd,
            String projectcd, String roomcd, String alarmMamageRecordID) {
        // roomcd is used twice: once to pick the data source and again as a query filter passed on
        // to the DAO.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tRealtimeAlarmDao.selectByParam(companycd, projectcd, roomcd,
                alarmMamageRecordID);
    }

    /**
     * 根据该房间的记录ID查询其他信息
     * 
     * @param p_recordids
     *            房间的记录ID
     * @param roomcd
     *            房间ID
     * @return 查询得到的记录列表
     */
    public List<TRealtimeAlarmModel> selectByPrimaryKeys(
            List<Integer> p_recordids, String roomcd) {
        // The whole list of IDs is looked up against the one data source chosen here for roomcd.
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tRealtimeAlarmDao.selectByPrimaryKeys(p_recordids);
    }

    /**
     * 根据主键查询一条记录
     *
     * @param p_recordid
     *            记录ID
     * @return 查询得到的记录
     */
    public TRealtimeAlarmModel selectByPrimaryKey(Integer p_recordid,
            String roomcd) {
        DataSourceContextHolder
                .setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tRealtimeAlarmDao.selectByPrimaryKey(p_recordid);
    }
}
