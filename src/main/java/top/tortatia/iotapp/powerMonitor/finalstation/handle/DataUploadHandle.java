/*
 * Uploads pending upload-log rows to a remote HTTP service in batches, then deletes the rows that
 * were handled. uploadHistoryLog reads a batch and routes each row by its type string to a
 * builder. The builder loads the records that the row's msgid points to, turns them into JSON with
 * the shared ObjectMapper, and passes the text to uploadToServer, which posts it through
 * uploadDataToServer. Point-value and report rows are grouped first, so each type, room and msgid
 * key is uploaded once. The ids of handled rows are deleted in a single call, and a full batch
 * with deletions leads to a recursive call for the next batch.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xerial.snappy.Snappy;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.PointValueHistoryForUploadModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.PowerMonitorFinalCfgModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.TLogUploadModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.netutils.HttpRequestUtil;
import top.mortise.utils.netutils.HttpResponseModel;
import top.mortise.utils.webApiResult.ResultCode;
import top.mortise.utils.webApiResult.ResultObject;

/**
 * Every member is static, so all callers share the timestamp and the ObjectMapper declared below.
 */
public class DataUploadHandle {

    /**
     * 上传服务器最后时间
     */
    public static long getLastUploadTime() {
        // The value is set after each uploadDataToServer call that returns normally. That includes
        // calls made while uploading is switched off in configuration, because those return 1
        // without sending a request.
        return lastUploadTime;
    }

