/*
 * Asks a vendor HTTP data API for readings of every point configured for a room and stores and
 * uploads the results. sendMsg reads the API settings from the task's remote endpoint JSON and the
 * company, project and room codes from the task's datagram JSON. It signs those codes, a JSON list
 * of point codes and a timestamp with MD5 through concatParms, then posts them as a form. Each
 * returned value updates the matching model from the room's PointsCfg, keeping the old value as
 * lastValue. Copies of the updated models are handed to postPointValueToServer, and then the point
 * values are saved with savePointValuesCfg. Failures are logged or swallowed, so no Exception
 * escapes sendMsg.
 */
package top.tortatia.iotdata.finalstation.protocol.roomdatacopy.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalInquiryTaskDataGramModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.interfaces.IDataCollectProtocolClient;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;
import top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model.DataApiUrlModel;
import top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model.DataGramRoomModel;
import top.mortise.utils.encrypt.MD5Util;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.netutils.HttpRequestUtil;
import top.mortise.utils.netutils.HttpResponseModel;
import top.mortise.utils.webApiResult.ResultObject;

public class JYPM2_0Client implements IDataCollectProtocolClient {
    @Override
    public void sendMsg(TFinalInquiryTaskModel tFinalInquiryTaskModel, FinalInquiryTaskDataGramModel finalInquiryTaskDataGramModel) {
        try {
            if (Strings.isNullOrEmpty(tFinalInquiryTaskModel.getP_remortendpoint())) {
                return;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            DataApiUrlModel dataApiUrlModel = null;
            // The room identity that is signed and posted comes from the datagram JSON, not from
            // the task's own code fields.
            DataGramRoomModel dataGrameRoomModel = null;
            try {
                dataApiUrlModel = objectMapper.readValue(tFinalInquiryTaskModel.getP_remortendpoint(), DataApiUrlModel.class);
                // A bad datagram leaves dataGrameRoomModel null while the URL model may still
                // parse. The first use below then throws, and the outer catch logs it, so no
                // request is sent.
                dataGrameRoomModel = objectMapper.readValue(finalInquiryTaskDataGramModel.getP_datagram(), DataGramRoomModel.class);
            } catch (Exception ex) {
                LogHelper.logger().error(ex.getMessage());
            }
            if (dataApiUrlModel != null) {
                List<NameValuePair> params = new ArrayList<>();
                SortedMap<String, String> parmasMap = new TreeMap<>();
                // Points are looked up by the task's room code, which is also the upload target.
                // This code need not equal the datagram roomCD that is posted.
                PointsCfg pointsCfg = PointsCfg.getInstance(tFinalInquiryTaskModel.getP_roomcd());
                Collection<TConfigPointModel> configPointModels = pointsCfg.getPointConfigModels();
                if (configPointModels == null || configPointModels.size() <= 0) {
                    return;
                }
                List<String> pointcds = Lists.newArrayList();
                for (TConfigPointModel tConfigPointModel : configPointModels) {
                    pointcds.add(tConfigPointModel.getP_pointcd());
                }
                if (pointcds != null) {
                    // Codes are sent as a JSON array string, for example ["P1","P2"]. Because the
                    // value is also put into parmasMap, it is covered by the signature.
                    parmasMap.put("pointcdsJSONStr", objectMapper.writeValueAsString(pointcds));
                    params.add(new BasicNameValuePair("pointcdsJSONStr", parmasMap.get("pointcdsJSONStr")));
                }
                // The same timestamp value goes into both the signed string and the posted
                // timeStamp field.
                Long _timeStamp = System.currentTimeMillis();
                parmasMap.put("companyCD", dataGrameRoomModel.getP_companycd().toUpperCase());
                parmasMap.put("projectCD", dataGrameRoomModel.getP_projectcd().toUpperCase());
                parmasMap.put("roomCD", dataGrameRoomModel.getP_roomcd().toUpperCase());
                parmasMap.put("timeStamp", String.valueOf(_timeStamp));
                // TreeMap orders the original keys case-sensitively before they are lower-cased.
                // This gives
                // "companycd=A&pointcdsjsonstr=["P1"]&projectcd=B&roomcd=C&timestamp=123&key=K",
                // and the JSON value keeps its case.
                StringBuffer sb = this.concatParms(parmasMap);
                sb.append("key=");
                sb.append(dataApiUrlModel.getKey());
                String _sign = "";
                try {
                    // If hashing throws, the request is still sent with an empty sign.
                    _sign = MD5Util.md5Encode(sb.toString());
                } catch (Exception ex) {
                }
                params.add(new BasicNameValuePair("thirdID", dataApiUrlModel.getThirdID()));//厂家ID
                params.add(new BasicNameValuePair("timeStamp", String.valueOf(_timeStamp)));//当前时间戳
                params.add(new BasicNameValuePair("companyCD", dataGrameRoomModel.getP_companycd().toUpperCase()));
                params.add(new BasicNameValuePair("projectCD", dataGrameRoomModel.getP_projectcd().toUpperCase()));
                params.add(new BasicNameValuePair("roomCD", dataGrameRoomModel.getP_roomcd().toUpperCase()));
                params.add(new BasicNameValuePair("sign", _sign));
                Map<String, String> headrs = new HashMap<>();
                CloseableHttpClient client = HttpClients.createDefault();
                String url = dataApiUrlModel.getUrl();
                HttpResponseModel responseModel = HttpRequestUtil.doPost(url, params, headrs, client);
                // Any status other than 200 is dropped without a log line.
                if (responseModel.getCode() == 200) {
                    try {
                        // Result entries are read as TConfigPointModel, and each one's p_value is
                        // copied directly, with no check on point type.
                        ResultObject<List<TConfigPointModel>> models = objectMapper.readValue(responseModel.getContent(), new TypeReference<ResultObject<List<TConfigPointModel>>>() {
                        });
                        if (models == null) return;
                        FinalPointValueModel pointValueModel = null;
                        double pointValue = 0d;
                        double lastPointValue = 0d;
                        Date nowTime = new Date();
                        List<FinalPointValueModel> finalPointValueModels = new ArrayList<>();

                        for (TConfigPointModel pointModel : models.getResult()) {
                            try {
                                if (pointModel == null) continue;
                                // An unknown point code yields a null model, and the exception is
                                // swallowed per point. Only that point is lost, and the loop goes
                                // on.
                                FinalPointValueModel oldPointModel = pointsCfg.getPointValueModel(pointModel.getP_pointcd());
                                // The current value is moved into lastValue before the new reading
                                // replaces it.
                                lastPointValue = oldPointModel.getP_value();
                                oldPointModel.setP_lastValue(lastPointValue);
                                pointValue = pointModel.getP_value();
                                oldPointModel.setP_value(pointValue);
                                oldPointModel.setP_receivedTimes(nowTime);
                                try {
                                    // The byte round trip gives a separate object, so the upload
                                    // list does not share the instance returned by
                                    // getPointValueModel.
                                    pointValueModel = objectMapper.readValue(objectMapper.writeValueAsBytes(oldPointModel), FinalPointValueModel.class);
                                    if (pointValueModel != null) {
                                        finalPointValueModels.add(pointValueModel);
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception exx) {
                            }
                        }
                        // Upload and save both run only when at least one point was converted.
                        if (finalPointValueModels.size() > 0) {
                            this.postPointValueToServer(tFinalInquiryTaskModel.getP_roomcd(), finalPointValueModels);
                            // This runs even when postPointValueToServer returns early because
                            // uploading is switched off, so the values are still saved locally.
                            pointsCfg.savePointValuesCfg();//保存配置
                        }
                    } catch (Exception ex) {
                        LogHelper.logger().error(ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    private void postPointValueToServer(String roomcd, List<FinalPointValueModel> finalPointValueModels) {
        // When the global upload flag is off, nothing is sent.
        if (!GlobleCfg.getFinalCfgModel().isUploadDataToServer()) return;
        PointsCfg.postPointValueToServer(roomcd, finalPointValueModels);
    }

    /**
     * 拼接请求字符串 ,比如a=xx&b=dd
     *
     * @param params
     * @return StringBuffer
     */
    public StringBuffer concatParms(SortedMap<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // Each key is lower-cased but its value is not, and every pair ends with '&'. For example,
        // {roomCD=R1} gives "roomcd=R1&", and an empty map gives an empty buffer.
        for (String key : params.keySet()) {
            sb.append(key.toLowerCase());
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        return sb;
    }
}
