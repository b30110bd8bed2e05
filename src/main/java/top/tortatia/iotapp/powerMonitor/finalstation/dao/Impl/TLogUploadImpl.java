/*
 * Service over the upload log mapper. Most methods forward straight to it. The insert method
 * builds an entry from two enums, a room code and a message id. The createTable method passes the
 * mapper the target database's existing table names. The alarm and point-value services record
 * entries through insert.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.IDao.dbDefault.TLogUploadDao;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.dataSource.MariaDB4JDataSource;
import top.tortatia.iotapp.powerMonitor.finalstation.models.TLogUploadModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.mortise.utils.loghelper.LogHelper;

@Service
public class TLogUploadImpl {
    @Autowired
    TLogUploadDao tLogUploadDao;
    @Autowired
    MariaDB4JDataSource mariaDB4JDataSource;

    public int deleteByPrimaryKey(Long f_id) {
        return tLogUploadDao.deleteByPrimaryKey(f_id);
    }

    public int deleteByPrimaryKeys(List<Long> f_ids) {
        return tLogUploadDao.deleteByPrimaryKeys(f_ids);
    }

    /**
     * Stores the enum names as strings and the message id exactly as given. The upload tag starts
     * at 0 for every new entry. A null enum throws before anything is written.
     */
    public int insert(UploadDataTypeEnum uploadDataTypeEnum, TimeTypeEnum timeTypeEnum, String roomcd, String msgRecordID) {
        TLogUploadModel record = new TLogUploadModel();
        record.setProomcd(roomcd);
        record.setPUploaddatatypeenum(uploadDataTypeEnum.toString());
        record.setPTimetype(timeTypeEnum.toString());
        record.setPMsgid(msgRecordID);
        record.setPUploadtag(0);
        return tLogUploadDao.insert(record);
    };

    public List<TLogUploadModel> select(int Topn) {
        return tLogUploadDao.select(Topn);
    };

    public int OPTIMIZEtable() {
        return tLogUploadDao.OPTIMIZEtable();
    }

    /**
     * Returns the mapper's result, or 0 if listing or creating throws; in that case the message is
     * only logged. The names are comma-wrapped and lowercased as in the room table setup: a null
     * list gives "" and an empty list gives ",,".
     */
    public int createTable(String dbName){
        Integer result=0;
        try {
                List<String> tableNames = tLogUploadDao.selectTableNames(dbName);
                String tables = "";
                if (tableNames != null) {
                    tables = "," + String.join(",", tableNames) + ",";
                }
                result = tLogUploadDao.CreatTable(tables.toLowerCase());
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        return result;
    }
}
