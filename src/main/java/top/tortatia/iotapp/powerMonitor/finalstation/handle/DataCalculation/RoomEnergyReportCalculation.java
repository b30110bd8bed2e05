/*
 * Keeps per-room energy and alarm report records for hour, day, month and year periods, and saves
 * each period's figures to the database. The records live in a map keyed by the time type's
 * string, plus a "temp_Model" entry that carries the running daily, monthly and yearly alarm
 * counts and the safety-day count. A second map holds, per point code, the meter reading at the
 * start of each period, and energy is the current reading minus that baseline. The constructor
 * loads both maps from JSON files. Each call to culPointDataDuledData then rolls periods forward,
 * recomputes, upserts, and writes both files back.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculationHandle;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.FinalPointLastValueModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;
import top.mortise.utils.comm.FileHelper;
import top.mortise.utils.loghelper.LogHelper;

/**
 * 房间能耗计算统计
 */
public class RoomEnergyReportCalculation extends DataCalculationBase {
    //region 当前能耗数据统计
    private TReportRoomEnergyModel tReportRoomEnergyModel;
    /**
     * Shared mapper for the report map file and for the per-property JSON stored in each record;
     * the point baseline load and save build their own mapper instead.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 能耗统计对象缓存表
     */
    ConcurrentHashMap<String, TReportRoomEnergyModel> lastRoomEnergyModelMap = new ConcurrentHashMap<>();

    /**
     * 统计时间类型集合
     */
    private List<TimeTypeEnum> timeTypes = new ArrayList<>();

    //endregion

    private Date lastTime = new Date();

    /**
     * 点最新值配置文件保存锁
     */
    private ReentrantLock pointLastValueSaveLock = new ReentrantLock();

    /**
     * 点最新值集合锁
     */
    private ReentrantReadWriteLock pointLastValueModelMapLock = new ReentrantReadWriteLock();

    /**
     * 点最新值集合
     */
    private ConcurrentHashMap<String, FinalPointLastValueModel> pointLastValueModelMap =
            new ConcurrentHashMap<>();

    /**
     * 获取统计数据文件路径
     *
     * @return
     */
    private String getDataFilePath() {
        // Joining the data dir with a path that starts with "/" can give a double slash, e.g.
        // "/data/" gives "/data//CalculationCurModal/...". The replace collapses it, so room "R1"
        // maps to "/data/CalculationCurModal/RoomEnergyReport/EnergyReport-R1.json".
        String fileName = GlobleCfg.getFinalCfgModel().getDataDir()
                + "/CalculationCurModal/RoomEnergyReport/EnergyReport-" + this.getRoomcd()
                + ".json";
        return fileName.replace("//", "/");
    }


    /**
     * 构造函数
     *
     * @param roomcd
     */
    public RoomEnergyReportCalculation(String roomcd) {
        super(roomcd);
        // The loop in culPointDataDuledData walks the periods in this order: hour, day, month,
        // year. Minute is not in the list, so the minute branches of updatePointLastValue are
        // never reached from this class.
        timeTypes.add(TimeTypeEnum.hour);
        timeTypes.add(TimeTypeEnum.day);
        timeTypes.add(TimeTypeEnum.month);
        timeTypes.add(TimeTypeEnum.year);
        // Point baselines are loaded before the report map; both read files keyed by this room
        // code.
        loadPointLastValuesCfg();
        loadMap();
    }


