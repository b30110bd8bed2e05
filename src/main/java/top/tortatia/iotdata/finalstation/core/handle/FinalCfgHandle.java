/*
 * Loads the station configuration from an HJSON file, puts it in force in GlobleCfg and empties
 * the per-room point and calculation caches so that they rebuild from it.
 */
package top.tortatia.iotdata.finalstation.core.handle;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.hjson.JsonValue;

import top.mortise.utils.loghelper.LogHelper;
import top.tortatia.iotdata.finalstation.core.configuration.CalculationCfg;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.models.FinalCfgModel;

public class FinalCfgHandle {

    /**
     * Reads the station configuration from the HJSON file and puts it in force, replacing what a
     * previous call loaded. Returns false, and changes nothing, on any failure.
     */
    public static boolean initFinalCfgByHJSon(String configPath) {
        try {
            String hjson = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
            // The HJSON is first converted to plain JSON text, then bound with unknown properties
            // ignored.
            FinalCfgModel model = new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(JsonValue.readHjson(hjson).toString(), FinalCfgModel.class);
            GlobleCfg.setFinalCfgModel(model);
            // Cleared after the new configuration is set, so instances made afterwards read the
            // new configuration rather than the old one.
            PointsCfg.clear();
            CalculationCfg.clear();
            return true;
        } catch (Exception ex) {
            LogHelper.logger().error("initFinalCfgByHJSon " + configPath + ": " + ex.getMessage());
            return false;
        }
    }
}
