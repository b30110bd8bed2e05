/*
 * MyBatis mapper for the manage-alarm table, keyed by a String record id, covering insert and
 * upInsert, key lookup, filtered counting and paging, and updates. selectByParamCount and
 * selectByParamPage take the same company, project, room, state and time filters. A caller can
 * therefore get the total first and then fetch one page with offset and limit over the same rows.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;

public interface TManageAlarmDao {
   /**
    * With a single unannotated argument, MyBatis binds the record id whatever its parameter name
    * is.
    */
   int deleteByPrimaryKey(String recordId);

   int insert(TManageAlarmModel model);

   int upInsert(TManageAlarmModel model);

   /**
    * Binds the key as p_recordid, the prefixed style that most parameters in this interface use.
    */
   TManageAlarmModel selectByPrimaryKey(@Param("p_recordid") String recordid) ;

   /**
    * 查询告警数量 with companycd and projectcd and roomcd State starttime endtime
    * */
   int selectByParamCount(@Param("p_companycd") String p_companycd,
                          @Param("p_projectcd") String p_projectcd,
                          @Param("p_roomcd") String p_roomcd,
                          @Param("p_state") int p_state,
                          @Param("p_startTime") Date startTime,
                          @Param("p_endTime") Date endTime);

   /**
    * 查询总控告警表 with companycd and projectcd and roomcd State starttime endtime
    **/
   List<TManageAlarmModel> selectByParamPage(@Param("p_companycd") String p_companycd,
                                             @Param("p_projectcd") String p_projectcd,
                                             @Param("p_roomcd") String p_roomcd,
                                             @Param("p_state") int p_state,
                                             @Param("p_startTime") Date startTime,
                                             @Param("p_endTime") Date endTime,
                                             @Param("p_offset") int offset,
                                             @Param("p_limit") int limit);

   /**
    * 查询未处理的告警
    **/
   List<TManageAlarmModel> selectUnFinished(@Param("p_startTime") Date startTime);

   int updateByPrimaryKey(TManageAlarmModel model);
   /**
    * Changes only excuteflag and isMission for one record, whereas updateByPrimaryKey writes from
    * the whole model.
    */
   int updateStateByPrimaryKey(@Param("p_recordid") String recordid, @Param("p_excuteflag")  int excuteflag, @Param("p_isMission")  int isMission);

}