    /**
     * 加载数据文件
     */
    private void loadMap() {
        //region 加载数据文件
        try {
            // A missing or empty file keeps the empty map created at field initialisation. A parse
            // failure is only logged, and the empty map stays too, so the next save overwrites the
            // file.
            String fileContent = FileHelper.readAllStrByLineFile(getDataFilePath(), "gbk");
            if (fileContent != null && !fileContent.equals("")) {
                // The whole map is replaced, including the temp_Model alarm tracker, so counters
                // carry over a restart.
                lastRoomEnergyModelMap = objectMapper.readValue(fileContent,
                        new TypeReference<ConcurrentHashMap<String, TReportRoomEnergyModel>>() {
                        });
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }

        //endregion
    }


    /**
     * 保存数据文件
     */
    private void saveMap() {
        //region 保存数据文件
        try {
            // Writes every entry, temp_Model included, in gbk, the same encoding loadMap reads.
            String fileContent = objectMapper.writeValueAsString(lastRoomEnergyModelMap);
            FileHelper.writeFile(getDataFilePath(), fileContent, "gbk");

        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        //endregion
    }

    /**
     * 保存统计数据到数据库
     *
     * @param timeTypeEnum
     */
    private void saveMapToDB(TimeTypeEnum timeTypeEnum) {
        // Looks up the period record by the same key culPointDataDuledData uses; with no record
        // for that period nothing is saved or logged.
        TReportRoomEnergyModel tReportRoomEnergyModel = lastRoomEnergyModelMap.get(timeTypeEnum.toString());
        if (tReportRoomEnergyModel != null) {
            int dbResult = 0;

            // Day is the default upload type; hour, month and year override it, so any other time
            // type is logged as a day report.
            UploadDataTypeEnum uploadDataTypeEnum = UploadDataTypeEnum.Report_room_energy_Day;
            if (timeTypeEnum.equals(TimeTypeEnum.hour)) {
                uploadDataTypeEnum = UploadDataTypeEnum.Report_room_energy_Hour;
            } else if (timeTypeEnum.equals(TimeTypeEnum.month)) {
                uploadDataTypeEnum = UploadDataTypeEnum.Report_room_energy_Month;
            } else if (timeTypeEnum.equals(TimeTypeEnum.year)) {
                uploadDataTypeEnum = UploadDataTypeEnum.Report_room_energy_Year;
            }
            // The upload log entry, tagged with the record's period string, is written only when
            // the upsert reports at least one affected row.
            dbResult = ImplUtils.gettReportRoomEnergyStatic().upInsert(timeTypeEnum.toString(), tReportRoomEnergyModel);
            if (dbResult > 0) {
                ImplUtils.gettLogUploadStatic().insert(
                        uploadDataTypeEnum,
                        timeTypeEnum,
                        this.getRoomcd(),
                        tReportRoomEnergyModel.getP_createtimes());
            }
        }


    }

    /**
     * 获取点最新值配置文件名
     */
    private String getPointLastValuesCfgFile() {
        String fileName = GlobleCfg.getFinalCfgModel().getDataDir()
                + "/CalculationCurModal/RoomEnergyReport/LastValue-" + this.getRoomcd()
                + ".cfg";
        return fileName.replace("//", "/");
    }

    /**
     * 加载点最新值
     *
     * @return
     */
    private boolean loadPointLastValuesCfg() {
        try {
            // Holding the save lock keeps a load from reading the file while
            // savePointLastValuesCfg is writing it.
            pointLastValueSaveLock.lock();

            String fileName = getPointLastValuesCfgFile();
            String ss = FileHelper.readAllStrByLineFile(fileName, "gbk");
            // Having no file content is treated as success, since there is simply nothing to load.
            if (ss == null || ss.equals("")) {
                LogHelper.logger().info("未能读取到PointLastValue配置文件时有效内容");
                return true;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // The write lock is taken inside the save lock, the same nesting order save uses
                // with the read lock.
                pointLastValueModelMapLock.writeLock().lock();

                FinalPointLastValueModel[] _pointValues = objectMapper.readValue(ss, FinalPointLastValueModel[].class);
                if (_pointValues != null) {
                    for (FinalPointLastValueModel pointModel : _pointValues) {
                        // Entries are merged into the existing map by point code; a later
                        // duplicate code in the file replaces an earlier one.
                        pointLastValueModelMap.put(pointModel.getPointCD(), pointModel);
                    }
                }
            } catch (Exception ex) {
                LogHelper.logger().error("反序列化PointLastValue文件时报错:" + ex.getMessage());
                // A parse failure returns false, and the map keeps whatever entries it already
                // had.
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
     * 保存点最新值
     */
    private void savePointLastValuesCfg() {
        try {
            pointLastValueSaveLock.lock();
            ObjectMapper objectMapper = new ObjectMapper();
            // The read lock in getPointLastValueModels covers only fetching the values view.
            // Serialisation then iterates the live ConcurrentHashMap view after that lock is
            // released.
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
     * 获取点最新值集合
     *
     * @return
     */
    private Collection<FinalPointLastValueModel> getPointLastValueModels() {
        Collection<FinalPointLastValueModel> result = null;
        try {
            pointLastValueModelMapLock.readLock().lock();
            result = pointLastValueModelMap.values();
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        } finally {
            pointLastValueModelMapLock.readLock().unlock();
        }
        return result;
    }

    /**
     * 增加点最新值
     *
     * @param model
     */
    private void putPointLastValue(FinalPointLastValueModel model) {
        try {
            pointLastValueModelMapLock.writeLock().lock();
            // A null model is ignored, so callers need not check before putting.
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
     * 更新点最新值
     *
     * @param pointcd
     * @param timeTypeEnum
     * @param pointValue
     * @param nowTime
     */
    private void updatePointLastValue(String pointcd, TimeTypeEnum timeTypeEnum, double pointValue, Date nowTime) {
        FinalPointLastValueModel finalPointLastValueModel = getPointLastValueModel(pointcd);
        // A point seen for the first time gets every period baseline set to the current reading.
        // No period string is set here, so the check below can record the current period string.
        if (finalPointLastValueModel == null) {
            finalPointLastValueModel = new FinalPointLastValueModel();
            finalPointLastValueModel.setLastDayValue(pointValue);
            finalPointLastValueModel.setLastHourValue(pointValue);
            finalPointLastValueModel.setLastMinuteValue(pointValue);
            finalPointLastValueModel.setLastMonthValue(pointValue);
            finalPointLastValueModel.setLastYearValue(pointValue);
            finalPointLastValueModel.setPointCD(pointcd);
            // The same object stays in the map, so the updates below change the stored entry
            // directly, outside the map's write lock.
            putPointLastValue(finalPointLastValueModel);
        }

        //当前刻度字符串
        String lastRecordTimeStr = "";
        // The baseline for a period is replaced only when this period string differs from the one
        // stored for the point. For example, a point whose hour string changes while the meter
        // reads 520.5 gets an hour baseline of 520.5, kept until the next hour string.
        String nowRecordTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);

        switch (timeTypeEnum) {
            case minute:
                lastRecordTimeStr = finalPointLastValueModel.getLastMinuteStr();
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

        if (!nowRecordTimeStr.equals(lastRecordTimeStr)) {
            switch (timeTypeEnum) {
                case minute:
                    finalPointLastValueModel.setLastMinuteValue(pointValue);
                    finalPointLastValueModel.setLastMinuteStr(nowRecordTimeStr);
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

        }
        // The last record time moves on every call, even when no baseline changed.
        finalPointLastValueModel.setLastRecordTime(nowTime);
    }


    /**
     * 通过点编码获取PointLastValueModel
     *
     * @param pointCD
     * @return
     */
    public FinalPointLastValueModel getPointLastValueModel(String pointCD) {
        FinalPointLastValueModel result = null;
        try {
            // With a null default this behaves like get; a null point code makes ConcurrentHashMap
            // throw, which is logged, and null is returned.
            result = pointLastValueModelMap.getOrDefault(pointCD, null);
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        return result;
    }

    /**
     * 实时数据更新统计数据
     *
     * @param culTime
     * @param tConfigCalculationModel
     */
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        try {
            // A copy of the caller's time is used, so all period strings in this run come from one
            // instant.
            Date nowTime = new Date(culTime.getTime());
            Long lastTimeStamp = lastTime.getTime();
            String curReciveTime = "";
            // Point codes come from the comma-separated p_pointproterty with empty parts dropped;
            // for example "P1,,P2" gives [P1, P2].
            List<String> pointcdList = new ArrayList<>();//点编码集合
            Integer curDayAlarmCount = 0;
            String temp_ModelKey = "temp_Model";

            TReportRoomEnergyModel tReportRoomEnergyModel = null;
            TReportRoomEnergyModel tempReportRoomEnergy_Model = null;
            if (tConfigCalculationModel.getP_pointproterty() != null) {
                //截取点编码集合串
                String[] pointcds = tConfigCalculationModel.getP_pointproterty().split(",");
                if (pointcds != null) {
                    for (String pointcd : pointcds) {
                        if (pointcd != null && !pointcd.equals("")) {
                            pointcdList.add(pointcd);
                        }
                    }
                }
            }

            // The temp tracker is created once, stamped with today's day string and zero counters.
            // After that it is only updated, including when it is restored from the file.
            if (!lastRoomEnergyModelMap.containsKey(temp_ModelKey)) {
                tempReportRoomEnergy_Model = new TReportRoomEnergyModel();

                //初始化按天记录的临时统计对象
                curReciveTime = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, TimeTypeEnum.day);
                tempReportRoomEnergy_Model.setP_createtimes(curReciveTime);
                tempReportRoomEnergy_Model.setP_saftydaycount(0);
                tempReportRoomEnergy_Model.setP_dayalarmcount(0);
                tempReportRoomEnergy_Model.setP_monthalarmcount(0);
                tempReportRoomEnergy_Model.setP_yearalarmcount(0);

                lastRoomEnergyModelMap.put(temp_ModelKey, tempReportRoomEnergy_Model);
            }
            tempReportRoomEnergy_Model = lastRoomEnergyModelMap.get(temp_ModelKey);
            curReciveTime = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, TimeTypeEnum.day);
            //上一天安全天数
            if (!tempReportRoomEnergy_Model.getP_createtimes().equals(curReciveTime)) {
                // On the first call of a new day, the previous day adds one safety day only if its
                // alarm count stayed at zero.
                if (tempReportRoomEnergy_Model.getP_dayalarmcount() == 0) {
                    tempReportRoomEnergy_Model.setP_saftydaycount(tempReportRoomEnergy_Model.getP_saftydaycount() + 1);
                }
                // The previous day's alarms stay in the totals; the new day has none in them yet.
                tempReportRoomEnergy_Model.setP_dayalarmcount(0);
            }
            // Today's alarm count comes from the room's DataCalculationHandle; a null result
            // counts as zero alarms.
            curDayAlarmCount = DataCalculationHandle.getInstance(getRoomcd()).getAlarmCount(TimeTypeEnum.day);
            if (curDayAlarmCount == null) {
                curDayAlarmCount = 0;
            }
            // The code treats the first four characters of a day string as the year. A new year
            // restarts the yearly total at today's count. Otherwise the total drops today's
            // earlier count and adds the fresh one: a yearly 10 with day count 3 and a new count
            // of 5 becomes 10 - 3 + 5 = 12.
            if (!curReciveTime.substring(0, 4).equals(tempReportRoomEnergy_Model.getP_createtimes().substring(0, 4))) {
                tempReportRoomEnergy_Model.setP_yearalarmcount(curDayAlarmCount);
            } else {
                tempReportRoomEnergy_Model.setP_yearalarmcount(tempReportRoomEnergy_Model.getP_yearalarmcount()
                        - tempReportRoomEnergy_Model.getP_dayalarmcount()
                        + curDayAlarmCount);
            }

            // The same rule applies to the month, using the first six characters of the day string
            // as year and month.
            if (!curReciveTime.substring(0, 6).equals(tempReportRoomEnergy_Model.getP_createtimes().substring(0, 6))) {
                tempReportRoomEnergy_Model.setP_monthalarmcount(curDayAlarmCount);
            } else {
                tempReportRoomEnergy_Model.setP_monthalarmcount(tempReportRoomEnergy_Model.getP_monthalarmcount()
                        - tempReportRoomEnergy_Model.getP_dayalarmcount()
                        + curDayAlarmCount);
            }
            // Today's count is stored so the next call can subtract it before adding its own fresh
            // count.
            tempReportRoomEnergy_Model.setP_dayalarmcount(curDayAlarmCount);
            // Only now does the temp entry move to this day, after the comparisons above used the
            // day it was last updated on.
            tempReportRoomEnergy_Model.setP_createtimes(curReciveTime);

            for (TimeTypeEnum timeTypeEnum : timeTypes) {
                curReciveTime = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeTypeEnum);

                // Period records are keyed by the time type's string, the key saveMapToDB and
                // calculatEnergy use.
                tReportRoomEnergyModel = lastRoomEnergyModelMap.get(timeTypeEnum.toString());
                // With no record yet for this period, it is seeded from the temp counters and the
                // room's company, project and room codes. It is computed with type 1 so the
                // baselines are set from the current readings, then upserted.
                if (tReportRoomEnergyModel == null) {
                    tReportRoomEnergyModel = new TReportRoomEnergyModel();
                    tReportRoomEnergyModel.setP_createtimes(curReciveTime);

                    tReportRoomEnergyModel.setP_saftydaycount(tempReportRoomEnergy_Model.getP_saftydaycount());
                    tReportRoomEnergyModel.setP_dayalarmcount(tempReportRoomEnergy_Model.getP_dayalarmcount());
                    tReportRoomEnergyModel.setP_monthalarmcount(tempReportRoomEnergy_Model.getP_monthalarmcount());
                    tReportRoomEnergyModel.setP_yearalarmcount(tempReportRoomEnergy_Model.getP_yearalarmcount());

                    FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(this.getRoomcd());
                    tReportRoomEnergyModel.setP_companycd(finalRoomKeyModel.getP_companyCD());
                    tReportRoomEnergyModel.setP_projectcd(finalRoomKeyModel.getP_projectCD());
                    tReportRoomEnergyModel.setP_roomcd(finalRoomKeyModel.getP_roomCD());
                    tReportRoomEnergyModel.setP_remarks("");
                    tReportRoomEnergyModel.setP_jsondata("");

                    lastRoomEnergyModelMap.put(timeTypeEnum.toString(), tReportRoomEnergyModel);
                    //获取所有点数据,计算
                    calculatEnergy(timeTypeEnum, pointcdList, nowTime, 1);
                    //保存到数据库
                    saveMapToDB(timeTypeEnum);
                } else {

                    // When the period string has changed, the finished period is first recomputed
                    // with type 2 against the old baselines and upserted under its old period
                    // string. Only then is the record moved to the new string, and type 1 resets
                    // the baselines for the new period, which is upserted as well.
                    if (!tReportRoomEnergyModel.getP_createtimes().equals(curReciveTime)) {

                        tReportRoomEnergyModel.setP_saftydaycount(tempReportRoomEnergy_Model.getP_saftydaycount());
                        tReportRoomEnergyModel.setP_dayalarmcount(curDayAlarmCount);
                        // The year and month totals are the temp entry's, brought up to date above.
                        tReportRoomEnergyModel.setP_yearalarmcount(tempReportRoomEnergy_Model.getP_yearalarmcount());
                        tReportRoomEnergyModel.setP_monthalarmcount(tempReportRoomEnergy_Model.getP_monthalarmcount());

                        //重新算一次
                        calculatEnergy(timeTypeEnum, pointcdList, nowTime, 2);
                        //保存到数据库
                        saveMapToDB(timeTypeEnum);

                        tReportRoomEnergyModel.setP_createtimes(curReciveTime);

                        calculatEnergy(timeTypeEnum, pointcdList, nowTime, 1);
                        //保存到数据库
                        saveMapToDB(timeTypeEnum);
                    }
                }

                // The difference is measured from lastTime, which this class assigns only at
                // construction. So once 900000 ms (15 minutes) have passed since then, every call
                // recomputes each period with type 2 and upserts it.
                if (nowTime.getTime() - lastTimeStamp > 900000) {
                    //更新数据
                    calculatEnergy(timeTypeEnum, pointcdList, nowTime, 2);
                    //保存到数据库
                    saveMapToDB(timeTypeEnum);
                }
            }

            //保存数据
            saveMap();
            // Both files are written on every call that reaches this point, whether or not
            // anything changed.
            savePointLastValuesCfg();


        } catch (Exception ex) {
            // Any failure above skips the remaining period updates and both file saves for this
            // call.
            LogHelper.logger().error(ex.getMessage());
        }
    }

    /**
     * 按属性汇总各点的能耗值
     *
     * @param timeTypeEnum
     * @param pointcdList
     * @param nowTime
     */
    private void calculatEnergy(TimeTypeEnum timeTypeEnum, List<String> pointcdList, Date nowTime, int type) {
        // Energy is summed per point property as current reading minus the point's baseline for
        // this period. For example, two points of one property reading 150 and 80, with baselines
        // 100 and 70, give 50 + 10 = 60.
        FinalPointLastValueModel finalPointLastValueModel = null;
        FinalPointValueModel finalPointValueModel = null;
        double lastValue = 0;
        double propertyValue = 0;
        HashMap<String, Double> propertyValueMap = new HashMap<>();//属性值  如水耗电耗
        TConfigPointModel tConfigPointModel = null;
        for (String pointcd : pointcdList) {
            finalPointValueModel = PointsCfg.getInstance(this.getRoomcd()).getPointValueModel(pointcd);
            // Points with no current value are skipped and add nothing to their property.
            if (finalPointValueModel != null) {
                tConfigPointModel = PointsCfg.getInstance(this.getRoomcd()).getPointConfigModel(finalPointValueModel.getP_Id());
                //判断是否需要更新
                //只需要在第一次更新一下即可，后面的更新需要通过点最新值来
                // The baseline is set before it is read, so a new point or a new period starts
                // from the current reading.
                if (type == 1) {
                    // Only type 1 refreshes baselines, and it does so before they are read. A new
                    // point or new period therefore contributes 0 on that first computation; type
                    // 2 reads the baselines unchanged.
                    updatePointLastValue(pointcd, timeTypeEnum, finalPointValueModel.getP_value(), nowTime);
                }
                // Reset per point, so a point with no baseline entry counts its full current
                // reading.
                lastValue = 0;
                finalPointLastValueModel = getPointLastValueModel(pointcd);
                if (finalPointLastValueModel != null) {
                    lastValue = finalPointLastValueModel.getLastValue(timeTypeEnum);
                }

                //计算
                if (propertyValueMap.containsKey(tConfigPointModel.getP_property())) {
                    propertyValue = propertyValueMap.get(tConfigPointModel.getP_property());
                    propertyValue = propertyValue + finalPointValueModel.getP_value() - lastValue;
                } else {
                    propertyValue = finalPointValueModel.getP_value() - lastValue;
                }
                propertyValueMap.put(tConfigPointModel.getP_property(), propertyValue);

            }
        }
        // The per-property totals are stored as JSON in the period's record, which callers always
        // create before calling this method.
        try {
            //保存到对象
            lastRoomEnergyModelMap.get(timeTypeEnum.toString()).setP_jsondata(objectMapper.writeValueAsString(propertyValueMap));

        } catch (Exception ex) {

            LogHelper.logger().error(ex.getMessage());
        }
    }
}
