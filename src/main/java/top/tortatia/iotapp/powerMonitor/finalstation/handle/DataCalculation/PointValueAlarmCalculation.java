/*
 * Checks each point value of one room against its alarm bands or alarm state and against its
 * rate-of-change limit, and keeps one current alarm per point for each kind in two in-memory maps.
 * culPointDataDuledData walks the room's point values and works out a level for each. It updates
 * counters and states stored on the value objects, then opens, rolls over or closes alarms through
 * updatePointCurValueAlarm, updatePointCurVerRatioAlarm and saveAlarmModelToLog. Record ids
 * written during the run are collected and stored as upload-log entries at the end. Points whose
 * alarm state changed are posted to the platform. An upload flag of -1 marks an open alarm;
 * closing one sets the flag to 1 and stamps its end time.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculationHandle;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.uniqueID.DBObjectID;

/**
 * Each instance serves one room code held by the base class. Open alarms are remembered only in
 * the two maps below, so an alarm is continued across runs only if the same instance is reused.
 */
public class PointValueAlarmCalculation extends DataCalculationBase {
    private static ObjectMapper objectMapper = new ObjectMapper();

    //当前报警
    private ConcurrentHashMap<String, TManageAlarmModel> pointValueAlarmConcurrentHashMap = new ConcurrentHashMap<String, TManageAlarmModel>();
    /**
     * Keyed by point code and holding the latest rate-of-change alarm per point, as the map above
     * does for threshold alarms. A closed entry stays in the map until a new alarm for the same
     * point replaces it.
     */
    private ConcurrentHashMap<String, TManageAlarmModel> pointVerRatioAlarmConcurrentHashMap = new ConcurrentHashMap<String, TManageAlarmModel>();

    /**
     * The room code passed here is what getRoomcd returns for every configuration, key and upload
     * lookup below.
     */
    public PointValueAlarmCalculation(String roomcd) {
        super(roomcd);
    }

