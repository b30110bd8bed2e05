/*
 * Turns the cumulative point readings of one room into per-period differences for quarter hour,
 * hour, day, month and year, and writes them as TPointValueModel rows through upInserts.
 * culPointDataDuledData is the entry point: it skips a quarter hour that is already recorded. For
 * each period type it then either computes a first period, back-fills the periods passed since
 * lastTime by dividing the difference over them, or recomputes the open period at most once per
 * quarter hour. Per-point base readings live in pointLastValueModelMap and the last period per
 * type lives in lastTime. The constructor reads both from files, and both are rewritten after each
 * period change, so a restart resumes from the saved bases.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.models.FinalPointLastValueModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;
import top.mortise.utils.comm.FileHelper;
import top.mortise.utils.loghelper.LogHelper;

/**
 * One instance serves one room code; its two state files and its point configuration are all
 * looked up by that code.
 */
public class PointValueDifferenceCalculation extends DataCalculationBase {

    //记录每个时间上次最小的记录
    ConcurrentHashMap<TimeTypeEnum, String> lastTime = new ConcurrentHashMap<TimeTypeEnum, String>();
    //记录每个时间上次度数据统计时的时间
    ConcurrentHashMap<TimeTypeEnum, String> lastCalcuTime = new ConcurrentHashMap<TimeTypeEnum, String>();
    //最小时间周期类型
    TimeTypeEnum minTimeTypeEnum;
    /**
     * Serializes loading and saving of the last-value file, so a save never runs while the file is
     * being read into the map.
     */
    private ReentrantLock pointLastValueSaveLock = new ReentrantLock();
    /**
     * The write lock is held while entries are added, either from the file or for a newly seen
     * point; the read lock is taken only to fetch all values for saving.
     */
    private ReentrantReadWriteLock pointLastValueModelMapLock = new ReentrantReadWriteLock();
    /**
     * Keyed by point code; each entry holds, per period type, the reading used as that period's
     * base and the period string that base belongs to.
     */
    private ConcurrentHashMap<String, FinalPointLastValueModel> pointLastValueModelMap
            = new ConcurrentHashMap<String, FinalPointLastValueModel>();
    //时间类型
    private List<TimeTypeEnum> timeTypes = new ArrayList<>();

    private Date LastDiffTime = new Date();

    /**
     * The order of timeTypes fixes the order in which periods are processed, so the quarter-hour
     * entry of lastTime that gates culPointDataDuledData is always handled first in the loop.
     */
    public PointValueDifferenceCalculation(String roomcd) {
        super(roomcd);
        minTimeTypeEnum = TimeTypeEnum.quarter_hour;
        timeTypes.add(TimeTypeEnum.quarter_hour);
        timeTypes.add(TimeTypeEnum.hour);
        timeTypes.add(TimeTypeEnum.day);
        timeTypes.add(TimeTypeEnum.month);
        timeTypes.add(TimeTypeEnum.year);

        // Both files are read before any calculation, so bases and last periods survive a restart;
        // with both files missing, every point starts as new and every period type takes the
        // first-run branch.
        loadPointLastValuesCfg();
        loadLastTimeMap();
    }

    /**
     * Collapsing "//" covers a data directory that ends in a slash: "/data/" plus
     * "/CalculationCurModal/..." gives "/data//CalculationCurModal/...", which becomes
     * "/data/CalculationCurModal/...".
     */
    private String getPointLastValuesCfgFile() {
        return (GlobleCfg.getFinalCfgModel().getDataDir()
                + "/CalculationCurModal/PointValueDifference/" + "LastValue-" + this.getRoomcd() + ".cfg")
                .replace("//", "/");
    }

