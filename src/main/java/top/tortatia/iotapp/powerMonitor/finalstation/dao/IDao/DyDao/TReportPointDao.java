/*
 * MyBatis mapper for report-point rows in a table chosen per call through tableName. It offers
 * single and batch upserts, Integer-key lookup, and lists selected by one creatTime or by data
 * types within a start and end time.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;

public interface TReportPointDao {

    int upInsert(@Param("tableName") String tableName,@Param("item") TReportPointModel item);
    /**
     * The batch is bound as list, matching TPointValueDao's batch form.
     */
    int upInserts(@Param("tableName") String tableName,@Param("list") List<TReportPointModel> items);
    TReportPointModel selectByPrimaryKey(@Param("tableName") String tableName,@Param("recordid") Integer recordid);
    /**
     * Returns a list for the given creatTime, whereas TReportRoomEnergyDao.selectByCreatTime
     * returns a single row.
     */
    List<TReportPointModel> selectByCreatTime(@Param("tableName") String tableName,@Param("companycd") String companycd,
                            @Param("projectcd") String projectcd,@Param("roomcd") String roomcd,@Param("creatTime") String creatTime);
    List<TReportPointModel> selectByParam(@Param("tableName") String tableName,@Param("companycd") String companycd,
                                    @Param("projectcd") String projectcd,@Param("roomcd") String roomcd,
                                    @Param("dataTypes") List<String> dataTypes,@Param("startTime") String startTime,
                                         @Param("endTime") String endTime);
}