    /**
     * 点位实时数据报警分析
     *
     * @param culTime
     * @param tConfigCalculationModel
     * @param jobExecutionContext
     */
    public void culPointDataDuledData(final Date culTime, final TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        // These collections live for one run only: record ids of managed alarms, record ids of
        // realtime alarms, and codes of points whose alarm state flipped and must be synced.
        List<String> toUploadManageAlarmModelList = new ArrayList<>();
        List<String> toUploadRealtimeAlarmModels = new ArrayList<>();
        HashSet<String> needToSyncPointcds = new HashSet<>();
        try {
            // If the room has no point values, nothing is evaluated, and the sync and upload steps
            // below find empty collections and do nothing.
            Collection<FinalPointValueModel> finalPointValueModels = PointsCfg.getInstance(getRoomcd()).getPointValueModels();
            if (finalPointValueModels != null) {
                TConfigPointModel tConfigPointModel = null;
                int alarmFlag = 0;
                for (FinalPointValueModel finalPointValueModel : finalPointValueModels) {
                    if (finalPointValueModel == null) continue;
                    // Configuration is looked up by point id; values with no configuration are
                    // skipped without touching their stored state.
                    tConfigPointModel = PointsCfg.getInstance(getRoomcd()).getPointConfigModel(finalPointValueModel.getP_Id());
                    if (tConfigPointModel == null) continue;
                    //判断点位属性是否在计算范围内
                    if (tConfigCalculationModel.getP_pointproterty().indexOf("," + tConfigPointModel.getP_property() + ",") < 0) {
                        continue;
                    }

                    // Reset for every point so the level found for the previous point does not
                    // carry over.
                    alarmFlag = 0;

                    // A point without an alarm flag or point type is skipped before any counter or
                    // state is changed.
                    if (tConfigPointModel == null || tConfigPointModel.getP_alarmflag() == null || tConfigPointModel.getP_pointtype() == null)
                        continue;

                    try {
                        //模拟点
                        if (tConfigPointModel.getP_pointtype().intValue() == 1) {
                            if (tConfigPointModel.getP_alarmflag().intValue() > 0) {
                                if (tConfigPointModel.getP_alarm1minvalue() != null
                                        && tConfigPointModel.getP_alarm1maxvalue() != null &&
                                        (tConfigPointModel.getP_alarm1minvalue() > finalPointValueModel.getP_value() ||
                                                tConfigPointModel.getP_alarm1maxvalue() < finalPointValueModel.getP_value())) {
                                    alarmFlag = 1;
                                }

                                if (tConfigPointModel.getP_alarm2minvalue() != null
                                        && tConfigPointModel.getP_alarm2maxvalue() != null &&
                                        (tConfigPointModel.getP_alarm2minvalue() > finalPointValueModel.getP_value() ||
                                                tConfigPointModel.getP_alarm2maxvalue() < finalPointValueModel.getP_value())) {
                                    alarmFlag = 2;
                                }

                                if (tConfigPointModel.getP_alarm3minvalue() != null
                                        && tConfigPointModel.getP_alarm3maxvalue() != null &&
                                        (tConfigPointModel.getP_alarm3minvalue() > finalPointValueModel.getP_value() ||
                                                tConfigPointModel.getP_alarm3maxvalue() < finalPointValueModel.getP_value())) {
                                    alarmFlag = 3;
                                }

                                if (tConfigPointModel.getP_alarm4minvalue() != null
                                        && tConfigPointModel.getP_alarm4maxvalue() != null &&
                                        (tConfigPointModel.getP_alarm4minvalue() > finalPointValueModel.getP_value() ||
                                                tConfigPointModel.getP_alarm4maxvalue() < finalPointValueModel.getP_value())) {
                                    alarmFlag = 4;
                                }

                                if (tConfigPointModel.getP_alarm5minvalue() != null
                                        && tConfigPointModel.getP_alarm5maxvalue() != null &&
                                        (tConfigPointModel.getP_alarm5minvalue() > finalPointValueModel.getP_value() ||
                                                tConfigPointModel.getP_alarm5maxvalue() < finalPointValueModel.getP_value())) {
                                    alarmFlag = 5;
                                }
                            }
                        } else if (tConfigPointModel.getP_pointtype().intValue() == 2) {
                            // For digital points, the value truncated to int must equal the
                            // configured alarm state, and the level is the configured digital
                            // alarm level. For example, a value of 0.9 compares as 0.
                            if (tConfigPointModel.getP_alarmflag() > 0
                                    && finalPointValueModel.getP_value().intValue() == tConfigPointModel.getP_dialarm().intValue()) {
                                alarmFlag = tConfigPointModel.getP_dIAlarmLevel().intValue();
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.logger().error(ex.getMessage());
                    }

                    try {
                        // Level 0 means the point is normal. It is queued for sync only if its
                        // previous state was unknown or non-zero, and its debounce count and state
                        // are then reset.
                        if (alarmFlag == 0) {
                            if (finalPointValueModel.getP_valueAlarmState() == null
                                    || finalPointValueModel.getP_valueAlarmState() != 0) {
                                //如果实时数据报警之前有报警才记录
                                needToSyncPointcds.add(finalPointValueModel.getP_pointcd());
                            }

                            finalPointValueModel.setP_valueAlarmCount(0);
                            finalPointValueModel.setP_valueAlarmState(0);

                            // An open threshold alarm is closed at the calculation time and its
                            // existing row is updated (type 2), which queues its record id for
                            // upload.
                            TManageAlarmModel tManageAlarmModel = pointValueAlarmConcurrentHashMap.get(finalPointValueModel.getP_pointcd());
                            if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() < 0) {
                                tManageAlarmModel.setP_endtimes(new Date(culTime.getTime()));
                                tManageAlarmModel.setP_uploadflag(1);

                                //清楚历史当前报警
                                saveAlarmModelToLog(tManageAlarmModel, 2, toUploadManageAlarmModelList);
                            }

                        } else {
                            // The count grows only when the level reaches the configured alarm
                            // flag. A lower, non-zero level neither increases nor resets it.
                            if (alarmFlag >= tConfigPointModel.getP_alarmflag().intValue()) {
                                finalPointValueModel.setP_valueAlarmCount(finalPointValueModel.getP_valueAlarmCount() + 1);
                            }

                            // The alarm is raised only once the count reaches the configured alarm
                            // count. For example, with an alarm count of 3, the third qualifying
                            // run with no normal run in between raises it. The count keeps growing
                            // afterwards, so every later qualifying run also reaches here.
                            if (finalPointValueModel.getP_valueAlarmCount() >= tConfigPointModel.getP_alarmcount()) {
                                if (finalPointValueModel.getP_valueAlarmState() == null || finalPointValueModel.getP_valueAlarmState() != 1) {
                                    //如果实时数据报警之前没有报警记录
                                    needToSyncPointcds.add(finalPointValueModel.getP_pointcd());
                                }

                                finalPointValueModel.setP_valueAlarmState(1);
                                updatePointCurValueAlarm(
                                        culTime,
                                        finalPointValueModel,
                                        tConfigPointModel,
                                        alarmFlag,
                                        toUploadManageAlarmModelList,
                                        toUploadRealtimeAlarmModels);
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.logger().error(ex.getMessage());
                    }

                    //处理变率报警
                    // A point without a configured ratio has no rate alarm.
                    if (tConfigPointModel.getP_alarmflag() > 0
                            && finalPointValueModel.getP_Varianceratio() != null
                            && tConfigPointModel.getP_varianceratio() != null) {
                        // A rate alarm needs the measured ratio to be strictly greater than the
                        // configured one; for example, 0.15 against 0.1 alarms. The level passed
                        // on is this run's threshold level, which is 0 when no band was crossed.
                        if (tConfigPointModel.getP_varianceratio() < finalPointValueModel.getP_Varianceratio()) {
                            if (finalPointValueModel.getP_varianceratioAlarmState() == null || finalPointValueModel.getP_varianceratioAlarmState() != 1) {
                                needToSyncPointcds.add(finalPointValueModel.getP_pointcd());
                            }
                            finalPointValueModel.setP_varianceratioAlarmState(1);
                            updatePointCurVerRatioAlarm(
                                    culTime,
                                    finalPointValueModel,
                                    tConfigPointModel,
                                    alarmFlag,
                                    toUploadManageAlarmModelList,
                                    toUploadRealtimeAlarmModels);
                        } else {
                            // At or below the configured ratio, the rate alarm is closed in the
                            // same way as a threshold alarm. Unlike the threshold case, this
                            // transition does not add the point to the sync set.
                            finalPointValueModel.setP_varianceratioAlarmState(0);
                            TManageAlarmModel tManageAlarmModel = pointVerRatioAlarmConcurrentHashMap.get(finalPointValueModel.getP_pointcd());
                            if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() < 0) {
                                tManageAlarmModel.setP_endtimes(new Date(culTime.getTime()));
                                tManageAlarmModel.setP_uploadflag(1);

                                //清楚历史当前报警
                                saveAlarmModelToLog(tManageAlarmModel, 2, toUploadManageAlarmModelList);
                            }
                        }
                    }
                }
            }
        } catch (
                Exception ex) {
            // An exception here stops the remaining points, but the sync and upload steps below
            // still run with whatever was collected so far.
            LogHelper.logger().error(ex.getMessage());
        }
        try {
            //处理平台报警同步
            if (needToSyncPointcds.size() > 0) {
                // Only points whose state flipped in this run are posted, as a single batch.
                postPointValueToServer(needToSyncPointcds);
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        try {
            // All managed-alarm record ids from this run are joined with commas into one
            // upload-log entry for the room, tagged as minute data.
            if (toUploadManageAlarmModelList.size() > 0) {
                //存储到本地，准备上传平台
                ImplUtils.gettLogUploadStatic().insert(
                        UploadDataTypeEnum.AlarmList,
                        TimeTypeEnum.minute,
                        getRoomcd(),
                        String.join(",", toUploadManageAlarmModelList));
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        try {
            // Realtime-alarm record ids are stored the same way under their own upload type.
            if (toUploadRealtimeAlarmModels.size() > 0) {
                //存储到本地，准备上传平台
                ImplUtils.gettLogUploadStatic().insert(
                        UploadDataTypeEnum.RealTimeAlarmList,
                        TimeTypeEnum.minute,
                        getRoomcd(),
                        String.join(",", toUploadRealtimeAlarmModels));
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }

    }

    /**
     * Builds a new open alarm with an upload flag of -1, room, project and company codes from the
     * room key, and a copy of the calculation time as its start time. The record id is the room
     * code followed by a fresh DBObjectID string. Without a point model, the point fields are set
     * to empty strings. If the room has no key model, the first getter throws and the caller's
     * catch logs the failure.
     */
    private TManageAlarmModel getNewAlarmObject(
            Date culTime,
            String description,
            int exceptionType,
            int NoticeLevel,
            TConfigPointModel pointModel
    ) {
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(getRoomcd());

        TManageAlarmModel model = new TManageAlarmModel();
        // Callers treat any flag below 0 as still open and set 1 when closing.
        model.setP_uploadflag(-1);
        model.setP_companycd(finalRoomKeyModel.getP_companyCD());
        model.setP_projectcd(finalRoomKeyModel.getP_projectCD());
        model.setP_roomcd(finalRoomKeyModel.getP_roomCD());
        model.setP_description(description);
        model.setP_exceptionType(exceptionType);
        model.setP_alarmLevel(NoticeLevel);
        // A new Date is made so the alarm does not share the caller's Date instance.
        model.setP_starttimes(new Date(culTime.getTime()));

        if (pointModel != null) {
            model.setP_equipmentcd(pointModel.getP_equipmentcd());
            model.setP_pointCD(pointModel.getP_pointcd());
            model.setP_pointProperty(pointModel.getP_property());
        } else {
            model.setP_equipmentcd("");
            model.setP_pointCD("");
            model.setP_pointProperty("");
        }
        model.setP_recordid(finalRoomKeyModel.getP_roomCD() + new DBObjectID().toString());
        model.setP_remarks("");
        model.setP_usercd("");

        return model;
    }

    /**
     * Writes one realtime row that copies the managed alarm's room, point and level fields and
     * links to it through the managed alarm's record id. If the insert throws, the failure is
     * logged and nothing is queued for upload.
     */
    private void saveRealTimeAlarm(Date culTime, TManageAlarmModel tManageAlarmModel, String description, List<String> toUploadRealtimeAlarmModels) {
        TRealtimeAlarmModel realtimeAlarmModel = new TRealtimeAlarmModel();
        realtimeAlarmModel.setP_companycd(tManageAlarmModel.getP_companycd());
        realtimeAlarmModel.setP_createtimes(new Date(culTime.getTime()));
        realtimeAlarmModel.setP_description(description);
        realtimeAlarmModel.setP_pointcd(tManageAlarmModel.getP_pointCD());
        realtimeAlarmModel.setP_pointProperty(tManageAlarmModel.getP_pointProperty());
        realtimeAlarmModel.setP_projectcd(tManageAlarmModel.getP_projectcd());
        realtimeAlarmModel.setP_remarks(tManageAlarmModel.getP_remarks());
        realtimeAlarmModel.setP_roomcd(tManageAlarmModel.getP_roomcd());
        realtimeAlarmModel.setP_alarmlevel(tManageAlarmModel.getP_alarmLevel());
        realtimeAlarmModel.setP_manageAlarmID(tManageAlarmModel.getP_recordid());
        try {
            ImplUtils.gettRealtimeAlarmStatic().insert(realtimeAlarmModel);
            // The list is checked before adding so that an id already queued in this run is not
            // added twice.
            if (!toUploadRealtimeAlarmModels.contains(realtimeAlarmModel.getP_recordid())) {
                toUploadRealtimeAlarmModels.add(realtimeAlarmModel.getP_recordid().toString());
            }
        } catch (Exception ex) {
            LogHelper.logger().error("saveReatTimeAlarmModel 错误:" + ex.getMessage());
        }
    }

    /**
     * A type of 1 inserts a new row and any other type updates by primary key; callers pass 1 for
     * new alarms and 2 for closed ones. The record id is queued at most once per run. When an
     * alarm rolls over, both the closed id and the new id are queued. If the database call throws,
     * the failure is logged and the id is not queued.
     */
    private void saveAlarmModelToLog(TManageAlarmModel model, int type, List<String> toUploadManageAlarmModelList) {
        try {
            if (type == 1) {
                ImplUtils.gettManageAlarmStatic().insert(model);
            } else {
                ImplUtils.gettManageAlarmStatic().updateByPrimaryKey(model);
            }

            if (!toUploadManageAlarmModelList.contains(model.getP_recordid())) {
                toUploadManageAlarmModelList.add(model.getP_recordid());
            }
        } catch (Exception ex) {
            LogHelper.logger().error("saveAlarmModelToLog 错误:" + ex.getMessage());
        }
    }

    /**
     * 处理实时值报警
     *
     * @param culTime
     * @param finalPointValueModel
     * @param tConfigPointModel
     * @param alarmLevel
     */
    public void updatePointCurValueAlarm(Date culTime, FinalPointValueModel finalPointValueModel, TConfigPointModel tConfigPointModel, int alarmLevel, List<String> toUploadManageAlarmModelList, List<String> toUploadRealtimeAlarmModels) {
        try {
            // Looks up the point's current threshold alarm, which may be missing, open or already
            // closed.
            TManageAlarmModel tManageAlarmModel = pointValueAlarmConcurrentHashMap.get(finalPointValueModel.getP_pointcd());
            // With an open alarm, a new one is created only on rollover; otherwise the open alarm
            // is reused unchanged. With no alarm or a closed one, a new alarm is always opened.
            if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() <= -1) {

                if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() < 0) {
                    //报警等级发生变化，或者相同时间长度大于10分钟,则生成新的报警
                    if (tManageAlarmModel.getP_alarmLevel() != alarmLevel ||
                            System.currentTimeMillis() - tManageAlarmModel.getP_starttimes().getTime() > 10 * 60 * 1000) {
                        tManageAlarmModel.setP_endtimes(new Date(culTime.getTime()));
                        tManageAlarmModel.setP_uploadflag(1);

                        //更新历史报警
                        saveAlarmModelToLog(tManageAlarmModel, 2, toUploadManageAlarmModelList);

                        // Digital points take both level and description level from the configured
                        // digital alarm level; analog points use the computed level. Both record
                        // exception type 2.
                        if (tConfigPointModel.getP_pointtype().equals(2)) {
                            tManageAlarmModel = getNewAlarmObject(
                                    culTime,
                                    getDescription(tConfigPointModel.getP_dIAlarmLevel(), finalPointValueModel, tConfigPointModel),
                                    2,
                                    tConfigPointModel.getP_dIAlarmLevel(),
                                    tConfigPointModel);
                        } else {
                            tManageAlarmModel = getNewAlarmObject(
                                    culTime,
                                    getDescription(alarmLevel, finalPointValueModel, tConfigPointModel),
                                    2,
                                    alarmLevel,
                                    tConfigPointModel);
                        }

                        pointValueAlarmConcurrentHashMap.put(finalPointValueModel.getP_pointcd(), tManageAlarmModel);
                        saveAlarmModelToLog(tManageAlarmModel, 1, toUploadManageAlarmModelList);

                        // Category 3 is passed for threshold alarms, and the rate path passes 4.
                        DataCalculationHandle.getInstance(getRoomcd()).updateAlarmCount(3, tConfigPointModel.getP_pointcd(), tManageAlarmModel);
                    }
                }
            } else {

                if (tConfigPointModel.getP_pointtype().equals(2)) {
                    tManageAlarmModel = getNewAlarmObject(
                            culTime,
                            getDescription(tConfigPointModel.getP_dIAlarmLevel(), finalPointValueModel, tConfigPointModel),
                            2,
                            tConfigPointModel.getP_dIAlarmLevel(),
                            tConfigPointModel);
                } else {
                    tManageAlarmModel = getNewAlarmObject(
                            culTime,
                            getDescription(alarmLevel, finalPointValueModel, tConfigPointModel),
                            2,
                            alarmLevel,
                            tConfigPointModel);
                }

                pointValueAlarmConcurrentHashMap.put(finalPointValueModel.getP_pointcd(), tManageAlarmModel);
                saveAlarmModelToLog(tManageAlarmModel, 1, toUploadManageAlarmModelList);
                DataCalculationHandle.getInstance(getRoomcd()).updateAlarmCount(3, tConfigPointModel.getP_pointcd(), tManageAlarmModel);
            }

            // A realtime row is written on every call, including when the open alarm is reused, so
            // each alarming run leaves one realtime record pointing at the current managed alarm.
            String description = "";
            if (tConfigPointModel.getP_pointtype().equals(2)) {
                description = getDescription(tConfigPointModel.getP_dIAlarmLevel(), finalPointValueModel, tConfigPointModel);
            } else {
                description = getDescription(alarmLevel, finalPointValueModel, tConfigPointModel);
            }

            saveRealTimeAlarm(culTime, tManageAlarmModel, description, toUploadRealtimeAlarmModels);
        } catch (Exception ex) {
            LogHelper.logger().error("saveCurAlarm 失败：" + ex.getMessage());
        }
    }

    /**
     * Applies the same open, reuse and rollover rules as updatePointCurValueAlarm, but against the
     * rate map and with count category 4.
     */
    private void updatePointCurVerRatioAlarm(Date culTime, FinalPointValueModel finalPointValueModel, TConfigPointModel tConfigPointModel, int alarmLevel, List<String> toUploadManageAlarmModelList, List<String> toUploadRealtimeAlarmModels) {
        try {
            TManageAlarmModel tManageAlarmModel = pointVerRatioAlarmConcurrentHashMap.get(finalPointValueModel.getP_pointcd());
            if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() <= -1) {
                if (tManageAlarmModel != null && tManageAlarmModel.getP_uploadflag() < 0) {
                    //报警等级发生变化，或者相同时间长度大于10分钟,则生成新的报警
                    if (tManageAlarmModel.getP_alarmLevel() != alarmLevel ||
                            System.currentTimeMillis() - tManageAlarmModel.getP_starttimes().getTime() > 10 * 60 * 1000) {
                        tManageAlarmModel.setP_endtimes(new Date(culTime.getTime()));
                        tManageAlarmModel.setP_uploadflag(1);

                        //更新历史报警
                        saveAlarmModelToLog(tManageAlarmModel, 2, toUploadManageAlarmModelList);

                        if (tConfigPointModel.getP_pointtype().equals(2)) {
                            tManageAlarmModel = getNewAlarmObject(
                                    culTime,
                                    getCurVerRatioDescription(tConfigPointModel.getP_dIAlarmLevel(), finalPointValueModel, tConfigPointModel),
                                    2,
                                    tConfigPointModel.getP_dIAlarmLevel(),
                                    tConfigPointModel
                            );
                        } else {
                            tManageAlarmModel = getNewAlarmObject(
                                    culTime,
                                    getCurVerRatioDescription(alarmLevel, finalPointValueModel, tConfigPointModel),
                                    2,
                                    alarmLevel,
                                    tConfigPointModel
                            );
                        }

                        pointVerRatioAlarmConcurrentHashMap.put(finalPointValueModel.getP_pointcd(), tManageAlarmModel);
                        saveAlarmModelToLog(tManageAlarmModel, 1, toUploadManageAlarmModelList);
                        DataCalculationHandle.getInstance(getRoomcd()).updateAlarmCount(4, tConfigPointModel.getP_pointcd(), tManageAlarmModel);
                    }
                }
            } else {
                // A first rate alarm uses the point remarks plus a fixed suffix as its
                // description, while a rolled-over one uses the percentage text from
                // getCurVerRatioDescription.
                if (tConfigPointModel.getP_pointtype().equals(2)) {
                    tManageAlarmModel = getNewAlarmObject(
                            culTime,
                            tConfigPointModel.getP_remarks() + "变化率报警",
                            2,
                            tConfigPointModel.getP_dIAlarmLevel(),
                            tConfigPointModel
                    );
                } else {
                    tManageAlarmModel = getNewAlarmObject(
                            culTime,
                            tConfigPointModel.getP_remarks() + "变化率报警",
                            2,
                            alarmLevel,
                            tConfigPointModel
                    );
                }

                pointVerRatioAlarmConcurrentHashMap.put(finalPointValueModel.getP_pointcd(), tManageAlarmModel);
                saveAlarmModelToLog(tManageAlarmModel, 1, toUploadManageAlarmModelList);
                DataCalculationHandle.getInstance(getRoomcd()).updateAlarmCount(4, tConfigPointModel.getP_pointcd(), tManageAlarmModel);
            }

            // The realtime row always gets the percentage description, whichever branch opened or
            // reused the alarm.
            String description = "";
            if (tConfigPointModel.getP_pointtype().equals(2)) {
                description = getCurVerRatioDescription(tConfigPointModel.getP_dIAlarmLevel(), finalPointValueModel, tConfigPointModel);
            } else {
                description = getCurVerRatioDescription(alarmLevel, finalPointValueModel, tConfigPointModel);
            }

            saveRealTimeAlarm(culTime, tManageAlarmModel, description, toUploadRealtimeAlarmModels);
        } catch (
                Exception ex) {
            LogHelper.logger().error("saveCurAlarm 失败：" + ex.getMessage());
        }
    }

    /**
     * For digital points, 0 maps to the state-0 text and any other value to the state-1 text.
     * Analog values are formatted in the default locale with up to the point's precision in
     * fraction digits, or 2 if none is set.
     */
    private String getValueStr(FinalPointValueModel finalPointValueModel, TConfigPointModel tConfigPointModel) {
        String valueStr = "";
        if (tConfigPointModel.getP_pointtype().equals(2)) {
            if (finalPointValueModel.getP_value().intValue() == 0) {
                valueStr = tConfigPointModel.getP_distate0description();
            } else {
                valueStr = tConfigPointModel.getP_distate1description();
            }
        } else {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(tConfigPointModel.getP_precision() == null ? 2 : tConfigPointModel.getP_precision());
            // UP rounds away from zero. For example, with precision 1, 12.31 gives "12.4" and
            // -12.31 gives "-12.4"; grouping separators may also appear, such as "1,234.5" in
            // locales that group with commas.
            nf.setRoundingMode(RoundingMode.UP);
            valueStr = nf.format(finalPointValueModel.getP_value());
        }
        return valueStr;
    }

    /**
     * For example, remarks "A", level 2 and an analog value 12.31 with precision 1 give
     * "A,异常等级2,当前值:12.4"; digital points get the state label and the state text instead.
     */
    private String getDescription(int alarmLevel, FinalPointValueModel finalPointValueModel, TConfigPointModel tConfigPointModel) {
        return tConfigPointModel.getP_remarks()
                + ",异常等级" + alarmLevel
                + (tConfigPointModel.getP_pointtype().equals(2) ? ",当前状态:" : ",当前值:")
                + getValueStr(finalPointValueModel, tConfigPointModel);
    }

    /**
     * The ratio is scaled by 100 before formatting. For example, 0.125 with no precision gives
     * remarks + "变化率:" + level + "级,当前:12.5%".
     */
    private String getCurVerRatioDescription(int alarmLevel, FinalPointValueModel finalPointValueModel, TConfigPointModel tConfigPointModel) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(tConfigPointModel.getP_precision() == null ? 2 : tConfigPointModel.getP_precision());
        nf.setRoundingMode(RoundingMode.UP);
        return
                tConfigPointModel.getP_remarks()
                        + "变化率:" + alarmLevel
                        + "级,当前:"
                        + nf.format(finalPointValueModel.getP_Varianceratio() * 100)
                        + "%";
    }

    /**
     * 同步报警实时值到平台
     *
     * @param pointcds
     */
    private void postPointValueToServer(HashSet<String> pointcds) {
        // When uploading is disabled, nothing is posted, but the states set on the value models
        // during the run remain.
        if (!GlobleCfg.getFinalCfgModel().isUploadDataToServer()) {
            return;
        }
        try {
            List<FinalPointValueModel> finalPointValueModels = new ArrayList<>();
            PointsCfg pointsCfg = PointsCfg.getInstance(getRoomcd());
            // Each flagged code is looked up again in the room's point configuration so the
            // current value models are sent.
            for (String pointcd : pointcds) {
                finalPointValueModels.add(pointsCfg.getPointValueModel(pointcd));
            }
            // All collected models for the room go out in a single call.
            PointsCfg.postPointValueToServer(getRoomcd(), finalPointValueModels);
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }
}