    /**
     * Returns true also when the file is missing or empty, which is the normal first run; it
     * returns false only when reading or parsing fails, and then the map keeps whatever entries it
     * already had.
     */
    private boolean loadPointLastValuesCfg() {
        try {
            pointLastValueSaveLock.lock();
            String fileName = getPointLastValuesCfgFile();
            String ss = FileHelper.readAllStrByLineFile(fileName, "gbk");
            if (ss == null || ss.equals("")) {
                LogHelper.logger().info("未能读取到PointLastValue配置文件时有效内容");
                return true;
            }

            ObjectMapper objectMapper = new ObjectMapper();
            try {
                pointLastValueModelMapLock.writeLock().lock();
                // The file holds a JSON array of models, and each is stored under its point code,
                // so a later duplicate code replaces an earlier one.
                FinalPointLastValueModel[] _pointValues = objectMapper.readValue(ss, FinalPointLastValueModel[].class);
                if (_pointValues != null) {
                    for (FinalPointLastValueModel pointModel : _pointValues) {
                        pointLastValueModelMap.put(pointModel.getPointCD(), pointModel);
                    }
                }
            } catch (Exception ex) {
                LogHelper.logger().error("反序列化PointLastValue文件时报错:" + ex.getMessage());
                return false;
            } finally {
                pointLastValueModelMapLock.writeLock().unlock();
            }

            LogHelper.logger().info("加载PointLastValue配置完毕");
            return true;
        } catch (Exception ex) {
            LogHelper.logger().error("读取PointLastValue配置文件时失败");
            return false;
        } finally {
            pointLastValueSaveLock.unlock();
        }
    }

    /**
     * Writes every map entry as one JSON array in GBK, replacing the file; a failure is only
     * logged and the caller carries on.
     */
    private void savePointLastValuesCfg() {
        try {
            pointLastValueSaveLock.lock();
            ObjectMapper objectMapper = new ObjectMapper();
            // 将最后记录值转换成Json字符串，保存为.cfg文件
            String ss = objectMapper.writeValueAsString(getPointLastValueModels());

            String fileName = getPointLastValuesCfgFile();
            FileHelper.writeFile(fileName, ss, "gbk");
        } catch (Exception ex) {
            LogHelper.logger().error("保存PointLastValue配置文件时失败");
        } finally {
            pointLastValueSaveLock.unlock();
        }
    }

    /**
     * Hands back the map's values view rather than a separate list; the result is null only if
     * taking the view throws.
     */
    private Collection<FinalPointLastValueModel> getPointLastValueModels() {
        Collection<FinalPointLastValueModel> result = null;
        try {
            pointLastValueModelMapLock.readLock().lock();
            result = this.pointLastValueModelMap.values();
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        } finally {
            pointLastValueModelMapLock.readLock().unlock();
        }

        return result;
    }

    /**
     * A null model is ignored; an existing entry with the same point code is replaced.
     */
    private void putPointLastValue(FinalPointLastValueModel model) {
        try {
            pointLastValueModelMapLock.writeLock().lock();
            if (model != null) {
                pointLastValueModelMap.put(model.getPointCD(), model);
            }
        } catch (Exception ex) {
            LogHelper.logger().error("添加PointLastValueModel时失败");
        } finally {
            pointLastValueModelMapLock.writeLock().unlock();
        }
    }

