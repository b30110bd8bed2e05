/*
 * A bean for one calculation task of a room. Jackson fills it and ignores keys it has no property
 * for. Every field is a Long or a String, so each starts as null, and nothing here checks the
 * class name or the cron text.
 */
package top.tortatia.iotdata.comm.equipment.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One calculation task of a room: the class that runs it, its cron and the point properties it covers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TConfigCalculationModel {
    private Long p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    /**
     * Holds a class name only as text. This bean neither loads nor checks the class.
     */
    private String p_calculationclass;
    /**
     * Jackson takes the key p_corn from the getter name, so renaming getP_corn changes which JSON
     * key fills this field.
     */
    private String p_corn;
    /**
     * Spelled p_pointproterty, which differs from p_property in TConfigPointModel. A JSON key must
     * use this exact spelling to fill it.
     */
    private String p_pointproterty;
    /**
     * Free text that may be null; no format is enforced.
     */
    private String p_pointsuffix;

    public Long getP_recordid() {
        return p_recordid;
    }

    public void setP_recordid(Long p_recordid) {
        this.p_recordid = p_recordid;
    }

    public String getP_companycd() {
        return p_companycd;
    }

    public void setP_companycd(String p_companycd) {
        this.p_companycd = p_companycd;
    }

    public String getP_projectcd() {
        return p_projectcd;
    }

    public void setP_projectcd(String p_projectcd) {
        this.p_projectcd = p_projectcd;
    }

    public String getP_roomcd() {
        return p_roomcd;
    }

    public void setP_roomcd(String p_roomcd) {
        this.p_roomcd = p_roomcd;
    }

    public String getP_calculationclass() {
        return p_calculationclass;
    }

    public void setP_calculationclass(String p_calculationclass) {
        this.p_calculationclass = p_calculationclass;
    }

    public String getP_corn() {
        return p_corn;
    }

    public void setP_corn(String p_corn) {
        this.p_corn = p_corn;
    }

    public String getP_pointproterty() {
        return p_pointproterty;
    }

    public void setP_pointproterty(String p_pointproterty) {
        this.p_pointproterty = p_pointproterty;
    }

    public String getP_pointsuffix() {
        return p_pointsuffix;
    }

    public void setP_pointsuffix(String p_pointsuffix) {
        this.p_pointsuffix = p_pointsuffix;
    }
}
