package top.tortatia.iotdata.finalstation.core.configuration;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.FinalCfgModel;

/**
 * The station configuration in force, its rooms and the time it was loaded.
 */
public class GlobleCfg {
    /**
     * Set when the JVM begins to shut down, so jobs stop starting new work.
     */
    public static volatile boolean applicationStoping = false;

    private static volatile FinalCfgModel finalCfgModel;
    private static volatile Map<String, FinalRoomKeyModel> roomKeyModels = new LinkedHashMap<>();
    private static volatile Date startFinalStationTime;

    static {
        // The hook only raises the flag. Jobs decide for themselves when to check it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> applicationStoping = true));
    }

    /**
     * Replaces the configuration, the rooms and the start time.
     */
    public static void setFinalCfgModel(FinalCfgModel model) {
        // Built in a new map and swapped in whole, so readers see either the old rooms or the new
        // ones, never a half-filled map.
        Map<String, FinalRoomKeyModel> rooms = new LinkedHashMap<>();
        if (model.getRooms() != null) {
            for (FinalRoomKeyModel room : model.getRooms()) {
                // A repeated room code replaces the earlier room's entry but keeps the earlier
                // position in iteration order.
                rooms.put(room.getP_roomCD(), room);
            }
        }
        // The three fields are written one after another, not as a single unit.
        finalCfgModel = model;
        roomKeyModels = rooms;
        startFinalStationTime = new Date();
    }

    public static Date getStartFinalStationTime() {
        return startFinalStationTime;
    }

    public static FinalCfgModel getFinalCfgModel() {
        return finalCfgModel;
    }

    public static Collection<FinalRoomKeyModel> getAllRoomKeyModels() {
        return roomKeyModels.values();
    }

    /**
     * Null for a room this station does not hold.
     */
    public static FinalRoomKeyModel getFinalRoomKey(String roomcd) {
        return roomcd == null ? null : roomKeyModels.get(roomcd);
    }
}
