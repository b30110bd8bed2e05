package top.tortatia.iotdata.finalstation.core.models;

/**
 * The period granularities of the station's statistics; the names are also table suffixes.
 */
public enum TimeTypeEnum {
    /**
     * quarter_hour steps by 15 minutes in ReceivedTimeUtil. Every other type steps by one unit.
     */
    minute,
    quarter_hour,
    hour,
    day,
    month,
    year
}
