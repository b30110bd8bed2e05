/*
 * Keeps, for one point, a reading and a period string for each of six granularities, plus the time
 * of the last record. getLastValue maps a TimeTypeEnum to the matching reading, so callers can
 * stay generic over the granularity. Everything else is plain getters and setters, and Jackson
 * fills the bean while skipping unknown properties.
 */
package top.tortatia.iotdata.finalstation.core.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * The readings of one point at the start of its current minute, quarter hour, hour, day, month
 * and year, with those periods' strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalPointLastValueModel {
    /**
     * Identifies the point these readings belong to; the class does not check that it is set.
     */
    private String pointCD;
    /**
     * All six readings are primitive doubles, so a missing value reads as 0.0 rather than null and
     * cannot be told apart from a real zero.
     */
    private double lastMinuteValue;
    private double lastQuarterHourValue;
    private double lastHourValue;
    private double lastDayValue;
    private double lastMonthValue;
    private double lastYearValue;
    /**
     * Each string names the period its matching reading belongs to, and it is set separately from
     * the reading, so the class does not keep the two in step.
     */
    private String lastMinuteStr;
    private String lastQuarterHourStr;
    private String lastHourStr;
    private String lastDayStr;
    private String lastMonthStr;
    private String lastYearStr;
    /**
     * The only Date field; it is null until set.
     */
    private Date lastRecordTime;

    /**
     * The reading at the start of the current period of the given type.
     */
    public double getLastValue(TimeTypeEnum timeType) {
        // A null timeType throws NullPointerException when the switch evaluates it, because
        // switching on an enum dereferences it.
        switch (timeType) {
            case minute:
                return lastMinuteValue;
            case quarter_hour:
                return lastQuarterHourValue;
            case hour:
                return lastHourValue;
            case day:
                return lastDayValue;
            case month:
                return lastMonthValue;
            // The default branch serves year and would also catch any constant added to the enum
            // later, so a new granularity would silently return the yearly reading.
            default:
                return lastYearValue;
        }
    }

    public String getPointCD() {
        return pointCD;
    }

    public void setPointCD(String pointCD) {
        this.pointCD = pointCD;
    }

    public double getLastMinuteValue() {
        return lastMinuteValue;
    }

    public void setLastMinuteValue(double lastMinuteValue) {
        this.lastMinuteValue = lastMinuteValue;
    }

    public double getLastQuarterHourValue() {
        return lastQuarterHourValue;
    }

    public void setLastQuarterHourValue(double lastQuarterHourValue) {
        this.lastQuarterHourValue = lastQuarterHourValue;
    }

    public double getLastHourValue() {
        return lastHourValue;
    }

    public void setLastHourValue(double lastHourValue) {
        this.lastHourValue = lastHourValue;
    }

    public double getLastDayValue() {
        return lastDayValue;
    }

    public void setLastDayValue(double lastDayValue) {
        this.lastDayValue = lastDayValue;
    }

    public double getLastMonthValue() {
        return lastMonthValue;
    }

    public void setLastMonthValue(double lastMonthValue) {
        this.lastMonthValue = lastMonthValue;
    }

    public double getLastYearValue() {
        return lastYearValue;
    }

    public void setLastYearValue(double lastYearValue) {
        this.lastYearValue = lastYearValue;
    }

    public String getLastMinuteStr() {
        return lastMinuteStr;
    }

    public void setLastMinuteStr(String lastMinuteStr) {
        this.lastMinuteStr = lastMinuteStr;
    }

    public String getLastQuarterHourStr() {
        return lastQuarterHourStr;
    }

    public void setLastQuarterHourStr(String lastQuarterHourStr) {
        this.lastQuarterHourStr = lastQuarterHourStr;
    }

    public String getLastHourStr() {
        return lastHourStr;
    }

    public void setLastHourStr(String lastHourStr) {
        this.lastHourStr = lastHourStr;
    }

    public String getLastDayStr() {
        return lastDayStr;
    }

    public void setLastDayStr(String lastDayStr) {
        this.lastDayStr = lastDayStr;
    }

    public String getLastMonthStr() {
        return lastMonthStr;
    }

    public void setLastMonthStr(String lastMonthStr) {
        this.lastMonthStr = lastMonthStr;
    }

    public String getLastYearStr() {
        return lastYearStr;
    }

    public void setLastYearStr(String lastYearStr) {
        this.lastYearStr = lastYearStr;
    }

    public Date getLastRecordTime() {
        return lastRecordTime;
    }

    public void setLastRecordTime(Date lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }
}
