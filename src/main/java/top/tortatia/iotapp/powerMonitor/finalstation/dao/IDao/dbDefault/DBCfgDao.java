/*
 * MyBatis mapper that passes a connection count, as a string, to set the maximum number of
 * connections.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.dbDefault;

import org.apache.ibatis.annotations.Param;

public interface DBCfgDao {
    int setMax_connections(@Param("coon_count") String coon_count);
}