    /**
     * Starts at class-load time, so before any upload the getter returns that moment rather than
     * zero.
     */
    private static long lastUploadTime = System.currentTimeMillis();
    /**
     * Serializes the records in every builder, and parses the server's JSON reply in
     * uploadDataToServer.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 上传日志请求数据
     *
     * @param tLogUploadModel 上传数据日志
     * @param msg             上传内容
     */
    private static boolean uploadToServer(TLogUploadModel tLogUploadModel, String msg) {
        // Returns true when the row may be deleted. Empty content counts as done, so a log row
        // whose source record no longer exists is dropped rather than retried. A lookup that
        // failed does not reach this method: its row is kept.
        try {
            if (msg == null || "".equals(msg)) {
                return true;
            }
            // Any result of 0 or less keeps the row: -2 for a failed request, -1 for a server or
            // parse error, 0 for empty content.
            int uploadResult = uploadDataToServer(tLogUploadModel.getPUploaddatatypeenum()
                    , tLogUploadModel.getP_roomcd()
                    , msg);
            // Updated after every call that returns, whatever its result, so it marks the last
            // attempt and not the last success.
            lastUploadTime = System.currentTimeMillis();
            if (uploadResult <= 0) {
                return false;
            }
        } catch (Exception ex) {
            // An exception here returns false, so the row stays in the table and is tried again in
            // a later run.
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * @return -2：服务器接口请求失败; -1:服务器返回服务异常或者返回结果序列化异常; 0:不需要执行上传;1:操作成功
     */
    private static int uploadDataToServer(String uploadDataTypeEnum
            , String roomcd, String content) {
        //是否上传数据到服务器
        if (!GlobleCfg.getFinalCfgModel().isUploadDataToServer()) {
            // With uploading switched off this still reports success, so callers delete their log
            // rows and the queued data is dropped instead of held.
            return 1;
        }
        if (content == null || content.equals("")) {
            return 0;
        }
        try {
            String url = "";
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> header = new HashMap<String, String>();
            // The room's company, project, room code and key come from global configuration. A
            // room with no entry returns -1 and its row is kept.
            FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
            if (finalRoomKeyModel == null) {
                return -1;
            }
            // These four identity values are sent as request parameters in both the compressed and
            // the plain mode.
            params.put("companycd", finalRoomKeyModel.getP_companyCD());
            params.put("projectcd", finalRoomKeyModel.getP_projectCD());
            params.put("roomcd", finalRoomKeyModel.getP_roomCD());
            params.put("key", finalRoomKeyModel.getP_key());
            HttpResponseModel responseModel = null;
            try {
                if (GlobleCfg.getFinalCfgModel().isCompressDataUpload()) {
                    // The endpoint is the configured base followed by "upload" and the type
                    // string; for example, type "Alarm" ends the URL with "uploadAlarm".
                    url = GlobleCfg.getFinalCfgModel().getFinalUploadByCompressDataApiUrl()
                            + "upload" + uploadDataTypeEnum;
                    // The UTF-8 text is Snappy-compressed and posted as binary content named
                    // "msg", next to the identity parameters.
                    byte[] bytes = Snappy.compress(content, "UTF-8");
                    responseModel = HttpRequestUtil.doPost(url, null, params, header, "msg", bytes);
                } else {
                    url = GlobleCfg.getFinalCfgModel().getFinalUploadDataApiUrl()
                            + "upload" + uploadDataTypeEnum;
                    //如果使用x-www-form-urlencoded方式，请转码
                    params.put("msg", URLEncoder.encode(content, "UTF-8"));
                    responseModel = HttpRequestUtil.doPost(url, params, header);
                }
            } catch (Exception ex) {
                // A failed request leaves responseModel null, so it is reported as -2 by the
                // branch below rather than -1 by the outer catch.
                LogHelper.logger().error(ex.getMessage());
            }
            // Only an HTTP 200 reply is read; a null response or any other status returns -2.
            if (responseModel != null && responseModel.getCode() == 200) {
                // A body that is not a valid result object throws, and the outer catch turns that
                // into -1.
                ResultObject<Integer> resultObject = objectMapper.readValue(responseModel.getContent(),
                        new TypeReference<ResultObject<Integer>>() {
                        });
                if (resultObject != null) {
                    // Only ResultCode.OperateOk counts as success; every other code is logged
                    // together with the content and returns -1.
                    if (resultObject.getCode().equals(ResultCode.OperateOk)) {
                        return 1;
                    } else {
                        LogHelper.logger("WebApiRequest")
                                .error("uploadDataToServer,服务器返回:" + resultObject.getCode() + "。数据：" + content);
                        return -1;
                    }
                } else {
                    LogHelper.logger("WebApiRequest")
                            .error("uploadDataToServer,服务器返回结果序列化异常" + content);
                    return -1;
                }
            } else {
                LogHelper.logger("WebApiRequest")
                        .error("uploadDataToServer,服务器接口请求失败" + content);
                return -2;
            }
        } catch (Exception ex) {
            // The log line holds the content but not the exception message.
            LogHelper.logger("WebApiRequest").error("uploadDataToServer,执行终端更新配置操作异常，" + content);
            return -1;
        }
    }

    /**
     * 上传历史日志
     */
    public static void uploadHistoryLog(boolean OPTIMIZEtable) {
        // Ids from both passes below are collected here and removed in one delete call near the
        // end.
        List<Long> toDelete = new ArrayList<>();
        try {
            List<TLogUploadModel> tLogUploadModels = null;
            // The configured batch size limits the select and is also the threshold for reading
            // another batch.
            int logCount = PowerMonitorFinalCfgModel.getHistoryOnceGetFromData();
            try {
                // If the select fails the list stays null, the upload and delete steps are
                // skipped, and only the optional table optimize runs.
                tLogUploadModels = ImplUtils.gettLogUploadStatic().select(logCount);
            } catch (Exception ex) {
                LogHelper.logger("debugRecord").error("查询日志失败" + ex.getMessage());
            }
            if (tLogUploadModels != null) {
                Map<String, TLogUploadModel> uploadDataTypeEnumTimeLogMap = new HashMap<>();

                String key = "";
                boolean uploaded = false;
                for (TLogUploadModel tLogUploadModel : tLogUploadModels) {
                    // Once the application is stopping, the remaining rows are skipped. The
                    // grouped pass below still runs for entries collected before that, and rows
                    // already handled are still deleted.
                    if (GlobleCfg.applicationStoping) {
                        continue;
                    }
                    uploaded = false;
                    try {
                        // The first five types are matched exactly and uploaded at once, one
                        // request per row.
                        if (tLogUploadModel.getPUploaddatatypeenum().equals(UploadDataTypeEnum.Alarm.toString())) {
                            uploaded = getAlarmMsg(tLogUploadModel);
                        } else
                            if (tLogUploadModel.getPUploaddatatypeenum().equals(UploadDataTypeEnum.AlarmList.toString())) {
                                uploaded = getAlarmListMsg(tLogUploadModel);
                            } else
                                if (tLogUploadModel.getPUploaddatatypeenum().equals(UploadDataTypeEnum.RealTimeAlarm.toString())) {
                                    uploaded = getRealTimeAlarmMsg(tLogUploadModel);
                                } else
                                    if (tLogUploadModel.getPUploaddatatypeenum().equals(UploadDataTypeEnum.RealTimeAlarmList.toString())) {
                                        uploaded = getRealTimeAlarmListMsg(tLogUploadModel);
                                    } else
                                        if (tLogUploadModel.getPUploaddatatypeenum().equals(UploadDataTypeEnum.Point_variance_ratio.toString())) {
                                            uploaded = getPoint_variance_ratioMsg(tLogUploadModel);
                                        } else
                                            if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Point_Value_Day.toString().substring(0, 12))) {
                                                // Example key: type T, room "R1" and msgid "m" give
                                                // "T_R1_m". The first row with a key is stored for
                                                // the grouped pass. A later row with the same key is
                                                // marked done here and deleted without a request of
                                                // its own.
                                                key = tLogUploadModel.getPUploaddatatypeenum() + "_" + tLogUploadModel.getP_roomcd() + "_" + tLogUploadModel.getPMsgid();
                                                //合并冲突的上传数据
                                                if (uploadDataTypeEnumTimeLogMap.containsKey(key)) {
                                                    uploaded = true;
                                                }
                                                uploadDataTypeEnumTimeLogMap.putIfAbsent(key, tLogUploadModel);
                                            } else
                                                if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Report_point_energy_Day.toString().substring(0, 20))) {
                                                    key = tLogUploadModel.getPUploaddatatypeenum() + "_" + tLogUploadModel.getP_roomcd() + "_" + tLogUploadModel.getPMsgid();
                                                    //合并冲突的上传数据
                                                    if (uploadDataTypeEnumTimeLogMap.containsKey(key)) {
                                                        uploaded = true;
                                                    }
                                                    uploadDataTypeEnumTimeLogMap.putIfAbsent(key, tLogUploadModel);
                                                } else
                                                    if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Report_room_energy_Day.toString().substring(0, 19))) {
                                                        key = tLogUploadModel.getPUploaddatatypeenum() + "_" + tLogUploadModel.getP_roomcd() + "_" + tLogUploadModel.getPMsgid();
                                                        //合并冲突的上传数据
                                                        if (uploadDataTypeEnumTimeLogMap.containsKey(key)) {
                                                            uploaded = true;
                                                        }
                                                        uploadDataTypeEnumTimeLogMap.putIfAbsent(key, tLogUploadModel);
                                                    }
                        // A row whose type matches no branch keeps uploaded false and stays in the
                        // table. So does the first row of a group, whose outcome is decided in the
                        // grouped pass.
                        if (uploaded) {
                            toDelete.add(tLogUploadModel.getPId());
                        }
                    } catch (Exception ex) {
                        LogHelper.logger().error(ex.getMessage());
                    }
                }
                if (uploadDataTypeEnumTimeLogMap.size() > 0) {
                    //上传合并的日志
                    for (String ukey : uploadDataTypeEnumTimeLogMap.keySet()) {
                        try {
                            uploaded = false;
                            TLogUploadModel tLogUploadModel = uploadDataTypeEnumTimeLogMap.get(ukey);
                            // The same prefix tests as in the first pass pick the builder for the
                            // stored row.
                            if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Point_Value_Day.toString().substring(0, 12))) {
                                uploaded = getPoint_ValueMsg(tLogUploadModel);
                            } else if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Report_point_energy_Day.toString().substring(0, 20))) {
                                uploaded = getReport_point_energyMsg(tLogUploadModel);
                            } else if (tLogUploadModel.getPUploaddatatypeenum().startsWith(UploadDataTypeEnum.Report_room_energy_Day.toString().substring(0, 19))) {
                                uploaded = getReport_room_energyMsg(tLogUploadModel);
                            }
                            // If this upload fails, only this row is kept. Its duplicates were
                            // added to toDelete in the first pass and are deleted anyway.
                            if (uploaded) {
                                toDelete.add(tLogUploadModel.getPId());
                            }
                        } catch (Exception ex) {
                            LogHelper.logger().error(ex.getMessage());
                        }
                    }
                }
                // The deletion runs before the recursive call below. If it fails, nothing was
                // deleted, and no further batch is read in this run.
                try {
                    LogHelper.logger().info("todelete" + toDelete.size());
                    if (toDelete.size() > 0) {
                        ImplUtils.gettLogUploadStatic().deleteByPrimaryKeys(toDelete);
                    }
                } catch (Exception ex) {
                    LogHelper.logger().error(ex.getMessage());
                    toDelete.clear();
                }
                //处理完以上数据，如果取数数量等同于配置数量且删除了行，将进入递归获取剩下的数据
                // A full batch of which nothing was deleted would be selected again as it is.
                if (tLogUploadModels.size() >= logCount && toDelete.size() > 0) {
                    // The two collections are cleared before the nested call, since this frame's
                    // data is no longer needed.
                    tLogUploadModels.clear();
                    uploadDataTypeEnumTimeLogMap.clear();
                    // Nested calls pass false, so only the outermost call optimizes the table, and
                    // it does so after every nested batch has finished.
                    uploadHistoryLog(false);
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
        // A failure of the optimize step is ignored without logging.
        try {
            if (OPTIMIZEtable) {
                ImplUtils.gettLogUploadStatic().OPTIMIZEtable();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 获取报警请求数据
     *
     * @param tLogUploadModel
     */
    private static boolean getAlarmMsg(TLogUploadModel tLogUploadModel) {
        // msg stays empty when the room has no configured key or no alarm has the id in msgid.
        // uploadToServer treats empty content as done, so the row is deleted.
        String msg = "";
        try {
            FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(tLogUploadModel.getP_roomcd());
            if (finalRoomKeyModel != null) {
                TManageAlarmModel tManageAlarmModel = ImplUtils.gettManageAlarmStatic().selectByPrimaryKey(
                        finalRoomKeyModel.getP_companyCD(),
                        finalRoomKeyModel.getP_projectCD(),
                        tLogUploadModel.getP_roomcd(),
                        tLogUploadModel.getPMsgid()
                );
                if (tManageAlarmModel != null) {
                    msg = objectMapper.writeValueAsString(tManageAlarmModel);
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取报警请求数据
     *
     * @param tLogUploadModel
     */
    private static boolean getAlarmListMsg(TLogUploadModel tLogUploadModel) {
        // msgid holds comma-separated alarm ids. For example, "a,,b" splits into "a", "" and "b",
        // and the empty piece is skipped.
        String msg = "";
        try {
            FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(tLogUploadModel.getP_roomcd());
            String[] p_Msgids = tLogUploadModel.getPMsgid().split(",");
            List<TManageAlarmModel> tManageAlarmModels = new ArrayList<>();
            if (p_Msgids != null) {
                for (String p_Msgid : p_Msgids) {
                    if (!"".equals(p_Msgid)) {
                        // Ids with no stored alarm are left out. If none is found, msg stays empty
                        // and the row is deleted without a request.
                        TManageAlarmModel tManageAlarmModel = ImplUtils.gettManageAlarmStatic().selectByPrimaryKey(
                                finalRoomKeyModel.getP_companyCD(),
                                finalRoomKeyModel.getP_projectCD(),
                                tLogUploadModel.getP_roomcd(),
                                p_Msgid);
                        if (tManageAlarmModel != null) {
                            tManageAlarmModels.add(tManageAlarmModel);
                        }
                    }
                }
            }
            if (tManageAlarmModels.size() > 0) {
                // The alarms found are sent as one JSON array in a single request.
                msg = objectMapper.writeValueAsString(tManageAlarmModels);
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取实时报警请求数据
     *
     * @param tLogUploadModel
     */
    private static boolean getRealTimeAlarmMsg(TLogUploadModel tLogUploadModel) {
        // A missing realtime alarm leaves msg empty, so the row is deleted without a request.
        String msg = "";
        try {
            // msgid must parse as an int. If it does not, or the lookup throws, the row is kept.
            TRealtimeAlarmModel realtimeAlarmModel = ImplUtils.gettRealtimeAlarmStatic().selectByPrimaryKey(Integer.valueOf(tLogUploadModel.getPMsgid()), tLogUploadModel.getP_roomcd());
            if (realtimeAlarmModel != null) {
                msg = objectMapper.writeValueAsString(realtimeAlarmModel);
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取实时报警数据
     *
     * @param tLogUploadModel
     */
    private static boolean getRealTimeAlarmListMsg(TLogUploadModel tLogUploadModel) {
        String msg = "";
        try {
            // msgid holds comma-separated int ids. One id that does not parse aborts the whole
            // list, and the row is kept.
            String[] p_Msgids = tLogUploadModel.getPMsgid().split(",");
            List<TRealtimeAlarmModel> tRealtimeAlarmModels = new ArrayList<>();
            if (p_Msgids != null) {
                for (String p_Msgid : p_Msgids) {
                    if (!"".equals(p_Msgid)) {
                        // Each id is looked up on its own with the row's room code, and only the
                        // records found are added to the list.
                        TRealtimeAlarmModel realtimeAlarmModel = ImplUtils.gettRealtimeAlarmStatic().selectByPrimaryKey(Integer.valueOf(p_Msgid), tLogUploadModel.getP_roomcd());
                        if (realtimeAlarmModel != null) {
                            tRealtimeAlarmModels.add(realtimeAlarmModel);
                        }
                    }
                }
            }
            if (tRealtimeAlarmModels.size() > 0) {
                // All records found go out in one array; if none are found the row is deleted.
                msg = objectMapper.writeValueAsString(tRealtimeAlarmModels);
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取超差请求数据
     *
     * @param tLogUploadModel
     */
    private static boolean getPoint_variance_ratioMsg(TLogUploadModel tLogUploadModel) {
        String msg = "";
        try {
            // msgid must parse as a long. A missing row leaves msg empty; a failed parse or
            // lookup keeps the log row.
            TPointVarianceRatioModel tPointVarianceRatioModel = ImplUtils.gettPointVarianceRatioStatic().selectByPrimaryKey(Long.valueOf(tLogUploadModel.getPMsgid()), tLogUploadModel.getP_roomcd());
            if (tPointVarianceRatioModel != null) {
                // The single record is sent as a JSON object and not wrapped in an array.
                msg = objectMapper.writeValueAsString(tPointVarianceRatioModel);
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取点位点值数据
     *
     * @param tLogUploadModel
     */
    private static boolean getPoint_ValueMsg(TLogUploadModel tLogUploadModel) {

        // Here msgid is JSON, not an id: it is parsed into PointValueHistoryForUploadModel, whose
        // times and properties drive the queries.
        String msg = "";
        try {
            List<TPointValueModel> tPointValueModels = new ArrayList<>();

            if (tLogUploadModel.getPMsgid() != null && !"".equals(tLogUploadModel.getPMsgid())) {
                FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(tLogUploadModel.getP_roomcd());
                if (finalRoomKeyModel != null) {

                    // Malformed JSON throws, and the catch keeps the row; a missing room key
                    // leaves msg empty, and the row is deleted.
                    PointValueHistoryForUploadModel pointValueHistoryForUploadModel
                            = objectMapper.readValue(tLogUploadModel.getPMsgid(),
                            PointValueHistoryForUploadModel.class);

                    // If times or properties are missing, no query runs and msg stays empty, so
                    // the row is deleted.
                    if (pointValueHistoryForUploadModel != null
                            && pointValueHistoryForUploadModel.getProperties() != null
                            && pointValueHistoryForUploadModel.getTimes() != null) {

                        // One query per time, filtered by the row's time type, the room identity
                        // and the property list. For example, two times give two queries whose
                        // results are joined into one upload.
                        for (String time : pointValueHistoryForUploadModel.getTimes()) {
                            List<TPointValueModel> dTPointValueModels = ImplUtils.gettPointValueStatic().selectByReceivedTime(
                                    tLogUploadModel.getPTimetype(),
                                    finalRoomKeyModel.getP_companyCD(),
                                    finalRoomKeyModel.getP_projectCD(),
                                    finalRoomKeyModel.getP_roomCD(), time,
                                    new ArrayList<String>(pointValueHistoryForUploadModel.getProperties())
                            );
                            if (dTPointValueModels != null && dTPointValueModels.size() > 0) {
                                tPointValueModels.addAll(dTPointValueModels);
                            }

                        }

                    }
                    if (tPointValueModels != null && tPointValueModels.size() > 0) {
                        msg = objectMapper.writeValueAsString(tPointValueModels);
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }


    /**
     * 获取点位能效报表数据
     *
     * @param tLogUploadModel
     */
    private static boolean getReport_point_energyMsg(TLogUploadModel tLogUploadModel) {
        // msgid holds comma-separated creation times; for example, "t1,t2" runs two queries and
        // adds their results in that order.
        String msg = "";
        try {
            List<TReportPointModel> tReportPointModels = new ArrayList<>();
            if (tLogUploadModel.getPMsgid() != null && !"".equals(tLogUploadModel.getPMsgid())) {
                String[] times = tLogUploadModel.getPMsgid().split(",");
                for (String time : times) {
                    if (time.equals("")) {
                        continue;
                    }
                    // The room key is looked up again for each time. If it is missing, that time
                    // adds nothing, and if no time adds anything the row is deleted.
                    FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(tLogUploadModel.getP_roomcd());
                    if (finalRoomKeyModel != null) {
                        List<TReportPointModel> models = ImplUtils.gettReportPointStatic().selectByCreatTime(
                                tLogUploadModel.getPTimetype(),
                                finalRoomKeyModel.getP_companyCD(),
                                finalRoomKeyModel.getP_projectCD(),
                                finalRoomKeyModel.getP_roomCD(), time);
                        if (models != null && models.size() > 0) {
                            tReportPointModels.addAll(models);
                        }

                    }
                }
                if (tReportPointModels.size() > 0) {
                    // All report rows found for all times are sent as one JSON array.
                    msg = objectMapper.writeValueAsString(tReportPointModels);
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }

    /**
     * 获取机房能效报表数据
     *
     * @param tLogUploadModel
     */
    private static boolean getReport_room_energyMsg(TLogUploadModel tLogUploadModel) {
        // Here msgid is a single creation time, not a list, and the query returns at most one room
        // energy record.
        String msg = "";
        try {
            FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(tLogUploadModel.getP_roomcd());

            if (finalRoomKeyModel != null) {
                TReportRoomEnergyModel tReportRoomEnergyModel = ImplUtils.gettReportRoomEnergyStatic().selectByCreatTime(
                        tLogUploadModel.getPTimetype(),
                        finalRoomKeyModel.getP_companyCD(),
                        finalRoomKeyModel.getP_projectCD(),
                        finalRoomKeyModel.getP_roomCD(), tLogUploadModel.getPMsgid());
                // If no record exists for that time, msg stays empty and the log row is deleted
                // without a request.
                if (tReportRoomEnergyModel != null) {
                    msg = objectMapper.writeValueAsString(tReportRoomEnergyModel);
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
            return false;
        }
        return uploadToServer(tLogUploadModel, msg);
    }
}
