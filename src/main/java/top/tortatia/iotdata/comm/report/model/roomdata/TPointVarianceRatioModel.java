/*
 * Holds one point's ratio at one time for a room as a plain bean of boxed fields with getters and
 * setters. It has no Jackson annotation, so a default ObjectMapper reading JSON with extra
 * properties into it fails on them.
 */
package top.tortatia.iotdata.comm.report.model.roomdata;

import java.util.Date;

/**
 * The variance ratio of one point at one time (row of t_point_variance_ratio).
 */
public class TPointVarianceRatioModel {
    private Long p_id;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    private String p_pointcd;
    /**
     * Boxed Double: null means no ratio was set, and unboxing it then throws.
     */
    private Double p_ratio;
    /**
     * The setter stores and the getter returns the same mutable Date object, so a change to it is
     * seen through both.
     */
    private Date p_time;

    public Long getP_id() {
        return p_id;
    }

    public void setP_id(Long p_id) {
        this.p_id = p_id;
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

    public String getP_pointcd() {
        return p_pointcd;
    }

    public void setP_pointcd(String p_pointcd) {
        this.p_pointcd = p_pointcd;
    }

    public Double getP_ratio() {
        return p_ratio;
    }

    public void setP_ratio(Double p_ratio) {
        this.p_ratio = p_ratio;
    }

    public Date getP_time() {
        return p_time;
    }

    public void setP_time(Date p_time) {
        this.p_time = p_time;
    }
}
