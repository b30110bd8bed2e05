/*
 * MyBatis mapper for point-value rows. Every method takes the target table as tableName, so one
 * interface serves several tables with the same row shape. Writes go through upInsert for one
 * model or upInserts for a list. Reads select by primary key, by one creatTime, by creatTime plus
 * a list of data types, by a start and end time with data types, or fetch a single last row. Times
 * are passed as Strings and compared inside the mapped statements, and the companycd, projectcd
 * and roomcd values scope each filtered query.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;

public interface TPointValueDao {

    /**
     * The single model is bound as item, so the statement reads its fields through that name
     * alongside tableName.
     */
    int upInsert(@Param("tableName") String tableName,@Param("item") TPointValueModel item);
    /**
     * Batch form of upInsert: the items are bound as list, and the int result is what MyBatis
     * reports for the whole statement, not a per-item value.
     */
    int upInserts(@Param("tableName") String tableName,@Param("list") List<TPointValueModel> items);
    /**
     * The key is a Long here, unlike the Integer keys of the report DAOs. When no row matches,
     * MyBatis returns null.
     */
    TPointValueModel selectByPrimaryKey(@Param("tableName") String tableName,@Param("recordid") Long recordid);

    /**
     * 查询点数据表 with companycd and projectcd and roomcd and creatTime
     * */
    List<TPointValueModel> selectByReceivedTime(@Param("tableName") String tableName, @Param("companycd") String p_companycd,
                                                @Param("projectcd") String p_projectcd,@Param("roomcd") String p_roomcd,
                                                @Param("creatTime") String p_creatTime);

    /**
     * 查询点数据表 with companycd and projectcd and roomcd and dataTypes and creatTime
     * */
    List<TPointValueModel> selectByReceivedTimeAndDataTypes(@Param("tableName") String tableName,
                                                            @Param("companycd") String p_companycd, @Param("projectcd") String p_projectcd,
                                                            @Param("roomcd") String p_roomcd,@Param("dataTypes") List<String> dataTypes,
                                                            @Param("creatTime") String p_creatTime);


    /**
     * 查询点数据表 with companycd and projectcd and roomcd and dataTypes, starttime endtime
     * */
    List<TPointValueModel> selectByParam(@Param("tableName") String tableName, @Param("companycd") String p_companycd,
                                         @Param("projectcd") String p_projectcd,@Param("roomcd") String p_roomcd,
                                         @Param("dataTypes") List<String> dataTypes,@Param("startTime") String startTime,
                                         @Param("endTime") String endTime);

    /**
    * 查询最后一条点数据 with companycd and projectcd and roomcd and creatTime
    * */
    TPointValueModel selectLastObj(@Param("tableName") String tableName,@Param("companycd") String p_companycd,
                                   @Param("projectcd") String p_projectcd,@Param("roomcd") String p_roomcd,
                                   @Param("creatTime") String p_creatTime);
}
