/*
 * Carries one row of point values for a room, data type and period as a plain bean of boxed
 * fields, each with a getter and setter. Jackson maps it through those accessors, and the
 * class-level annotation makes it skip JSON properties it has no setter for instead of failing the
 * read.
 */
package top.tortatia.iotdata.comm.report.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Point values of one data type and period (row of t_point_value_*).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TPointValueModel {
    /**
     * Boxed, so it is null until set, and callers that unbox it must check for null first.
     */
    private Long p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    private String p_datatype;
    /**
     * Kept as text rather than a Date, so no time format is checked or converted here.
     */
    private String p_receivedtimes;
    private String p_remarks;
    /**
     * A JSON document held as a plain string; nothing in this class parses or validates it.
     */
    private String p_jsondata;
    private Integer p_uploadflag;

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

    public String getP_datatype() {
        return p_datatype;
    }

    public void setP_datatype(String p_datatype) {
        this.p_datatype = p_datatype;
    }

    public String getP_receivedtimes() {
        return p_receivedtimes;
    }

    public void setP_receivedtimes(String p_receivedtimes) {
        this.p_receivedtimes = p_receivedtimes;
    }

    public String getP_remarks() {
        return p_remarks;
    }

    public void setP_remarks(String p_remarks) {
        this.p_remarks = p_remarks;
    }

    public String getP_jsondata() {
        return p_jsondata;
    }

    public void setP_jsondata(String p_jsondata) {
        this.p_jsondata = p_jsondata;
    }

    public Integer getP_uploadflag() {
        return p_uploadflag;
    }

    public void setP_uploadflag(Integer p_uploadflag) {
        this.p_uploadflag = p_uploadflag;
    }
}
