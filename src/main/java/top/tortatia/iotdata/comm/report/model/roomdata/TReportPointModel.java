/*
 * Holds one row of a point report for a room, data type and period as a plain bean with getters
 * and setters. Unlike the point-value bean it has no ignore-unknown annotation, so under default
 * Jackson settings unexpected JSON properties make a read fail.
 */
package top.tortatia.iotdata.comm.report.model.roomdata;

import java.util.Date;

/**
 * The point report of one data type and period (row of t_report_point_*).
 */
public class TReportPointModel {
    /**
     * Integer here, while the point-value bean uses Long for the field of the same name, so ids
     * beyond the int range cannot be held.
     */
    private Integer p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    /**
     * The creation time is text while the update time below is a Date, so the two must be parsed
     * or formatted differently before they are compared.
     */
    private String p_createtimes;
    private String p_datatype;
    private String p_remarks;
    private Date p_updatetimes;
    private String p_jsondata;

    public Integer getP_recordid() {
        return p_recordid;
    }

    public void setP_recordid(Integer p_recordid) {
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

    public String getP_createtimes() {
        return p_createtimes;
    }

    public void setP_createtimes(String p_createtimes) {
        this.p_createtimes = p_createtimes;
    }

    public String getP_datatype() {
        return p_datatype;
    }

    public void setP_datatype(String p_datatype) {
        this.p_datatype = p_datatype;
    }

    public String getP_remarks() {
        return p_remarks;
    }

    public void setP_remarks(String p_remarks) {
        this.p_remarks = p_remarks;
    }

    public Date getP_updatetimes() {
        return p_updatetimes;
    }

    public void setP_updatetimes(Date p_updatetimes) {
        this.p_updatetimes = p_updatetimes;
    }

    public String getP_jsondata() {
        return p_jsondata;
    }

    public void setP_jsondata(String p_jsondata) {
        this.p_jsondata = p_jsondata;
    }
}
