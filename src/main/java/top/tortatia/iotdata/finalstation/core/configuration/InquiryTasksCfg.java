package top.tortatia.iotdata.finalstation.core.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;
import top.tortatia.iotdata.finalstation.protocol.handle.DataCollectTaskHandle;

/**
 * The inquiry tasks of the station and the last time each task's interface type was answered.
 */
public class InquiryTasksCfg {
    private static DataCollectTaskHandle dataCollectTaskHandle;
    private static volatile Collection<TFinalInquiryTaskModel> inquiryTasks = new ArrayList<>();
    private static final ConcurrentHashMap<String, Date> lastTimes = new ConcurrentHashMap<>();

    public static void setDataCollectTaskHandle(DataCollectTaskHandle handle) {
        dataCollectTaskHandle = handle;
    }

    /**
     * Takes the tasks of the configuration in force and hands them to the collection handle.
     */
    public static void loadInquiryTasksCfg() {
        Collection<TFinalInquiryTaskModel> tasks = GlobleCfg.getFinalCfgModel().getInquiryTasks();
        // A null task list becomes an empty one, so callers never get null.
        inquiryTasks = tasks == null ? new ArrayList<>() : tasks;
        // Cleared on reload, so answer times from the previous task list do not carry over.
        lastTimes.clear();
        // A handle set after this call receives the tasks only on the next load.
        if (dataCollectTaskHandle != null) {
            dataCollectTaskHandle.setInquiryTasks(inquiryTasks);
        }
    }

    public static Collection<TFinalInquiryTaskModel> GetInquiryTasks() {
        return inquiryTasks;
    }

    private static String key(String taskRecordId, String interfaceType) {
        // The form feed keeps ("1","2x") and ("12","x") apart, giving "1\f2x" and "12\fx" instead
        // of the same "12x" for both.
        return taskRecordId + "\f" + interfaceType;
    }

    /**
     * Null until the task's interface type has answered.
     */
    public static Date getInquriyTaskLastTime(String taskRecordId, String interfaceType) {
        return lastTimes.get(key(taskRecordId, interfaceType));
    }

    public static void setInquriyTaskLastTime(String taskRecordId, String interfaceType, Date time) {
        lastTimes.put(key(taskRecordId, interfaceType), time);
    }
}