    /**
     * Moves the base of one period type to pointValue when nowTime falls in a different period
     * than the stored one. Example: if the stored hour string is for 10:00 and a call comes in the
     * next hour, the hour base becomes that call's reading; a later call in the same hour finds
     * the same string and keeps that base.
     */
    private void updatePointLastValue(String pointcd, TimeTypeEnum timeTypeEnum, double pointValue, Date nowTime) {


        FinalPointLastValueModel finalPointLastValueModel = this.getPointLastValueModel(pointcd);
        // A point seen for the first time gets the current reading as the base for every period.
        // The caller has already taken the current reading as its base before this runs.
        if (finalPointLastValueModel == null) {
            finalPointLastValueModel = new FinalPointLastValueModel();
            //首次记录时所有周期都以当前值作为起始值
            finalPointLastValueModel.setLastDayValue(pointValue);
            finalPointLastValueModel.setLastHourValue(pointValue);
            finalPointLastValueModel.setLastQuarterHourValue(pointValue);
            finalPointLastValueModel.setLastMinuteValue(pointValue);
            finalPointLastValueModel.setLastMonthValue(pointValue);
            finalPointLastValueModel.setLastYearValue(pointValue);

            finalPointLastValueModel.setPointCD(pointcd);
            // Put into the map at once, so the save that follows a period change includes this
            // point.
            putPointLastValue(finalPointLastValueModel);
        }

        // Only the six listed period types carry a stored string; any other type keeps the empty
        // string here.
        String lastRecordTimeStr = "";
        String nowRecordTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);
        switch (timeTypeEnum) {
            case minute:
                lastRecordTimeStr = finalPointLastValueModel.getLastMinuteStr();
                break;
            case quarter_hour:
                lastRecordTimeStr = finalPointLastValueModel.getLastQuarterHourStr();
                break;
            case month:
                lastRecordTimeStr = finalPointLastValueModel.getLastMonthStr();
                break;
            case year:
                lastRecordTimeStr = finalPointLastValueModel.getLastYearStr();
                break;
            case hour:
                lastRecordTimeStr = finalPointLastValueModel.getLastHourStr();
                break;
            case day:
                lastRecordTimeStr = finalPointLastValueModel.getLastDayStr();
                break;
        }
        ;

        // A differing string means a new period has started, so the current reading becomes that
        // period's base, and later differences in the same period are measured from it.
        if (!nowRecordTimeStr.equals(lastRecordTimeStr)) {
            switch (timeTypeEnum) {
                case minute:
                    finalPointLastValueModel.setLastMinuteValue(pointValue);
                    finalPointLastValueModel.setLastMinuteStr(nowRecordTimeStr);
                    break;
                case quarter_hour:
                    finalPointLastValueModel.setLastQuarterHourValue(pointValue);
                    finalPointLastValueModel.setLastQuarterHourStr(nowRecordTimeStr);
                    break;
                case month:
                    finalPointLastValueModel.setLastMonthValue(pointValue);
                    finalPointLastValueModel.setLastMonthStr(nowRecordTimeStr);
                    break;
                case year:
                    finalPointLastValueModel.setLastYearValue(pointValue);
                    finalPointLastValueModel.setLastYearStr(nowRecordTimeStr);
                    break;
                case hour:
                    finalPointLastValueModel.setLastHourValue(pointValue);
                    finalPointLastValueModel.setLastHourStr(nowRecordTimeStr);
                    break;
                case day:
                    finalPointLastValueModel.setLastDayValue(pointValue);
                    finalPointLastValueModel.setLastDayStr(nowRecordTimeStr);
                    break;
            }
            ;
        }


