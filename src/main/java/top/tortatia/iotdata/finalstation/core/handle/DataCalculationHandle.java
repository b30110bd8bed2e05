package top.tortatia.iotdata.finalstation.core.handle;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;

/**
 * Counts the alarms opened in one room per period of every time type.
 */
public class DataCalculationHandle {
    private static final ConcurrentHashMap<String, DataCalculationHandle> instances = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, AtomicInteger> alarmCounts = new ConcurrentHashMap<>();

    public static DataCalculationHandle getInstance(String roomcd) {
        // A null roomcd throws NullPointerException.
        return instances.computeIfAbsent(roomcd, key -> new DataCalculationHandle());
    }

    private static String periodKey(TimeTypeEnum timeType, Date time) {
        // The type's name is prefixed to the period text, so counts of different time types never
        // share a key.
        return timeType + ReceivedTimeUtil.convertReceivedTimeStr(time, timeType);
    }

    /**
     * Counts one opened alarm in the periods of its start time.
     */
    public void updateAlarmCount(int alarmType, String sourceId, TManageAlarmModel alarm) {
        // An alarm without a start time is counted in the current periods.
        Date time = alarm.getP_starttimes() == null ? new Date() : alarm.getP_starttimes();
        // Each alarm raises the count of its period for every time type.
        for (TimeTypeEnum timeType : TimeTypeEnum.values()) {
            // Entries are never removed, so the counts of past periods stay in the map.
            alarmCounts.computeIfAbsent(periodKey(timeType, time), key -> new AtomicInteger()).incrementAndGet();
        }
    }

    /**
     * The alarms opened in the current period of the given type.
     */
    public Integer getAlarmCount(TimeTypeEnum timeType) {
        // Always the period containing now. Alarms that started in an earlier period are not
        // included.
        AtomicInteger count = alarmCounts.get(periodKey(timeType, new Date()));
        return count == null ? 0 : count.get();
    }
}
