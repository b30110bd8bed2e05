/*
 * MyBatis mapper for realtime alarm rows keyed by Integer record ids. It offers insert, delete,
 * single and batch key lookup, and a query filtered by company, project and room codes plus a
 * p_manageAlarmID value.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;

public interface TRealtimeAlarmDao {

    int deleteByPrimaryKey(@Param("recordid") Integer recordid);

    int insert(TRealtimeAlarmModel model);

    /**
     * 查询告警表 with companycd and projectcd and roomcd
     * */
    List<TRealtimeAlarmModel> selectByParam(@Param("companycd") String p_companycd, @Param("projectcd") String p_projectcd,
                                            @Param("roomcd") String p_roomcd,@Param("p_manageAlarmID") String p_manageAlarmID);

    TRealtimeAlarmModel selectByPrimaryKey(@Param("p_recordid") Integer recordid);

    /**
     * Looks up several ids in one call, with the list bound as p_recordids.
     */
    List<TRealtimeAlarmModel> selectByPrimaryKeys(@Param("p_recordids") List<Integer> recordids);

}