        // Stamped on every call, whether or not a base moved.
        finalPointLastValueModel.setLastRecordTime(nowTime);
    }

    /**
     * 获取指定点的PointLastValueModel 对象
     *
     * @param pointCD
     * @return
     */
    public FinalPointLastValueModel getPointLastValueModel(String pointCD) {
        FinalPointLastValueModel result = null;
        try {

            result = pointLastValueModelMap.getOrDefault(pointCD, null);
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }

        return result;
    }

    //json 文件路径
    private String getLastTimeDataFilePath() {
        // Uses the same directory and slash collapsing as the last-value file; a separate file per
        // room holds the lastTime map.
        return (GlobleCfg.getFinalCfgModel().getDataDir() + "/CalculationCurModal/PointValueDifference/" + "lastTime-" + this.getRoomcd() + ".json").replace("//", "/");
    }

    /**
     * 从最后一次记录文件中读取数据
     */
    private void loadLastTimeMap() {
        try {
            String fileName = getLastTimeDataFilePath();
            String fileContent = FileHelper.readAllStrByLineFile(fileName, "gbk");
            if (fileContent != null && !fileContent.equals("")) {

                // The TypeReference keeps the key type as TimeTypeEnum, so the entries go straight
                // into lastTime.
                HashMap<TimeTypeEnum, String> rDefHashMap = objectMapper
                        .readValue(fileContent, new TypeReference<HashMap<TimeTypeEnum, String>>() {
                        });
                if (rDefHashMap != null) {
                    for (TimeTypeEnum key : rDefHashMap.keySet()) {
                        lastTime.put(key, rDefHashMap.get(key));
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    /**
     * 保存最后一次记录时间到文件
     */
    private void saveLastTimeMap() {
        try {
            String fileContent = objectMapper.writeValueAsString(lastTime);
            String fileName = getLastTimeDataFilePath();
            FileHelper.writeFile(fileName, fileContent, "gbk");
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    /**
     * 统计每个不同时间周期的数据计算
     */
    @Override
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {

        if (timeTypes.size() > 0) {
            String receivedTimeStr;
            try {

                // nowTime is a copy, so later work never touches the caller's Date.
                Date nowTime = new Date(culTime.getTime());

                //有必要检查当前时间段是否实全部记录过

                int count = 0;
                // Gate on the smallest period: if the current quarter-hour string equals the one
                // stored in lastTime, this quarter hour is already recorded and the whole call
                // returns. Example: a stored quarter starting 10:00 and a culTime of 10:07 give
                // the same string and nothing runs; at 10:16 the strings differ and every period
                // type is visited.
                receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, minTimeTypeEnum);
                if (receivedTimeStr.equals(lastTime.get(minTimeTypeEnum))) {
                    return;
                }

                List<String> pointPropertiesList = new ArrayList<>();
                Collection<TConfigPointModel> tConfigPointModels = PointsCfg.getInstance(this.getRoomcd()).getPointConfigModels();
                // With no configured points there is nothing to difference, and the call returns
                // without touching lastTime.
                if (tConfigPointModels == null || tConfigPointModels.size() <= 0) {
                    return;
                }
                try {
                    if (tConfigCalculationModel.getP_pointproterty() != null) {
                        // P_pointproterty is a comma list of point properties with empty items
                        // dropped, so "E,,Q," gives [E, Q]; each property yields at most one
                        // output row per period.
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
                    // A failure here is logged, and the periods are still processed with whatever
                    // properties were collected.
                    LogHelper.logger().error("1 roomcd:" + this.getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
                }

                for (TimeTypeEnum timeTypeEnum : timeTypes) {
                    // With no stored period for this type, the current period is treated as the
                    // first one: its difference is computed with count 1 and then recorded.
                    if (!lastTime.containsKey(timeTypeEnum)) {
                        //第一次运行
                        receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);
                        try{
                            doculPointDataDuledData(tConfigCalculationModel, pointPropertiesList,
                                    tConfigPointModels, timeTypeEnum, nowTime, receivedTimeStr, 1);
                        }catch(Exception exx){
                            LogHelper.logger().error("4 roomcd:" + this.getRoomcd() + ",culPointDataDuledData异常，错误信息：" + exx.getMessage());
                        }

                        // lastTime is updated and both files are saved even when the calculation
                        // threw, so a failed period is not retried.
                        lastTime.put(timeTypeEnum, receivedTimeStr);
                        saveLastTimeMap();
                        savePointLastValuesCfg();
                    } else {
                        receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);
                        // count is the number of periods of this type between the stored period
                        // and the current one, as ReceivedTimeUtil reports it; a positive count
                        // means at least one period boundary was crossed since the last record.
                        count = ReceivedTimeUtil.getLastTimeDistanceRecevieTime(lastTime.get(timeTypeEnum), receivedTimeStr, timeTypeEnum);
                        if (count > 0) {
                            //时间周期不同需要修理之前没有计算的数据
                            String _temp_receivedTimeStr = ReceivedTimeUtil.getLastTimeNextTime(lastTime.get(timeTypeEnum), timeTypeEnum);
                            try{
                            doculPointDataDuledData(tConfigCalculationModel, pointPropertiesList,
                                    tConfigPointModels, timeTypeEnum, nowTime, _temp_receivedTimeStr, count);
                            }catch(Exception exx){
                                LogHelper.logger().error("4 roomcd:" + this.getRoomcd() + ",culPointDataDuledData异常，错误信息：" + exx.getMessage());
                            }
                            // The stored period jumps to the current one, not to the last
                            // back-filled one.
                            lastTime.put(timeTypeEnum, receivedTimeStr);
                            saveLastTimeMap();
                            savePointLastValuesCfg();
                        } else {
                            //如果计算过了就不再计算相同的了
                            String _temp_receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, minTimeTypeEnum);
                            if (lastCalcuTime.get(timeTypeEnum) != null && lastCalcuTime.get(timeTypeEnum).equals(_temp_receivedTimeStr)) {
                                continue;
                            }
                            try{
                            // Uses count 1 and the current period string, so the row for the open
                            // period is passed to upInserts again with the difference from its
                            // base so far.
                            doculPointDataDuledData(tConfigCalculationModel, pointPropertiesList,
                                    tConfigPointModels, timeTypeEnum, nowTime, receivedTimeStr, 1);
                            }catch(Exception exx){
                                LogHelper.logger().error("3 roomcd:" + this.getRoomcd() + ",culPointDataDuledData异常，错误信息：" + exx.getMessage());
                            }
                            // The point bases are not saved here, since in this branch only their
                            // last record time moves.
                            lastCalcuTime.put(timeTypeEnum, _temp_receivedTimeStr);
                            saveLastTimeMap();
                        }
                    }
                }

            } catch (Exception ex) {
                LogHelper.logger().error("2 roomcd:" + this.getRoomcd() + ",culPointDataDuledData异常，错误信息：" + ex.getMessage());
            }
        }
    }

    /**
     * 执行实际的数据计算
     *
     * @param tConfigCalculationModel
     * @param pointPropertiesList
     * @param tConfigPointModels
     * @param timeTypeEnum
     * @param nowTime
     * @param receivedTimeStr
     * @param count
     */
    private void doculPointDataDuledData(TConfigCalculationModel tConfigCalculationModel,
                                         List<String> pointPropertiesList,
                                         Collection<TConfigPointModel> tConfigPointModels,
                                         TimeTypeEnum timeTypeEnum, Date nowTime,
                                         String receivedTimeStr,
                                         int count) {
        // Collects one TPointValueModel per property; each row holds a JSON map from point code
        // plus suffix to that point's difference share.
        List<TPointValueModel> tPointValueModels = new ArrayList<>();
        TPointValueModel tPointValueModel = null;
        FinalPointLastValueModel finalPointLastValueModel = null;
        FinalPointValueModel finalPointValueModel = null;
        double lastValue = 0;
        Double d_Value = 0.0;
        for (String pointProperty : pointPropertiesList) {
            tPointValueModel = null;
            // A fresh map for each property, so each row carries only the points of its own
            // property.
            Map<String, Double> pointValueMap = new HashMap<>();
            for (TConfigPointModel tConfigPointModel : tConfigPointModels
            ) {
                if (tConfigPointModel != null) {
                    if (tConfigPointModel.getP_property() == null) {
                        LogHelper.logger().error(tConfigPointModel.getP_pointcd());
                    }
                    // Points with another property, or without a current value model, are skipped;
                    // a null property never equals pointProperty.
                    if (pointProperty.equals(tConfigPointModel.getP_property())) {
                        finalPointValueModel = PointsCfg.getInstance(this.getRoomcd()).getPointValueModel(tConfigPointModel.getP_pointcd());
                        if (finalPointValueModel != null) {
                            try {
                                //计算数据差值
                                // Without a saved base, the current reading is the base.
                                lastValue = finalPointValueModel.getP_value();
                                if(tConfigPointModel.getP_pointcd().equals("V1AA2_1-E")){
                                    LogHelper.logger().info("aaaa");
                                }
                                finalPointLastValueModel = this.getPointLastValueModel(tConfigPointModel.getP_pointcd());
                                if (finalPointLastValueModel != null) {
                                    lastValue = finalPointLastValueModel.getLastValue(timeTypeEnum);
                                }
                                // The base is read before this update because on a new period the
                                // update resets the base to the current reading, and reading it
                                // afterwards would give a difference of zero.
                                this.updatePointLastValue(tConfigPointModel.getP_pointcd(), timeTypeEnum, finalPointValueModel.getP_value(), nowTime);

                                // The row is created at the first matching point that has a value
                                // and takes its company, project and room codes from that point; a
                                // property with no such point adds no row.
                                if (tPointValueModel == null) {
                                    tPointValueModel = new TPointValueModel();
                                    tPointValueModels.add(tPointValueModel);
                                    tPointValueModel.setP_datatype(pointProperty + "-" + tConfigCalculationModel.getP_pointsuffix());
                                    tPointValueModel.setP_remarks("");
                                    tPointValueModel.setP_companycd(tConfigPointModel.getP_companycd());
                                    tPointValueModel.setP_projectcd(tConfigPointModel.getP_projectcd());
                                    tPointValueModel.setP_roomcd(tConfigPointModel.getP_roomcd());
                                    tPointValueModel.setP_receivedtimes(receivedTimeStr);
                                }

                                // The difference is split evenly over count periods. Example: base
                                // 100, reading 130 and count 3 give 10.0 per period; for a new
                                // point both values are the same reading and the result is 0.
                                d_Value = (finalPointValueModel.getP_value() - lastValue) / count;
                                // A point code listed twice under the same property keeps the
                                // value written last.
                                pointValueMap.put(tConfigPointModel.getP_pointcd() + "-" + tConfigCalculationModel.getP_pointsuffix(), d_Value);

                            } catch (Exception exx) {
                                LogHelper.logger().error(exx.getMessage());
                            }
                        }
                    }
                }
            }

            try {
                // The whole point map becomes the row's JSON data as one object.
                tPointValueModel.setP_jsondata(objectMapper.writeValueAsString(pointValueMap));
            } catch (Exception ex) {
                LogHelper.logger().error(ex.getMessage());
            }
        }

        if (tPointValueModels.size() > 0) {
            List<TPointValueModel> finalTPointValueModels = Lists.newArrayList();
            finalTPointValueModels.addAll(tPointValueModels);

            //如果比最小周期大则复制多份保存
            if (count > 1) {
                String tempReceivedTimeStr = receivedTimeStr;
                for (int i = 1; i < count; i++) {
                    tempReceivedTimeStr = ReceivedTimeUtil.getLastTimeNextTime(tempReceivedTimeStr, timeTypeEnum);
                    try {
                        List<TPointValueModel> finalTPointValueModelsTemp
                                = (objectMapper.readValue(objectMapper.writeValueAsString(tPointValueModels),
                                new TypeReference<List<TPointValueModel>>() {
                                }));
                        if (finalTPointValueModelsTemp != null) {
                            for (TPointValueModel tPointValueModel1 : tPointValueModels) {
                                tPointValueModel1.setP_receivedtimes(tempReceivedTimeStr);
                            }
                            finalTPointValueModels.addAll(finalTPointValueModelsTemp);
                        }
                    } catch (Exception exx) {
                        LogHelper.logger().error(exx.getMessage());
                    }
                }
            }
            // All rows for this period type go out in one call.
            savePointValueDifferenceModelToLog(finalTPointValueModels, timeTypeEnum);
        }
    }

    /**
     * 保存数据
     *
     * @param tPointValueModels
     * @param timeTypeEnum
     */
    private void savePointValueDifferenceModelToLog(List<TPointValueModel> tPointValueModels, TimeTypeEnum timeTypeEnum) {
        // An empty list is not sent, and errors are only logged, so the caller still advances
        // lastTime after a failed write.
        try {
            if (tPointValueModels.size() > 0) {
                ImplUtils.gettPointValueStatic().upInserts(this.getRoomcd(), timeTypeEnum,
                        tPointValueModels);
            }
        } catch (Exception ex) {
            LogHelper.logger().error("savePointValueDifferenceModelToLog 错误:" + ex.getMessage());
        }
    }
}
