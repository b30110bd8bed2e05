/*
 * Variance-ratio record access per room database. Each method first sets the data-source holder
 * and then makes one DAO call. Writes use the record's own room code and reads use the roomcd
 * argument.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.DyDao.TPointVarianceRatioDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.DataSourceContextHolder;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;

@Service
public class TPointVarianceRatioImpl {
    @Autowired
    TPointVarianceRatioDao tPointVarianceRatioDao;

    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;

    public int insert(TPointVarianceRatioModel record) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tPointVarianceRatioDao.insert(record);
    }

    public TPointVarianceRatioModel selectByPrimaryKey(Long f_id, String roomcd) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tPointVarianceRatioDao.selectByPrimaryKey(f_id);
    }

    /**
     * The DAO takes its arguments in a different order: the time range comes before the point
     * codes.
     */
    public List<TPointVarianceRatioModel> selectByParam(String companycd, String prjcd,String roomcd, List<String> pointcds, Date startTimes, Date endTimes) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(roomcd));
        return tPointVarianceRatioDao.selectByParams(companycd, prjcd,roomcd, startTimes, endTimes, pointcds);
    }

    public int updateByPrimaryKey(TPointVarianceRatioModel record) {
        DataSourceContextHolder.setDBType(mariaDB4JDataSource.getDymicDataSource(record.getP_roomcd()));
        return tPointVarianceRatioDao.updateByPrimaryKey(record);
    }
}
