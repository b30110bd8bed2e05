/*
 * Raises and closes sampling-timeout alarms for the inquiry tasks of one room. getInstance keeps
 * one handler per room code. check compares each task's last sampling times from InquiryTasksCfg
 * with the task's alarm span, and checkInquiryAndTask opens, renews or closes a TManageAlarmModel
 * for each whole-task key and each task-plus-interface-type key, held in
 * inquriyAlarmConcurrentHashMap. An open alarm has upload flag -1 and a closed one has flag 1. The
 * IDs of inserted or updated alarms and of new realtime alarms are collected in two lists during
 * one check call. They are then written as comma-joined upload log entries for the room.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.logging.log4j.util.Strings;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalInquiryTaskDataGramModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculationHandle;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.uniqueID.DBObjectID;

public class TimeOutInquriyAlarmCheckHandle {
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Maps an interface type to true while its last check ran past the span, and the entry is
     * removed once that type is back within span. The key is the interface type alone, so tasks
     * that share a type share one entry.
     */
    private ConcurrentHashMap<String, Boolean> interfaceTypeAlarmConcurrentHashMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * Holds the current alarm per key. An entry stays after its alarm closes, and its flag then
     * tells checkInquiryAndTask to open a fresh alarm on the next timeout.
     */
    private ConcurrentHashMap<String, TManageAlarmModel> inquriyAlarmConcurrentHashMap = new ConcurrentHashMap<String, TManageAlarmModel>();

    private static String getInquriyAlarmConcurrentHashMapKey(TFinalInquiryTaskModel tFinalInquiryTaskModel,
                                                              FinalInquiryTaskDataGramModel dataGramModel){
        // The whole-task key is the task record ID alone, and a data-gram key appends a form-feed
        // character and the interface type. For example, task T1 with type A gives T1, the form
        // feed, then A.
        return tFinalInquiryTaskModel.getP_recordid() +(dataGramModel == null ?"": "\f" + dataGramModel.getP_interfacetype());
    }
    private static ReentrantLock instanceLock = new ReentrantLock();
    private String roomcd = "";
    /**
     * Holds one handler per room code; entries are never removed here.
     */
    private static ConcurrentHashMap<String, TimeOutInquriyAlarmCheckHandle> instances = new ConcurrentHashMap<>();
    private TimeOutInquriyAlarmCheckHandle(String roomcd){
        this.roomcd = roomcd;
    }

    /**
     * Uses double-checked creation: the unlocked containsKey skips the lock once a room exists,
     * and the second check under instanceLock stops two threads from both creating one. A null
     * roomcd makes ConcurrentHashMap throw NullPointerException at the first containsKey.
     */
    public static TimeOutInquriyAlarmCheckHandle getInstance(String roomcd){
        if (!instances.containsKey(roomcd)) {
            instanceLock.lock();
            try {
                if (!instances.containsKey(roomcd)) {
                    TimeOutInquriyAlarmCheckHandle instance = new TimeOutInquriyAlarmCheckHandle(roomcd);
                    instances.put(roomcd, instance);
                }
            }catch (Exception ex){
                LogHelper.logger().error(ex.getMessage());
            }finally {
                instanceLock.unlock();
            }
        }
        return instances.get(roomcd);
    }

    /**
     * The upload blocks sit outside the first try, so IDs collected before an exception stopped
     * the checks are still uploaded.
     */
    public void check(TFinalInquiryTaskModel tFinalInquiryTaskModel) {
        List<String> toUploadManageAlarmModelList = new ArrayList<>();
        List<String> toUploadRealtimeAlarmModels = new ArrayList<>();
        try {
            Date inqueryTaskLastTime = null;
            Date dataGramLastTime = null;
            long interval = 0;

            // Tasks with no data grams, or with a span of zero or less, are skipped, and nothing
            // is uploaded for them.
            if(tFinalInquiryTaskModel.getP_dataGramModels() != null
                && tFinalInquiryTaskModel.getP_alarmtimespan()>0){
                // Takes the latest time over all interface types of the task. Types with no
                // recorded time are ignored, and if none has a time the result stays null.
                for (FinalInquiryTaskDataGramModel dataGramModel : tFinalInquiryTaskModel.getP_dataGramModels()) {
                    dataGramLastTime = InquiryTasksCfg
                            .getInquriyTaskLastTime(tFinalInquiryTaskModel.getP_recordid(), dataGramModel.getP_interfacetype());
                    if (dataGramLastTime != null) {
                        if (inqueryTaskLastTime == null) {
                            inqueryTaskLastTime = dataGramLastTime;
                        } else {
                            inqueryTaskLastTime = inqueryTaskLastTime.before(dataGramLastTime) ? dataGramLastTime : inqueryTaskLastTime;
                        }
                    }
                }

                if (inqueryTaskLastTime != null) {
                    // The interval is in whole seconds; a last time 120 s ago gives 120.
                    interval = (System.currentTimeMillis() - inqueryTaskLastTime.getTime()) / 1000;
                } else {
                    // For example, a station started 200 s ago gives 200 - 300 = -100, which is
                    // below any positive span, so no alarm fires yet.
                    interval = (System.currentTimeMillis() - GlobleCfg.getStartFinalStationTime().getTime()) / 1000
                            - 300;//如果没有任务记录，则启动后5分钟再开始计算超时
                }

                // When the task is within its span, the whole-task alarm, keyed without an
                // interface type, is closed, and each data gram closes or raises its own alarm.
                if (interval < tFinalInquiryTaskModel.getP_alarmtimespan()) {
                    checkInquiryAndTask(tFinalInquiryTaskModel, null, inqueryTaskLastTime, toUploadManageAlarmModelList, toUploadRealtimeAlarmModels);
                    for (FinalInquiryTaskDataGramModel dataGramModel : tFinalInquiryTaskModel.getP_dataGramModels()) {
                        dataGramLastTime = InquiryTasksCfg
                                .getInquriyTaskLastTime(tFinalInquiryTaskModel.getP_recordid(), dataGramModel.getP_interfacetype());
                        // Each data gram is checked with its own last time, and a null time falls
                        // back to the startup-based interval inside checkInquiryAndTask.
                        checkInquiryAndTask(tFinalInquiryTaskModel, dataGramModel, dataGramLastTime, toUploadManageAlarmModelList, toUploadRealtimeAlarmModels);
                    }
                } else {
                    // 链路整组采样超时
                    checkInquiryAndTask(tFinalInquiryTaskModel, null, inqueryTaskLastTime, toUploadManageAlarmModelList, toUploadRealtimeAlarmModels);
                }
            }
        } catch (Exception ee) {
            LogHelper.logger().error(tFinalInquiryTaskModel.getP_recordid() + ee.getMessage());
        }

        try {
            // The two inserts sit in separate try blocks, so a failed alarm-list write does not
            // stop the realtime-list write.
            if (toUploadManageAlarmModelList.size() > 0) {
                // One upload log row per call carries all collected IDs joined by commas, e.g.
                // R1,R2.
                ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.AlarmList,
                        TimeTypeEnum.minute, roomcd, String.join(",", toUploadManageAlarmModelList));
            }
        }catch (Exception ex){
            LogHelper.logger().error(ex.getMessage());
        }

        try {
            if (toUploadRealtimeAlarmModels.size() > 0) {
                ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.RealTimeAlarmList,
                        TimeTypeEnum.minute, roomcd, String.join(",", toUploadRealtimeAlarmModels));
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    /**
     * Decides the alarm state of one key from lastTime and the task span. It appends the affected
     * record IDs to the caller's two lists.
     */
    private void checkInquiryAndTask(TFinalInquiryTaskModel tFinalInquiryTaskModel,
                                     FinalInquiryTaskDataGramModel dataGramModel, Date lastTime,
                                     List<String> toUploadManageAlarmModelList, List<String> toUploadRealtimeAlarmModels){
        long interval = 0;
        TManageAlarmModel curInquiryAlarmModel = inquriyAlarmConcurrentHashMap.get(getInquriyAlarmConcurrentHashMapKey(tFinalInquiryTaskModel, dataGramModel));

        if (lastTime != null) {
            interval = (System.currentTimeMillis() - lastTime.getTime()) / 1000;
        } else {
            interval = (System.currentTimeMillis() - GlobleCfg.getStartFinalStationTime().getTime()) / 1000
                    - 300;//如果没有任务记录，则启动后5分钟再开始计算超时
        }

        // The test is strictly greater, so an interval equal to the span counts as in time.
        if (interval > tFinalInquiryTaskModel.getP_alarmtimespan()) {//已超时
            try {
                // A new alarm is opened when the key has none or its stored alarm is already
                // closed (flag 1, which is greater than -1).
                if (curInquiryAlarmModel == null || curInquiryAlarmModel.getP_uploadflag() > -1) {
                    curInquiryAlarmModel = getNewAlarmObject(tFinalInquiryTaskModel, dataGramModel, interval);
                    saveAlarmModelToLog(curInquiryAlarmModel, 1, toUploadManageAlarmModelList);
                    setInquriyTaskCurAlarm(tFinalInquiryTaskModel, dataGramModel, curInquiryAlarmModel);
                    // Counts the new alarm for the task in the room's DataCalculationHandle. This
                    // line is reached only after the insert succeeded, because saveAlarmModelToLog
                    // rethrows on failure.
                    DataCalculationHandle.getInstance(roomcd).updateAlarmCount(1
                            , tFinalInquiryTaskModel.getP_recordid(), curInquiryAlarmModel);
                } else {
                    // 未结束的告警超过10分钟，则结束掉并重新产生一条告警记录
                    if (System.currentTimeMillis() - curInquiryAlarmModel.getP_starttimes().getTime() > 1000 * 60 * 10) {
                        // The old record is closed first, so its update and the replacement's
                        // insert both land in the same upload list.
                        curInquiryAlarmModel.setP_endtimes(new Date());
                        curInquiryAlarmModel.setP_uploadflag(1);
                        saveAlarmModelToLog(curInquiryAlarmModel, 2, toUploadManageAlarmModelList);

                        curInquiryAlarmModel = getNewAlarmObject(tFinalInquiryTaskModel, dataGramModel, interval);
                        saveAlarmModelToLog(curInquiryAlarmModel, 1, toUploadManageAlarmModelList);
                        setInquriyTaskCurAlarm(tFinalInquiryTaskModel, dataGramModel, curInquiryAlarmModel);
                        DataCalculationHandle.getInstance(roomcd).updateAlarmCount(1
                                , tFinalInquiryTaskModel.getP_recordid(), curInquiryAlarmModel);
                    }
                }
                //接口类型，如有报警，则设备类型超时标志为true
                if (dataGramModel != null) {
                    // Marks this interface type as timed out; the in-time branch clears the mark.
                    interfaceTypeAlarmConcurrentHashMap.put(dataGramModel.getP_interfacetype(), true);
                }

                //产生实时告警信息
                saveRealTimeAlarm(curInquiryAlarmModel, toUploadRealtimeAlarmModels, interval);
            } catch (Exception ex) {
                // A failure at any step is only logged. Steps already done, such as the insert,
                // are kept, and later steps, including the realtime alarm, are skipped.
                LogHelper.logger().error(ex.getMessage());
            }

        } else {//未超时
            if (dataGramModel != null) {
                // This type is back within span, so its timed-out mark is removed.
                interfaceTypeAlarmConcurrentHashMap.remove(dataGramModel.getP_interfacetype());
            }
            // Only an open alarm is closed. With no alarm or a closed one nothing is written, so
            // repeated in-time checks produce no uploads.
            if (curInquiryAlarmModel != null && curInquiryAlarmModel.getP_uploadflag() < 0) {
                //如果之前有未结束的告警记录，则结束掉
                curInquiryAlarmModel.setP_endtimes(new Date());
                curInquiryAlarmModel.setP_uploadflag(1);
                saveAlarmModelToLog(curInquiryAlarmModel, 2, toUploadManageAlarmModelList);
            }
        }
    }

    //保存未上报报警记录
    // A failed save is logged and thrown on, so the caller neither keeps nor counts the alarm.
    private void saveAlarmModelToLog(TManageAlarmModel model, int type, List<String> toUploadManageAlarmModelList) {
        try {
            // Type 1 inserts a new record; any other type updates the existing record by primary
            // key.
            if (type == 1) {
                ImplUtils.gettManageAlarmStatic().insert(model);
            } else {
                ImplUtils.gettManageAlarmStatic().updateByPrimaryKey(model);
            }
            //添加待上传的告警记录
            if(!toUploadManageAlarmModelList.contains(model.getP_recordid())) {
                toUploadManageAlarmModelList.add(model.getP_recordid());
            }
        } catch (Exception ex) {
            LogHelper.logger().error("saveAlarmModel 错误:" + ex.getMessage());
            throw ex;
        }
    }

    //产生告警记录
    private TManageAlarmModel getNewAlarmObject(TFinalInquiryTaskModel tFinalInquiryTaskModel,
                                                 FinalInquiryTaskDataGramModel dataGramModel, Long disSpan){
        TManageAlarmModel model = new TManageAlarmModel();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        // Flag -1 marks the alarm as open; checkInquiryAndTask closes it by setting flag 1 and an
        // end time.
        model.setP_uploadflag(-1);

        model.setP_companycd(finalRoomKeyModel.getP_companyCD());
        model.setP_projectcd(finalRoomKeyModel.getP_projectCD());
        model.setP_roomcd(finalRoomKeyModel.getP_roomCD());
        try {
            // The description always ends with the 已超时 marker and the seconds, e.g. link D1,
            // remark R, device A and 650 s give 数据采样超时，链路：D1(R)，设备：A已超时650秒. saveRealTimeAlarm
            // cuts the text at that marker.
            StringBuffer sb = new StringBuffer("数据采样超时，链路：");
            sb.append(tFinalInquiryTaskModel.getP_dtuid());
            sb.append(Strings.isNotBlank(tFinalInquiryTaskModel.getP_remarks())
                    ? ("(" + tFinalInquiryTaskModel.getP_remarks() + ")") : "");
            sb.append(dataGramModel != null ? ("，设备：" + dataGramModel.getP_interfacetype()) : "");
            sb.append("已超时" + disSpan + "秒");
            model.setP_description(sb.toString());
        }catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        model.setP_exceptionType(1);
        // The alarm level falls back to 1 when the task has no timeout alarm level.
        model.setP_alarmLevel(tFinalInquiryTaskModel.getP_timeoutalarmlvl()==null?1:tFinalInquiryTaskModel.getP_timeoutalarmlvl());
        model.setP_starttimes(new Date());

        model.setP_equipmentcd("");
        model.setP_pointCD("");
        model.setP_pointProperty("");
        // The record ID is the room code followed by a new DBObjectID, so IDs differ between
        // calls.
        model.setP_recordid(finalRoomKeyModel.getP_roomCD() + new DBObjectID().toString());
        model.setP_remarks("");
        model.setP_usercd("");

        return model;
    }

    /**
     * Overwrites the current alarm stored for the task or task-plus-interface-type key.
     */
    public void setInquriyTaskCurAlarm(TFinalInquiryTaskModel tFinalInquiryTaskModel,
                                       FinalInquiryTaskDataGramModel dataGramModel,TManageAlarmModel model){
        inquriyAlarmConcurrentHashMap.put(getInquriyAlarmConcurrentHashMapKey(tFinalInquiryTaskModel, dataGramModel), model);
    }

    /**
     * Writes one realtime row on every timed-out check, including when the open alarm is kept,
     * carrying the current interval.
     */
    private void saveRealTimeAlarm(TManageAlarmModel tManageAlarmModel, List<String> toUploadRealtimeAlarmModels, Long disSpan){
        TRealtimeAlarmModel realtimeAlarmModel = new TRealtimeAlarmModel();

        realtimeAlarmModel.setP_companycd(tManageAlarmModel.getP_companycd());
        realtimeAlarmModel.setP_createtimes(new Date());
        try{
            // Cuts the stored description at 已超时 and appends the current interval, so …设备：A已超时650秒
            // becomes …设备：A已超时710秒 sixty seconds later. A missing marker makes indexOf return -1,
            // substring throw, and the description stay unset.
            realtimeAlarmModel.setP_description(tManageAlarmModel.getP_description().substring(0, tManageAlarmModel.getP_description().indexOf("已超时"))
                    + "已超时" + disSpan + "秒");
        }catch (Exception ex){
            LogHelper.logger().error(ex.getMessage());
        }

        realtimeAlarmModel.setP_pointcd(tManageAlarmModel.getP_pointCD());
        realtimeAlarmModel.setP_pointProperty(tManageAlarmModel.getP_pointProperty());
        realtimeAlarmModel.setP_projectcd(tManageAlarmModel.getP_projectcd());
        realtimeAlarmModel.setP_remarks(tManageAlarmModel.getP_remarks());
        realtimeAlarmModel.setP_roomcd(tManageAlarmModel.getP_roomcd());
        realtimeAlarmModel.setP_alarmlevel(tManageAlarmModel.getP_alarmLevel());

        // Links the realtime row to the managed alarm it reports on.
        realtimeAlarmModel.setP_manageAlarmID(tManageAlarmModel.getP_recordid());
        try {
            ImplUtils.gettRealtimeAlarmStatic().insert(realtimeAlarmModel);
            if(!toUploadRealtimeAlarmModels.contains(realtimeAlarmModel.getP_recordid())) {
                toUploadRealtimeAlarmModels.add(realtimeAlarmModel.getP_recordid().toString());
            }
        } catch (Exception ex) {
            // A failed insert is only logged. The ID is not queued, and the caller continues as if
            // the save had succeeded.
            LogHelper.logger().error("saveAlarmModel 错误:" + ex.getMessage());
        }
    }
}
