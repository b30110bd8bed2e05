/*
 * Caches, per room code, the calculation entries of the loaded configuration whose room code
 * matches, building a room's list once on first request and keeping it until clear empties the
 * cache.
 */
package top.tortatia.iotdata.finalstation.core.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;

/**
 * The calculation tasks of one room, taken from the station configuration.
 */
public class CalculationCfg {
    private static final ConcurrentHashMap<String, CalculationCfg> instances = new ConcurrentHashMap<>();

    private final List<TConfigCalculationModel> calculationModels = new ArrayList<>();

    private CalculationCfg(String roomcd) {
        // Needs a loaded configuration: called before one is set, getFinalCfgModel returns null
        // and this throws.
        List<TConfigCalculationModel> all = GlobleCfg.getFinalCfgModel().getCalculations();
        if (all != null) {
            for (TConfigCalculationModel model : all) {
                if (roomcd.equals(model.getP_roomcd())) {
                    calculationModels.add(model);
                }
            }
        }
    }

    public static CalculationCfg getInstance(String roomcd) {
        // A null room code shares the cache entry for "", which only gathers entries whose room
        // code is the empty string.
        return instances.computeIfAbsent(roomcd == null ? "" : roomcd, CalculationCfg::new);
    }

    public static void clear() {
        instances.clear();
    }

    public Collection<TConfigCalculationModel> getTConfigCalculationModels() {
        return calculationModels;
    }
}
