/*
 * Alarm data access, routed per room. Every public method sets the data-source holder from a room
 * code before its DAO call; finishForStartLast does this through its private helper for each room.
 * finishForStartLast closes every alarm still open at the current time and queues each one in the
 * upload log. The comcd and prjcd arguments reach the DAO only in the count and page queries.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TManageAlarmDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.MariaDB4JStarter;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

@Service
public class TManageAlarmImpl {

    @Autowired
    TManageAlarmDao tManageAlarmDao;
    @Autowired
    TLogUploadImpl tLogUpload;
    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;
    /**
     *  获取所有未结束的警告，并设置为结束
     * */
    public void finishForStartLast() {
        // Visits every configured room in multi-DB mode, otherwise only room code "".
        if (MariaDB4JStarter.isUseInMultiDB()) {
            for (FinalRoomKeyModel finalRoomKeyModel : GlobleCfg.getAllRoomKeyModels()) {
                finishForStartLast(finalRoomKeyModel.getP_roomCD());
            }
        } else {
            finishForStartLast("");
        }
    }

    private void finishForStartLast(String roomcd) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        // The current time is the cut-off for what counts as unfinished. A null result skips the
        // room.
        List<TManageAlarmModel> tManageAlarmModels = tManageAlarmDao.selectUnFinished(new Date());
        if (tManageAlarmModels != null) {
            for (TManageAlarmModel tManageAlarmModel : tManageAlarmModels) {
                // The message ID is the alarm's record ID, by which the upload looks the alarm up.
                tLogUpload.insert(UploadDataTypeEnum.Alarm, TimeTypeEnum.minute, tManageAlarmModel.getP_roomcd(), tManageAlarmModel.getP_recordid());
                //更新为已结束
                tManageAlarmModel.setP_uploadflag(0);
                // The end time is the moment of this pass, not the moment the alarm actually
                // cleared.
                tManageAlarmModel.setP_endtimes(new Date());
                // The log entry is inserted before this update, so if the update fails the entry
                // stays queued.
                tManageAlarmDao.updateByPrimaryKey(tManageAlarmModel);
            }
        }
    }

    /**
     * The lookup also sets the room's data source. The delete itself keys only on recordid.
     */
    public int deleteByPrimaryKey(String comcd, String prjcd, String roomcd, String recordid){
        TManageAlarmModel tManageAlarmModel = this.selectByPrimaryKey(comcd, prjcd, roomcd, recordid);
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tManageAlarmDao.deleteByPrimaryKey(recordid);
    }

    public int insert(TManageAlarmModel record){
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tManageAlarmDao.insert(record);
    }

    public int upInsert(TManageAlarmModel record){
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tManageAlarmDao.upInsert(record);
    }

    public TManageAlarmModel selectByPrimaryKey(String comcd, String prjcd, String roomcd, String recordid){
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tManageAlarmDao.selectByPrimaryKey(recordid);
    }

    public int selectByParamCount(String comcd, String prjcd, String roomcd, int state, Date startTime, Date endTime) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tManageAlarmDao.selectByParamCount(comcd, prjcd, roomcd, state, startTime, endTime);
    }

    /**
     * The page number starts at 1. For example, page 3 with rows 20 gives start index 40 and count
     * 20. Page 0 would give a negative start index.
     */
    public List<TManageAlarmModel> selectByParamPage(String comcd, String prjcd, String roomcd, int state, Date startTime, Date endTime,
                                                     int page, int rows) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tManageAlarmDao.selectByParamPage(comcd, prjcd, roomcd, state, startTime, endTime, (page - 1) * rows, rows);
    }

    /**
     * Routes by the record's own room code and hands the whole record to the DAO.
     */
    public int updateByPrimaryKey(TManageAlarmModel record){
        TManageAlarmModel fmodel=this.selectByPrimaryKey(record.getP_companycd(), record.getP_projectcd(), record.getP_roomcd(), record.getP_recordid());
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tManageAlarmDao.updateByPrimaryKey(record);
    }

    /**
     * Only recordid, state and isMission reach the DAO; the room code only picks the database.
     */
    public int updateStateByPrimaryKey(String comcd, String prjcd, String roomcd,String recordid, int state, int isMission){
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tManageAlarmDao.updateStateByPrimaryKey(recordid, state, isMission);
    }
}
