/*
 * Asks a vendor HTTP data API for the current readings of every point configured for one room,
 * then passes them to the local point cache and upload path. sendMsg reads the API settings (url,
 * key, thirdID) as JSON from the task's remote endpoint field. It signs the upper-cased company,
 * project and room codes plus a millisecond timestamp with MD5, using concatParms to build the
 * string, and posts the point codes as a form request. Each returned reading updates the matching
 * value model from the room's PointsCfg, moving the old value into lastValue, and JSON copies of
 * the updated models go to postPointValueToServer. Every failure is logged or swallowed, so no
 * Exception escapes sendMsg.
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

import org.apache.commons.lang3.StringUtils;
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
import top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model.JYPM1TConfigPointModel;
import top.mortise.utils.encrypt.MD5Util;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.netutils.HttpRequestUtil;
import top.mortise.utils.netutils.HttpResponseModel;
import top.mortise.utils.webApiResult.ResultObject;

public class JYPM1_1Client implements IDataCollectProtocolClient {
    @Override
    public void sendMsg(TFinalInquiryTaskModel tFinalInquiryTaskModel, FinalInquiryTaskDataGramModel finalInquiryTaskDataGramModel) {
        try {
            // The endpoint field holds JSON for DataApiUrlModel, not a bare URL; when it is null
            // or empty, this task is skipped without a request.
            if (Strings.isNullOrEmpty(tFinalInquiryTaskModel.getP_remortendpoint())) {
                return;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            DataApiUrlModel dataApiUrlModel = null;
            try {
                // A parse failure is logged and leaves dataApiUrlModel null, so the block below is
                // skipped and nothing is sent.
                dataApiUrlModel = objectMapper.readValue(tFinalInquiryTaskModel.getP_remortendpoint(), DataApiUrlModel.class);
            } catch (Exception ex) {
                LogHelper.logger().error(ex.getMessage());
            }
            if (dataApiUrlModel != null) {
                List<NameValuePair> params = new ArrayList<>();
                // The same timestamp value goes into both the signed string and the posted
                // timeStamp field, so the two always agree.
                Long _timeStamp = System.currentTimeMillis();
                SortedMap<String, String> parmasMap = new TreeMap<>();
                // A null company, project or room code makes toUpperCase throw, and the outer
                // catch logs it before any request is made.
                parmasMap.put("companyCD", tFinalInquiryTaskModel.getP_companycd().toUpperCase());
                parmasMap.put("projectCD", tFinalInquiryTaskModel.getP_projectcd().toUpperCase());
                parmasMap.put("roomCD", tFinalInquiryTaskModel.getP_roomcd().toUpperCase());
                parmasMap.put("timeStamp", String.valueOf(_timeStamp));
                // The sign string is built from a TreeMap, so keys come out in alphabetical order
                // with lowercased names, e.g.
                // "companycd=A&projectcd=B&roomcd=C&timestamp=123&key=K". The server must rebuild
                // exactly this string, so changing key names, case or order breaks the signature.
                StringBuffer sb = this.concatParms(parmasMap);
                // The key is not in the TreeMap, so it always comes last; it follows the trailing
                // '&' that concatParms leaves.
                sb.append("key=");
                sb.append(dataApiUrlModel.getKey());
                String _sign = "";
                try {
                    // If hashing throws, the request still goes out with an empty sign value.
                    _sign = MD5Util.md5Encode(sb.toString());
                } catch (Exception ex) {
                }
                //取点编码，直接从本地freestation的配置文件中取出，如果临时状态没有配置就会取不到
                PointsCfg pointsCfg = PointsCfg.getInstance(tFinalInquiryTaskModel.getP_roomcd());
                Collection<TConfigPointModel> configPointModels = pointsCfg.getPointConfigModels();
                // With no configured points for the room there is nothing to ask for, so the call
                // ends before any HTTP request.
                if (configPointModels == null || configPointModels.size() <= 0) {
                    return;
                }
                List<String> pointcds = Lists.newArrayList();
                for (TConfigPointModel tConfigPointModel : configPointModels) {
                    pointcds.add(tConfigPointModel.getP_pointcd());
                }
                if(pointcds!=null) {
                    // All codes travel as one comma-joined value under the name "pointcds[]", for
                    // example P1 and P2 become "P1,P2". Neither this value nor thirdID is part of
                    // the signed string.
                    params.add(new BasicNameValuePair("pointcds[]", StringUtils.join(pointcds, ",")));//点编码列表，以逗号进行分割
                }
                params.add(new BasicNameValuePair("thirdID", dataApiUrlModel.getThirdID()));//厂家ID
                params.add(new BasicNameValuePair("timeStamp", String.valueOf(_timeStamp)));//当前时间戳
                params.add(new BasicNameValuePair("companyCD", tFinalInquiryTaskModel.getP_companycd().toUpperCase()));
                params.add(new BasicNameValuePair("projectCD", tFinalInquiryTaskModel.getP_projectcd().toUpperCase()));
                params.add(new BasicNameValuePair("roomCD", tFinalInquiryTaskModel.getP_roomcd().toUpperCase()));
                params.add(new BasicNameValuePair("sign", _sign));
                Map<String, String> headrs = new HashMap<>();
                CloseableHttpClient client = HttpClients.createDefault();
                HttpResponseModel responseModel = HttpRequestUtil.doPost(dataApiUrlModel.getUrl(), params, headrs, client);
                // Any status other than 200 is dropped without a log line.
                if (responseModel.getCode() == 200) {
                    try {
                        // Each result entry carries a pointcd plus separate aivalues and divalues
                        // readings; which one is used depends on the local point type below.
                        ResultObject<List<JYPM1TConfigPointModel>> models = objectMapper.readValue(responseModel.getContent(), new TypeReference<ResultObject<List<JYPM1TConfigPointModel>>>() {
                        });
                        if (models == null) return;

                        FinalPointValueModel pointValueModel = null;
                        TConfigPointModel configPointModel=null;
                        double pointValue = 0d;
                        double lastPointValue = 0d;
                        // One receive time is shared by every point in this reply.
                        Date nowTime = new Date();
                        List<FinalPointValueModel> finalPointValueModels = new ArrayList<>();
                        // getResult() being null throws here, and the outer catch then logs it and
                        // drops the whole response.
                        for (JYPM1TConfigPointModel pointModel : models.getResult()) {
                            try {
                                if (pointModel == null) continue;
                                // An unknown code yields a null model, and the resulting exception
                                // is swallowed by the per-point catch. Only that point is skipped,
                                // and the rest of the reply is still processed.
                                FinalPointValueModel oldPointModel = pointsCfg.getPointValueModel(pointModel.getPointcd());
                                configPointModel= pointsCfg.getPointConfigModel(oldPointModel.getP_Id());
                                // The previous reading is saved into lastValue before it is
                                // overwritten, so the model holds both the old and the new value.
                                lastPointValue = oldPointModel.getP_value();
                                oldPointModel.setP_lastValue(lastPointValue);
                                // Point type 1 takes aivalues, and every other type takes
                                // divalues.
                                if(configPointModel.getP_pointtype() == 1){
                                    pointValue = pointModel.getAivalues();
                                }
                                else{
                                    pointValue = pointModel.getDivalues();
                                }
                                oldPointModel.setP_value(pointValue);

                                oldPointModel.setP_receivedTimes(nowTime);
                                try {
                                    // Writing the model to bytes and reading it back gives a
                                    // separate FinalPointValueModel. The list passed on therefore
                                    // does not share the object returned by getPointValueModel.
                                    pointValueModel = objectMapper.readValue(objectMapper.writeValueAsBytes(oldPointModel), FinalPointValueModel.class);
                                    if (pointValueModel != null) {
                                        finalPointValueModels.add(pointValueModel);
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception exx) {
                            }
                        }
                        // An upload is attempted only when at least one point was converted.
                        if (finalPointValueModels.size() > 0) {
                            this.postPointValueToServer(tFinalInquiryTaskModel.getP_roomcd(), finalPointValueModels);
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

    /**
     * Gated by the global isUploadDataToServer flag. When the flag is off, the converted values
     * are discarded for this call.
     */
    private void postPointValueToServer(String roomcd, List<FinalPointValueModel> finalPointValueModels) {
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
        // Walks the sorted keys, lower-casing each key but not its value, and ends every pair with
        // '&'. For example, {roomCD=R1, timeStamp=5} gives "roomcd=R1&timestamp=5&". An empty map
        // gives an empty buffer.
        for (String key : params.keySet()) {
            sb.append(key.toLowerCase());
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        return sb;
    }
}
