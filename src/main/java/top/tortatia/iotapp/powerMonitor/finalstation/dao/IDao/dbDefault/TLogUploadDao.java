/*
 * MyBatis mapper for the upload log table. It lists a database's table names and creates the table
 * from that list, inserts entries, reads the first n entries and deletes entries by id, one at a
 * time or in a batch.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.dbDefault;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import top.tortatia.iotapp.powerMonitor.finalstation.models.TLogUploadModel;

public interface TLogUploadDao {
    List<String> selectTableNames(@Param("dbName") String dbName);
    int CreatTable(@Param("tableNames") String tableNames);
    int OPTIMIZEtable();
    int deleteByPrimaryKey(Long f_id);
    int deleteByPrimaryKeys(@Param("fIds") List<Long> f_ids);
    int insert(TLogUploadModel record);
    List<TLogUploadModel> select(int Topn);
}
