/*
 * MyBatis mapper for room-energy report rows in a caller-named table. It offers an upsert, key
 * lookup, one row at a single creation time, and lists over a time range or over a list of exact
 * times.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;

public interface TReportRoomEnergyDao {
    int upInsert(@Param("tableName") String tableName,@Param("item") TReportRoomEnergyModel item);
    TReportRoomEnergyModel selectByPrimaryKey(@Param("tableName") String tableName,@Param("recordid") Integer recordid);
    /**
     * Single-row result: MyBatis returns null when nothing matches and throws if the statement
     * yields more than one row.
     */
    TReportRoomEnergyModel selectByCreatTime(@Param("tableName") String tableName,@Param("companycd") String companycd,
                                             @Param("projectcd") String projectcd,@Param("roomcd") String roomcd,
                                             @Param("creatTime") String creatTime);
    /**
     * The Java argument creatTime is bound as startTime, so in the mapping it is the lower end of
     * the range and endTime is the other end.
     */
    List<TReportRoomEnergyModel> selectByParam(@Param("tableName") String tableName,@Param("companycd") String companycd,
                                             @Param("projectcd") String projectcd,@Param("roomcd") String roomcd,
                                             @Param("startTime") String creatTime,@Param("endTime") String endTime);

    /**
     * Takes explicit time strings instead of a range, bound as times, so the rows returned depend
     * only on the listed values.
     */
    List<TReportRoomEnergyModel> selectByParamTimes(@Param("tableName") String tableName,@Param("companycd") String companycd,
                                               @Param("projectcd") String projectcd,@Param("roomcd") String roomcd,
                                               @Param("times") List<String> times);

}
