/*
 * Snapshots, per configured point property, the current value of every point that has that
 * property, and upserts the snapshots once per new period for each of five time granularities. The
 * constructor fixes the granularity order and restores the last-written period string for each
 * granularity from a GBK JSON file under the data directory. culPointDataDuledData compares the
 * current period strings with that map, builds one snapshot per property, and for each granularity
 * whose string changed it stamps the snapshots, records and saves the new string, then passes them
 * to savePointValueIndicatedModelToLog. The lastTime map is the state shared between calls and
 * kept across restarts.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;
import top.mortise.utils.comm.FileHelper;
import top.mortise.utils.loghelper.LogHelper;

public class PointValueIndicatedCalculation extends DataCalculationBase {
    public PointValueIndicatedCalculation(String roomcd) {
        super(roomcd);
        timeTypes.add(TimeTypeEnum.quarter_hour);
        timeTypes.add(TimeTypeEnum.hour);
        timeTypes.add(TimeTypeEnum.day);
        timeTypes.add(TimeTypeEnum.month);
        timeTypes.add(TimeTypeEnum.year);
        // Must run after the five adds, because loadLastTimeMap gives a default entry only to the
        // types already registered in timeTypes.
        loadLastTimeMap();
    }
    /**
     * 发布时间缓存信息
     */
    ConcurrentHashMap<TimeTypeEnum, String> lastTime = new ConcurrentHashMap<>();
    /**
     * Order matters: the first entry (quarter_hour) is the gate that decides whether a call does
     * any work, and the save loop writes the granularities in this order.
     */
    private List<TimeTypeEnum> timeTypes = new ArrayList<>();


    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private String getDataFilePath() {
        // Collapses a doubled separator, e.g. a data dir of "/data/" gives
        // "/data/CalculationCurModal/PointValueIndicated/<roomcd>.json" instead of
        // "/data//CalculationCurModal/...".
        return (GlobleCfg.getFinalCfgModel().getDataDir() + "/CalculationCurModal/PointValueIndicated/" + getRoomcd() + ".json").replace("//", "/");
    }


    private void loadLastTimeMap() {
        try {
            String fileContent = FileHelper.readAllStrByLineFile(getDataFilePath(), "gbk");
            // A missing or empty file skips parsing, so every type falls through to the default
            // below.
            if (fileContent != null && !fileContent.equals("")) {
                // objectMapper is inherited from DataCalculationBase; the JSON keys are the enum
                // names written by saveLastTimeMap.
                HashMap<TimeTypeEnum, String> rDefHashMap = objectMapper.readValue(fileContent, new TypeReference<HashMap<TimeTypeEnum, String>>() {
                });
                if (rDefHashMap != null) {
                    for (TimeTypeEnum key : rDefHashMap.keySet()
                    ) {
                        lastTime.put(key, rDefHashMap.get(key));
                    }
                }
            }
            // Types absent from the file get an empty marker so that each registered type has an
            // entry in lastTime.
            for (TimeTypeEnum timeType :
                    timeTypes
            ) {
                if (!lastTime.containsKey(timeType)) {
                    lastTime.put(timeType, "");
                }
            }
        } catch (Exception e) {

        }
    }

    private void saveLastTimeMap() {
        try {
            // Serializes the whole map each time and overwrites the file, so the file always
            // mirrors lastTime after a change.
            String fileContent = objectMapper.writeValueAsString(lastTime);
            String fileName = getDataFilePath();
            FileHelper.writeFile(fileName, fileContent, "gbk");
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }


    @Override
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        try {
            if (timeTypes.size() <= 0) {
                return;
            }
            Date nowTime = new Date(culTime.getTime());
            TPointValueModel tPointValueModel = null;
            String receivedTimeStr = "";
            FinalPointValueModel finalPointValueModel = null;
            List<String> pointPropertiesList = new ArrayList<>();
            // Only the first time type's period string is checked here; if it matches the stored
            // one, the call does nothing, even when a later type's string has changed.
            receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypes.get(0));
            if (!receivedTimeStr.equals(lastTime.get(timeTypes.get(0)))) {
                Collection<TConfigPointModel> tConfigPointModels = PointsCfg.getInstance(getRoomcd()).getPointConfigModels();
                if (tConfigPointModels != null) {
                    //region 基数点运算属性
                    try
                    {
                        if (tConfigCalculationModel.getP_pointproterty() != null) {
                            // Example: ",a,,b," splits to "", "a", "", "b" (the trailing empty
                            // token is dropped by split) and the empty-string filter leaves ["a",
                            // "b"]; a repeated property yields two snapshots with the same
                            // datatype.
                            String[] pointProterties = tConfigCalculationModel.getP_pointproterty().split(",");
                            if (pointProterties != null) {
                                for (String pointProperty : pointProterties) {
                                    if (pointProperty != null && !pointProperty.equals("")) {
                                        pointPropertiesList.add(pointProperty);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.logger().error("1 roomcd:" + getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
                    }
                    //endregion

                    //region 基数点信息
                    List<TPointValueModel> tPointValueModels = new ArrayList<>();
                    for (String pointProperty : pointPropertiesList) {
                        tPointValueModel = new TPointValueModel();
                        tPointValueModels.add(tPointValueModel);
                        tPointValueModel.setP_datatype(pointProperty);
                        tPointValueModel.setP_remarks("");
                        tPointValueModel.setP_companycd(tConfigCalculationModel.getP_companycd());
                        tPointValueModel.setP_projectcd(tConfigCalculationModel.getP_projectcd());
                        tPointValueModel.setP_roomcd(tConfigCalculationModel.getP_roomcd());
                        // Maps point code to current value; a later point with the same code
                        // overwrites the earlier one, and a failure in the loop below keeps the
                        // entries already collected.
                        Map<String, Double> pointValueMap = new HashMap<>();
                        try {
                            for (TConfigPointModel tConfigPointModel : tConfigPointModels) {
                                if (tConfigPointModel != null) {
                                    // A point whose property is null throws here, which ends the
                                    // scan for this property at the catch below.
                                    if (tConfigPointModel.getP_property().equals(pointProperty)) {
                                        finalPointValueModel = PointsCfg.getInstance(getRoomcd()).getPointValueModel(tConfigPointModel.getP_pointcd());
                                        if (finalPointValueModel != null) {
                                            pointValueMap.put(finalPointValueModel.getP_pointcd(), finalPointValueModel.getP_value());
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.logger().error("2 roomcd:" + getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
                        }
                        try {
                            tPointValueModel.setP_jsondata(objectMapper.writeValueAsString(pointValueMap));
                        } catch (Exception ex) {
                            LogHelper.logger().error(ex.getMessage());
                        }
                    }
                    //endregion
                    //region 保存模型
                    try {
                        // With no properties listed, nothing is saved and lastTime is not
                        // advanced, so the gate above passes again on the next call.
                        if (tPointValueModels != null && tPointValueModels.size() > 0) {
                            for (TimeTypeEnum timeTypeEnum :
                                    timeTypes) {
                                receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);
                                if (!receivedTimeStr.equals(lastTime.get(timeTypeEnum))) {
                                    // The same model objects are reused for every granularity, so
                                    // their received time is overwritten with each type's string
                                    // just before that type is written.
                                    for (TPointValueModel _tPointValueModel : tPointValueModels) {
                                        _tPointValueModel.setP_receivedtimes(receivedTimeStr);
                                    }
                                    // The period is recorded and saved to the file before the
                                    // upsert, so an upsert failure is only logged and that period
                                    // is not written again for this type.
                                    lastTime.put(timeTypeEnum, receivedTimeStr);
                                    saveLastTimeMap();
                                    try {
                                        savePointValueIndicatedModelToLog(tPointValueModels, timeTypeEnum, jobExecutionContext);
                                    } catch (Exception eee) {
                                        LogHelper.logger().error("4 roomcd:" + getRoomcd() + ",culPointDataDuledData异常，错误信息：" + eee.getMessage());
                                    }
                                }
                            }
                        }
                        //endregion
                    } catch (Exception ex) {
                        LogHelper.logger().error("3 roomcd:" + getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error("6 roomcd:" + getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
        }
    }

    /**
     * Failures are only logged.
     */
    private void savePointValueIndicatedModelToLog(List<TPointValueModel> tPointValueModels, TimeTypeEnum timeTypeEnum, JobExecutionContext jobExecutionContext) {
        try {
            if (tPointValueModels.size() > 0) {
                // The whole batch goes to the DAO in one upInserts call, keyed by this room and
                // the granularity.
                ImplUtils.gettPointValueStatic().upInserts(getRoomcd(), timeTypeEnum, tPointValueModels);
            }
        } catch (Exception ex) {
            LogHelper.logger().error("savePointIndicatedModelToLog 错误" + ex.getMessage());
        }
    }
}
