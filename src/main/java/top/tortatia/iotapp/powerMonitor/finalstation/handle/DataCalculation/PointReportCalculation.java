/*
 * Accumulates per-point statistics for one room over hourly, daily, monthly and yearly periods:
 * alarm-level hit counts, minimum and maximum with their times, average, range and range rate.
 * culPointDataDuledData drives the work for each period type in turn. When the period string has
 * changed, it first writes the previous period to the database. It then folds every current point
 * value into that point's accumulator, resetting the accumulator on a new period, and upserts
 * again either at once or at most every ten minutes. Accumulators live in timeTypePointLimitMap,
 * are reloaded from per-period JSON files in the constructor and are rewritten to those files
 * after each run. saveToDB groups accumulators by point property into one report row per property.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.FinalPointReportJosnModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;
import top.mortise.utils.comm.FileHelper;
import top.mortise.utils.loghelper.LogHelper;

public class PointReportCalculation extends DataCalculationBase {

	/**
	 * Period types are registered before loading because loadLastReportValueData walks timeTypes
	 * and creates one accumulator map per type; the field initializers have already run when this
	 * body executes.
	 */
	public PointReportCalculation(String roomcd) {
		super(roomcd);
		timeTypes.add(TimeTypeEnum.hour);
		timeTypes.add(TimeTypeEnum.day);
		timeTypes.add(TimeTypeEnum.month);
		timeTypes.add(TimeTypeEnum.year);
		loadLastReportValueData();
	}

	/**
	 * Period types are processed in this order on every run, and they decide which JSON files are
	 * loaded and saved.
	 */
	private List<TimeTypeEnum> timeTypes = new ArrayList<TimeTypeEnum>();
	/**
	 * Maps each period type to a map from point code to running accumulator; every registered
	 * period type gets an entry in loadLastReportValueData, even when its file is missing or
	 * unreadable.
	 */
	private ConcurrentHashMap<TimeTypeEnum, ConcurrentHashMap<String, FinalPointReportJosnModel>> timeTypePointLimitMap = new ConcurrentHashMap<>();
	/**
	 * Time of the last throttled save, updated only by the ten-minute branch; it starts at
	 * construction, so the first throttled save of an unchanged period comes ten minutes after
	 * startup.
	 */
	private Date lastTime = new Date();

	// region 私有方法
	private String getDataFilePath(TimeTypeEnum timeType) {
		// A data dir ending in a slash, such as /data/, would give /data//CalculationCurModal/...;
		// the replace collapses the doubled slash, and the file is named by the period type's
		// string form.
		return (GlobleCfg.getFinalCfgModel().getDataDir() + "/CalculationCurModal/PointReport/" + getRoomcd() + "/"
				+ timeType + ".json").replace("//", "/");
	}

	/**
	 * @description 加载最新数据
	 **/
	private void loadLastReportValueData() {
		ConcurrentHashMap<String, FinalPointReportJosnModel> pointLimit = null;
		String fileContent = null;
		FinalPointReportJosnModel[] finalPointReportJosnModels = null;
		for (TimeTypeEnum timeType : timeTypes) {
			try {
				// The empty map is registered before the file is read, so a missing, empty or
				// malformed file still leaves an empty accumulator map for that period.
				pointLimit = new ConcurrentHashMap<String, FinalPointReportJosnModel>();
				timeTypePointLimitMap.put(timeType, pointLimit);
				String fileName = getDataFilePath(timeType);
				// The file is read as GBK, the same encoding saveLastReportValueData writes.
				fileContent = FileHelper.readAllStrByLineFile(fileName, "gbk");
				if (fileContent != null && !fileContent.equals("")) {
					finalPointReportJosnModels = objectMapper.readValue(fileContent,
							FinalPointReportJosnModel[].class);
					if (finalPointReportJosnModels != null) {
						for (FinalPointReportJosnModel finalPointReportJosnModel : finalPointReportJosnModels) {
							// Entries are keyed by point code; if a file lists the same code
							// twice, the later entry wins.
							pointLimit.put(finalPointReportJosnModel.getP_pointcd(), finalPointReportJosnModel);
						}
					}
				}
			} catch (Exception ex) {
				// Only the message is logged, and loading goes on with the next period type.
				LogHelper.logger().error(ex.getMessage());
			}
		}

	}

	/**
	 * @description 保存限额计算数据到文件中
	 **/
	private void saveLastReportValueData() {
		for (TimeTypeEnum timeType : timeTypes) {
			try {
				String fileName = getDataFilePath(timeType);
				ConcurrentHashMap<String, FinalPointReportJosnModel> pointLimit = timeTypePointLimitMap.get(timeType);
				if (pointLimit != null) {
					// Only the accumulators are written, as a JSON array; the point-code keys are
					// rebuilt from each entry's p_pointcd on load.
					String fileContent = objectMapper.writeValueAsString(pointLimit.values());
					FileHelper.writeFile(fileName, fileContent, "gbk");
				}
			} catch (Exception ex) {
				LogHelper.logger().error(ex.getMessage());
			}
		}

	}

	/**
	 * @description 存储数据
	 * @param timeTypeEnum
	 *            数据分类（小时、天、月、年）
	 **/
	private void saveToDB(TimeTypeEnum timeTypeEnum) {

		// Nothing is reported when no point has been accumulated for this period type.
		if (timeTypePointLimitMap.get(timeTypeEnum).size() == 0) {
			return;
		}
		Map<String, Map<String, FinalPointReportJosnModel>> pointPropertyPointReportJsonMap = new HashMap<>();
		Map<String, FinalPointReportJosnModel> pointReportJsonMap = null;
		List<TReportPointModel> tReportPointModels = new ArrayList<>();
		TReportPointModel tReportPointModel = null;
		FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(getRoomcd());
		String creatTime = "";
		FinalPointReportJosnModel finalPointReportJosnModel = null;
		TConfigPointModel tConfigPointModel = null;
		String _pointProperty = "";
		FinalPointValueModel finalPointValueModel = null;

		int dbResult = 0;
		// The upload log type follows the period; day is the default and stays in place for the
		// day period.
		UploadDataTypeEnum uploadDataTypeEnum = UploadDataTypeEnum.Report_point_energy_Day;
		if (timeTypeEnum.equals(TimeTypeEnum.hour))
			uploadDataTypeEnum = UploadDataTypeEnum.Report_point_energy_Hour;
		else if (timeTypeEnum.equals(TimeTypeEnum.month))
			uploadDataTypeEnum = UploadDataTypeEnum.Report_point_energy_Month;
		else if (timeTypeEnum.equals(TimeTypeEnum.year))
			uploadDataTypeEnum = UploadDataTypeEnum.Report_point_energy_Year;
		// First pass: group accumulators by the point's configured property. A point is skipped
		// when it has no current value model, no configuration or an empty property, because
		// _pointProperty then stays empty.
		for (String pointcd : timeTypePointLimitMap.get(timeTypeEnum).keySet()) {
			finalPointReportJosnModel = timeTypePointLimitMap.get(timeTypeEnum).get(pointcd);
			if (finalPointReportJosnModel != null)
				creatTime = finalPointReportJosnModel.getP_createtimes();
			_pointProperty = "";
			// The property is reached through the value model's id, not looked up directly by
			// point code.
			finalPointValueModel = PointsCfg.getInstance(getRoomcd()).getPointValueModel(pointcd);
			if (finalPointReportJosnModel != null && finalPointValueModel != null) {

				tConfigPointModel = PointsCfg.getInstance(getRoomcd())
						.getPointConfigModel(finalPointValueModel.getP_Id());
				if (tConfigPointModel != null) {
					_pointProperty = tConfigPointModel.getP_property();
				}
			}
			if (!_pointProperty.equals("")) {
				if (!pointPropertyPointReportJsonMap.containsKey(_pointProperty)) {
					pointPropertyPointReportJsonMap.put(_pointProperty, new HashMap<String, FinalPointReportJosnModel>());
				}
				pointReportJsonMap = pointPropertyPointReportJsonMap.get(_pointProperty);
				pointReportJsonMap.put(pointcd, finalPointReportJosnModel);
			}

		}

		try {

			// Second pass: one report row per property, whose JSON data is the map from point code
			// to accumulator for that property.
			for (String pointProperty : pointPropertyPointReportJsonMap.keySet()) {

				if (pointPropertyPointReportJsonMap.get(pointProperty).size() > 0) {
					// The first non-null accumulator in HashMap iteration order supplies the row's
					// create time; accumulators reset in the same run share one period string.
					for (String pointCD : pointPropertyPointReportJsonMap.get(pointProperty).keySet()) {
						finalPointReportJosnModel = pointPropertyPointReportJsonMap.get(pointProperty).get(pointCD);
						if (finalPointReportJosnModel != null) {
							creatTime = finalPointReportJosnModel.getP_createtimes();
							break;
						}
					}

					tReportPointModel = new TReportPointModel();
					tReportPointModel.setP_companycd(finalRoomKeyModel.getP_companyCD());
					tReportPointModel.setP_projectcd(finalRoomKeyModel.getP_projectCD());
					tReportPointModel.setP_roomcd(finalRoomKeyModel.getP_roomCD());
					tReportPointModel.setP_createtimes(creatTime);
					tReportPointModel.setP_datatype(pointProperty);
					tReportPointModel.setP_remarks("");
					tReportPointModel.setP_updatetimes(new Date());
					// A serialization failure is only logged; the row is still added, without its
					// JSON data being set.
					try {
						tReportPointModel.setP_jsondata(objectMapper.writeValueAsString(pointPropertyPointReportJsonMap.get(pointProperty)));
					} catch (Exception ex) {
						LogHelper.logger().error(ex.getMessage());
					}
					tReportPointModels.add(tReportPointModel);
				}

			}
			if (tReportPointModels.size() > 0) {
				// Rows are upserted into storage chosen by the period type's string form; a
				// positive result triggers the upload log entry.
				dbResult = ImplUtils.gettReportPointStatic().upInserts(timeTypeEnum.toString(), tReportPointModels);
				if (dbResult > 0) {
					StringBuffer sb = new StringBuffer();
					// Builds a comma-prefixed list of distinct create times, so rows with times A,
					// A and B give ",A,B".
					HashSet<String> times = Sets.newHashSet();
					boolean noExists = false;
					for (TReportPointModel model : tReportPointModels) {
						noExists = times.add(model.getP_createtimes());
						if(noExists) {
							sb.append(",");
							sb.append(model.getP_createtimes());
						}
					}
					ImplUtils.gettLogUploadStatic().insert(uploadDataTypeEnum, timeTypeEnum, getRoomcd(),
							sb.toString());
				}
			}
		} catch (Exception ex) {
			// Any storage failure is only logged, and the in-memory accumulators are left
			// untouched.
			LogHelper.logger().error(ex.getMessage());
		}
	}

	/**
	 * @description 重置点位的限额数据模型为开始
	 * @param finalPointReportJosnModel
	 *            累计模型
	 * @param timeStr
	 *            新的统计周期
	 **/
	private void resetPointReportModel(FinalPointReportJosnModel finalPointReportJosnModel, String timeStr) {

		// Called when an accumulator is first created or its period string no longer matches;
		// every counter, total and extreme restarts for the period timeStr.
		finalPointReportJosnModel.setP_createtimes(timeStr);
		finalPointReportJosnModel.setP_max1count(0);
		finalPointReportJosnModel.setP_max2count(0);
		finalPointReportJosnModel.setP_max3count(0);
		finalPointReportJosnModel.setP_max4count(0);
		finalPointReportJosnModel.setP_max5count(0);
		finalPointReportJosnModel.setP_min1count(0);
		finalPointReportJosnModel.setP_min2count(0);
		finalPointReportJosnModel.setP_min3count(0);
		finalPointReportJosnModel.setP_min4count(0);
		finalPointReportJosnModel.setP_min5count(0);

		finalPointReportJosnModel.setCalculationCount(0);

		finalPointReportJosnModel.setP_avgvalues(0d);
		finalPointReportJosnModel.setP_diffrate(0d);
		finalPointReportJosnModel.setP_diffvalues(0d);
		finalPointReportJosnModel.setP_maxvalues(-Double.MAX_VALUE);
		// Min starts at Double.MAX_VALUE and max at -Double.MAX_VALUE, so the first sample always
		// becomes both the minimum and the maximum.
		finalPointReportJosnModel.setP_minvalues(Double.MAX_VALUE);
		// These times hold only until the first sample sets new extremes in updatePointLimitModel.
		finalPointReportJosnModel.setP_mintimes(new Date());
		finalPointReportJosnModel.setP_maxtimes(new Date());

		finalPointReportJosnModel.setCalculationTotalValue(0d);

	}

	/**
	 * @description 更新点位的限额数据模型
	 * @param finalPointValueModel
	 *            实时数据模型
	 * @param finalPointReportJosnModel
	 *            累计模型
	 * @param tConfigPointModel
	 *            点位数据模型
	 * @param updateTime
	 *            实时数据更新时间
	 **/
	private void updatePointLimitModel(FinalPointValueModel finalPointValueModel,
			FinalPointReportJosnModel finalPointReportJosnModel, TConfigPointModel tConfigPointModel,
			Date updateTime) {
		// 最大报警
		if (tConfigPointModel.getP_alarm1maxvalue() != null
				&& finalPointValueModel.getP_value() >= tConfigPointModel.getP_alarm1maxvalue()) {
			// 大于最大报警第五级
			if (tConfigPointModel.getP_alarm5maxvalue() != null
					&& finalPointValueModel.getP_value() >= tConfigPointModel.getP_alarm5maxvalue()) {
				// Upper alarm levels are tested from level 5 downward, so a sample counts once, in
				// the highest level it reaches, and level 1 is the fallback once the outer level-1
				// threshold is met. For example, with thresholds 10 at level 1, 20 at level 3 and
				// 30 at level 5, levels 2 and 4 unset, and a value of 25, only p_max3count is
				// incremented.
				finalPointReportJosnModel.setP_max5count(finalPointReportJosnModel.getP_max5count() + 1);
				// 大于最大报警第四级
			} else if (tConfigPointModel.getP_alarm4maxvalue() != null
					&& finalPointValueModel.getP_value() >= tConfigPointModel.getP_alarm4maxvalue()) {
				finalPointReportJosnModel.setP_max4count(finalPointReportJosnModel.getP_max4count() + 1);
				// 大于最大报警第三级
			} else if (tConfigPointModel.getP_alarm3maxvalue() != null
					&& finalPointValueModel.getP_value() >= tConfigPointModel.getP_alarm3maxvalue()) {
				finalPointReportJosnModel.setP_max3count(finalPointReportJosnModel.getP_max3count() + 1);
				// 大于最大报警第二级
			} else if (tConfigPointModel.getP_alarm2maxvalue() != null
					&& finalPointValueModel.getP_value() >= tConfigPointModel.getP_alarm2maxvalue()) {
				finalPointReportJosnModel.setP_max2count(finalPointReportJosnModel.getP_max2count() + 1);
				// 大于最大报警第一级
			} else {
				finalPointReportJosnModel.setP_max1count(finalPointReportJosnModel.getP_max1count() + 1);
			}
			// 最小报警
		} else if (tConfigPointModel.getP_alarm1minvalue() != null
				&& finalPointValueModel.getP_value() <= tConfigPointModel.getP_alarm1minvalue()) {
			// 小于最小报警第五级
			if (tConfigPointModel.getP_alarm5minvalue() != null
					&& finalPointValueModel.getP_value() <= tConfigPointModel.getP_alarm5minvalue()) {
				// Lower levels mirror the upper ones using <= and are checked only when the upper
				// level-1 threshold was not reached; a null level-1 threshold turns off counting
				// in that direction.
				finalPointReportJosnModel.setP_min5count(finalPointReportJosnModel.getP_min5count() + 1);
				// 小于最小报警第四级
			} else if (tConfigPointModel.getP_alarm4minvalue() != null
					&& finalPointValueModel.getP_value() <= tConfigPointModel.getP_alarm4minvalue()) {
				finalPointReportJosnModel.setP_min4count(finalPointReportJosnModel.getP_min4count() + 1);
				// 小于最小报警第三级
			} else if (tConfigPointModel.getP_alarm3minvalue() != null
					&& finalPointValueModel.getP_value() <= tConfigPointModel.getP_alarm3minvalue()) {
				finalPointReportJosnModel.setP_min3count(finalPointReportJosnModel.getP_min3count() + 1);
				// 小于最小报警第二级
			} else if (tConfigPointModel.getP_alarm2minvalue() != null
					&& finalPointValueModel.getP_value() <= tConfigPointModel.getP_alarm2minvalue()) {
				finalPointReportJosnModel.setP_min2count(finalPointReportJosnModel.getP_min2count() + 1);
				// 小于最小报警第一级
			} else {
				finalPointReportJosnModel.setP_min1count(finalPointReportJosnModel.getP_min1count() + 1);
			}

		}
		// Strict comparisons keep the time of the first occurrence when a later sample only ties
		// the current extreme.
		if (finalPointValueModel.getP_value() > finalPointReportJosnModel.getP_maxvalues()) {
			finalPointReportJosnModel.setP_maxvalues(finalPointValueModel.getP_value());
			finalPointReportJosnModel.setP_maxtimes(updateTime);
		}
		if (finalPointValueModel.getP_value() < finalPointReportJosnModel.getP_minvalues()) {
			finalPointReportJosnModel.setP_minvalues(finalPointValueModel.getP_value());
			finalPointReportJosnModel.setP_mintimes(updateTime);
		}
		// The running total and count feed the average below.
		finalPointReportJosnModel
				.setCalculationTotalValue(finalPointReportJosnModel.getCalculationTotalValue() + finalPointValueModel.getP_value());
		finalPointReportJosnModel.setCalculationCount(finalPointReportJosnModel.getCalculationCount() + 1);

		// When p_limitNotop equals 1, the average leaves out one minimum and one maximum sample
		// and is updated only once more than two samples exist; until then it keeps its earlier
		// value, which is 0 after a reset. Samples 1, 2 and 9 give (12 - 1 - 9) / 1 = 2 here,
		// against 12 / 3 = 4 for the plain mean below.
		if (tConfigPointModel.getP_limitNotop().equals(1)) {
			if (finalPointReportJosnModel.getCalculationCount() > 2) {
				finalPointReportJosnModel.setP_avgvalues(
						(finalPointReportJosnModel.getCalculationTotalValue()
								- finalPointReportJosnModel.getP_minvalues() - finalPointReportJosnModel.getP_maxvalues())
								/ (finalPointReportJosnModel.getCalculationCount()-2));
			}
		} else
			finalPointReportJosnModel.setP_avgvalues(finalPointReportJosnModel.getCalculationTotalValue()
					/ finalPointReportJosnModel.getCalculationCount());
		// Range and range rate use the extremes across the whole period, so a max of 10 and a min
		// of 4 give a diff of 6 and a rate of 0.6; a zero maximum sets the rate to 0 rather than
		// dividing by zero.
		finalPointReportJosnModel
				.setP_diffvalues(finalPointReportJosnModel.getP_maxvalues() - finalPointReportJosnModel.getP_minvalues());
		if (finalPointReportJosnModel.getP_maxvalues() != 0) {
			finalPointReportJosnModel.setP_diffrate(
					(finalPointReportJosnModel.getP_maxvalues() - finalPointReportJosnModel.getP_minvalues())
							/ finalPointReportJosnModel.getP_maxvalues());

		} else {
			finalPointReportJosnModel.setP_diffrate(0d);
		}

	}

	// endregion

	/**
	 * @description 计算数据点数据报表数据
	 * @param culTime
	 *            计算时间
	 * @param tConfigCalculationModel
	 *            计算点
	 * @param jobExecutionContext
	 *            任务执行主体
	 **/
	public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel,
			JobExecutionContext jobExecutionContext) {
		try {
			// These are all current point values of the room; nothing is computed or saved when
			// this is null.
			Collection<FinalPointValueModel> finalPointValueModels = PointsCfg.getInstance(getRoomcd())
					.getPointValueModels();
			if (finalPointValueModels != null) {

				ConcurrentHashMap<String, FinalPointReportJosnModel> pointLimitMap = null;
				// The copy of culTime serves both as the period reference and as the sample time
				// for max and min.
				Date nowTime = new Date(culTime.getTime());

				String receivedTimeStr = "";
				String creatTime = "";
				// The timestamp is captured once per run, so once ten minutes have passed, every
				// period type whose period is unchanged is saved in this run, not only the first
				// one.
				Long lastTimeStamp = lastTime.getTime();
				for (TimeTypeEnum timeType : timeTypes) {
					creatTime = "";
					// This is the period string for the current time at this granularity;
					// accumulators carrying a different string belong to an earlier period.
					receivedTimeStr = ReceivedTimeUtil.convertReceivedTimeStr(nowTime, timeType);
					pointLimitMap = timeTypePointLimitMap.get(timeType);
					try {
						if (pointLimitMap != null && pointLimitMap.size() > 0) {
							// The create time of one arbitrary accumulator stands for the whole
							// map.
							for (Iterator it = pointLimitMap.keySet().iterator(); it.hasNext();) {
								String pointcd = (String) it.next();
								creatTime = pointLimitMap.get(pointcd).getP_createtimes();
								break;
							}
							// The period has rolled over, so the previous period's totals are
							// written before the loop below resets them; a failure here is logged
							// and the run continues.
							if (!creatTime.equals(receivedTimeStr)) {
								saveToDB(timeType);
								// 存储数据到数据库
							}
						}
					} catch (Exception ex) {
						LogHelper.logger().error("saveToDBLastTime:" + timeType + ";" + ex.getMessage());
					}

					try {
						for (FinalPointValueModel finalPointValueModel : finalPointValueModels) {

							TConfigPointModel tConfigPointModel = PointsCfg.getInstance(getRoomcd())
									.getPointConfigModel(finalPointValueModel.getP_Id());
							if (tConfigPointModel != null) {
								
								if(finalPointValueModel.getP_pointcd().indexOf("V000P-SUMIN") > -1 ){
									
								}
								// The calculation config lists allowed properties with leading and
								// trailing commas, such as ",A,B,"; a point whose property is not
								// listed has its accumulator dropped and is not counted.
								if (tConfigCalculationModel.getP_pointproterty()
										.indexOf("," + tConfigPointModel.getP_property() + ",") < 0) {// 不包含属性
									if (pointLimitMap.containsKey(tConfigPointModel.getP_pointcd())) {
										pointLimitMap.remove(tConfigPointModel.getP_pointcd());
									}
									continue;
								}
								// Accumulators are keyed by the configured point code; a new one
								// starts in the current period, and an existing one from an older
								// period is restarted.
								FinalPointReportJosnModel finalPointReportJosnModel = pointLimitMap
										.get(tConfigPointModel.getP_pointcd());
								if (finalPointReportJosnModel == null) {
									finalPointReportJosnModel = new FinalPointReportJosnModel();
									finalPointReportJosnModel.setP_pointcd(tConfigPointModel.getP_pointcd());
									resetPointReportModel(finalPointReportJosnModel, receivedTimeStr);
									pointLimitMap.put(finalPointReportJosnModel.getP_pointcd(),
											finalPointReportJosnModel);
								} else if (!receivedTimeStr.equals(finalPointReportJosnModel.getP_createtimes())) {
									// 重置统计时间和最大值最小值
									resetPointReportModel(finalPointReportJosnModel, receivedTimeStr);
								}

								// The sample time recorded for extremes is the calculation time,
								// not the point's own update time.
								updatePointLimitModel(finalPointValueModel, finalPointReportJosnModel,
										tConfigPointModel, nowTime);

							}
						}
					} catch (Exception exxx) {
						LogHelper.logger().error(exxx.getMessage());
					}
					// creatTime was read before this run's updates. If it matched the current
					// period, the upsert is throttled to once per 600000 ms (ten minutes) from
					// lastTime; if the period changed or the map started empty, the fresh period
					// is upserted at once.
					if (!creatTime.equals("") && creatTime.equals(receivedTimeStr)) {
						if (nowTime.getTime() - lastTimeStamp > 600000) {
							lastTime = nowTime;
							saveToDB(timeType);// 每10分钟保存一次
						}
					} else {
						saveToDB(timeType);
					}
				}
				// Every period map is written to its JSON file on each run, whether or not the
				// database was updated.
				saveLastReportValueData();
			}
		} catch (Exception ex) {
			LogHelper.logger().error(ex.getMessage());
		}
	}

}
