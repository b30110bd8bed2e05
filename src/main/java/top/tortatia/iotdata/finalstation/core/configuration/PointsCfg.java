/*
 * Builds, per room code, the room's point configuration and a live value entry for each point,
 * then overlays the values saved earlier in the room's JSON file; instances are cached until
 * clear. Callers change the value entries in place, savePointValuesCfg writes them back to the
 * same file, and postPointValueToServer sends a list of values to the platform with the room's
 * key. A configuration must be loaded in GlobleCfg before any instance is made.
 */
package top.tortatia.iotdata.finalstation.core.configuration;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import top.mortise.utils.comm.FileHelper;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.netutils.HttpRequestUtil;
import top.mortise.utils.netutils.HttpResponseModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;

/**
 * The point configuration of one room and the live value of each point. Values saved by
 * savePointValuesCfg are loaded back when the room's instance is made.
 */
public class PointsCfg {
    private static final ConcurrentHashMap<String, PointsCfg> instances = new ConcurrentHashMap<>();
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private final String roomcd;
    /**
     * Keyed by record id; a later point with the same id replaces the earlier one.
     */
    private final Map<Long, TConfigPointModel> pointConfigModels = new LinkedHashMap<>();
    /**
     * Keyed by point code, so of two configured points sharing a code only the later one keeps a
     * value entry.
     */
    private final Map<String, FinalPointValueModel> pointValueModels = new LinkedHashMap<>();

    private PointsCfg(String roomcd) {
        this.roomcd = roomcd;
        List<TConfigPointModel> points = GlobleCfg.getFinalCfgModel().getPoints();
        if (points != null) {
            for (TConfigPointModel point : points) {
                if (!roomcd.equals(point.getP_roomcd())) {
                    continue;
                }
                pointConfigModels.put(point.getP_recordid(), point);
                FinalPointValueModel valueModel = new FinalPointValueModel();
                valueModel.setP_Id(point.getP_recordid());
                valueModel.setP_pointcd(point.getP_pointcd());
                // A point with no configured value starts at 0 rather than null.
                valueModel.setP_value(point.getP_value() == null ? 0d : point.getP_value());
                pointValueModels.put(point.getP_pointcd(), valueModel);
            }
        }
        // Runs last so that saved values override the configured defaults set just above.
        loadPointValuesCfg();
    }

    public static PointsCfg getInstance(String roomcd) {
        return instances.computeIfAbsent(roomcd == null ? "" : roomcd, PointsCfg::new);
    }

    public static void clear() {
        instances.clear();
    }

    public Collection<FinalPointValueModel> getPointValueModels() {
        return pointValueModels.values();
    }

    public FinalPointValueModel getPointValueModel(String pointcd) {
        return pointValueModels.get(pointcd);
    }

    public Collection<TConfigPointModel> getPointConfigModels() {
        return pointConfigModels.values();
    }

    public TConfigPointModel getPointConfigModel(Long recordid) {
        return pointConfigModels.get(recordid);
    }

    private String getPointValuesCfgFile() {
        // For example, a data dir of "/data/" and room R1 give "/data//PointValues/R1.json", which
        // the replace turns into "/data/PointValues/R1.json".
        return (GlobleCfg.getFinalCfgModel().getDataDir() + "/PointValues/" + roomcd + ".json").replace("//", "/");
    }

    /**
     * Writes the current values of the room's points to its file under the data dir.
     */
    public void savePointValuesCfg() throws Exception {
        // Failures propagate to the caller; the file holds the values as a JSON array, the shape
        // loadPointValuesCfg reads back.
        FileHelper.writeFile(getPointValuesCfgFile(), objectMapper.writeValueAsString(pointValueModels.values()), "UTF-8");
    }

    private void loadPointValuesCfg() {
        try {
            String content = FileHelper.readAllStrByLineFile(getPointValuesCfgFile(), "UTF-8");
            // Null or empty content leaves the configured defaults untouched.
            if (content == null || content.isEmpty()) {
                return;
            }
            for (FinalPointValueModel saved : objectMapper.readValue(content, FinalPointValueModel[].class)) {
                // Saved entries are matched by point code; entries for points no longer configured
                // are dropped.
                FinalPointValueModel valueModel = pointValueModels.get(saved.getP_pointcd());
                if (valueModel != null) {
                    valueModel.setP_value(saved.getP_value());
                    valueModel.setP_lastValue(saved.getP_lastValue());
                    valueModel.setP_receivedTimes(saved.getP_receivedTimes());
                }
            }
        } catch (Exception ex) {
            // An unreadable or malformed file is only logged, so the instance is still made with
            // whatever values were applied before the error.
            LogHelper.logger().error("loadPointValuesCfg " + roomcd + ": " + ex.getMessage());
        }
    }

    /**
     * Posts the values as a JSON list to the platform's uploadPointValueList, with the room's key.
     */
    public static void postPointValueToServer(String roomcd, List<FinalPointValueModel> models) {
        try {
            FinalRoomKeyModel roomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
            // A room this station does not hold is skipped without posting or logging.
            if (roomKeyModel == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("companycd", roomKeyModel.getP_companyCD());
            params.put("projectcd", roomKeyModel.getP_projectCD());
            params.put("roomcd", roomKeyModel.getP_roomCD());
            params.put("key", roomKeyModel.getP_key());
            // The values travel as URL-encoded JSON in a single form parameter.
            params.put("msg", URLEncoder.encode(objectMapper.writeValueAsString(models), "UTF-8"));
            // The method name is appended directly to the configured base URL, so that URL must
            // end with its separator.
            HttpResponseModel response = HttpRequestUtil.doPost(
                    GlobleCfg.getFinalCfgModel().getFinalUploadDataApiUrl() + "uploadPointValueList", params, new HashMap<>());
            // A non-200 answer is only logged; nothing is retried and the caller is not told.
            if (response.getCode() != 200) {
                LogHelper.logger().error("postPointValueToServer " + roomcd + ": HTTP " + response.getCode());
            }
        } catch (Exception ex) {
            LogHelper.logger().error("postPointValueToServer " + roomcd + ": " + ex.getMessage());
        }
    }
}
