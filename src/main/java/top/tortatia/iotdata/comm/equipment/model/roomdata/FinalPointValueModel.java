/*
 * A bean holding one point's latest reading. Jackson fills it and ignores any JSON keys that have
 * no property here. The Long, Double and Integer fields may be null. p_valueAlarmCount is a
 * primitive int, so it reads 0 when never set.
 */
package top.tortatia.iotdata.comm.equipment.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * The live value of one point; p_Id is the record id of its TConfigPointModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalPointValueModel {
    /**
     * Long, the same type as TConfigPointModel.p_recordid, which the class comment names as its
     * source.
     */
    private Long p_Id;
    private String p_pointcd;
    private Double p_value;
    /**
     * Stored separately from p_value. This bean does not shift the current value into it; whoever
     * updates the reading must do that.
     */
    private Double p_lastValue;
    /**
     * With Jackson's default naming, the getter getP_Varianceratio gives the key p_Varianceratio
     * with a capital V. This is not the same key as p_varianceratio in TConfigPointModel.
     */
    private Double p_Varianceratio;
    private Integer p_valueAlarmState;
    /**
     * Primitive int: when JSON lacks the key, the value stays 0. Counting past 2147483647 wraps to
     * a negative value.
     */
    private int p_valueAlarmCount;
    private Integer p_varianceratioAlarmState;
    /**
     * The Date object is kept by reference, so later changes to it by the caller show up here.
     */
    private Date p_receivedTimes;

    public Long getP_Id() {
        return p_Id;
    }

    public void setP_Id(Long p_Id) {
        this.p_Id = p_Id;
    }

    public String getP_pointcd() {
        return p_pointcd;
    }

    public void setP_pointcd(String p_pointcd) {
        this.p_pointcd = p_pointcd;
    }

    public Double getP_value() {
        return p_value;
    }

    public void setP_value(Double p_value) {
        this.p_value = p_value;
    }

    public Double getP_lastValue() {
        return p_lastValue;
    }

    public void setP_lastValue(Double p_lastValue) {
        this.p_lastValue = p_lastValue;
    }

    public Double getP_Varianceratio() {
        return p_Varianceratio;
    }

    public void setP_Varianceratio(Double p_Varianceratio) {
        this.p_Varianceratio = p_Varianceratio;
    }

    public Integer getP_valueAlarmState() {
        return p_valueAlarmState;
    }

    public void setP_valueAlarmState(Integer p_valueAlarmState) {
        this.p_valueAlarmState = p_valueAlarmState;
    }

    public int getP_valueAlarmCount() {
        return p_valueAlarmCount;
    }

    public void setP_valueAlarmCount(int p_valueAlarmCount) {
        this.p_valueAlarmCount = p_valueAlarmCount;
    }

    public Integer getP_varianceratioAlarmState() {
        return p_varianceratioAlarmState;
    }

    public void setP_varianceratioAlarmState(Integer p_varianceratioAlarmState) {
        this.p_varianceratioAlarmState = p_varianceratioAlarmState;
    }

    public Date getP_receivedTimes() {
        return p_receivedTimes;
    }

    public void setP_receivedTimes(Date p_receivedTimes) {
        this.p_receivedTimes = p_receivedTimes;
    }
}
