/*
 * MyBatis mapper for variance-ratio rows: insert, Long-key lookup, full update, and a filtered
 * query that takes Date bounds and a list of point codes rather than String times.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;

public interface TPointVarianceRatioDao {
    int insert(TPointVarianceRatioModel model);
    /**
     * Returns null when no row has this id.
     */
    TPointVarianceRatioModel selectByPrimaryKey(@Param("p_id") Long p_id);

    /**
     * 查询幅值和频率 with companycd and projectcd and roomcd, starttime endtime and pointcds
     * */
    List<TPointVarianceRatioModel> selectByParams(@Param("companycd") String companycd, @Param("projectcd") String projectcd,
                                                 @Param("roomcd") String roomcd,@Param("startTime") Date startTime,
                                                 @Param("endTime") Date endTime, @Param("pointcds") List<String> pointcds);
    /**
     * Writes from the whole model, locating the row by the key carried inside it.
     */
    int updateByPrimaryKey(TPointVarianceRatioModel model);
}
