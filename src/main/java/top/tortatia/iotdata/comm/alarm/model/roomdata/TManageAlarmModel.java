/*
 * A plain bean for one managed alarm record. Each private field has one getter and one setter that
 * pass values through unchanged, with no checks. Every field is a String, Integer or Date, so a
 * new instance holds only nulls until it is filled. Alarm levels, times, codes and the upload flag
 * are therefore only as consistent as the code that sets them.
 */
package top.tortatia.iotdata.comm.alarm.model.roomdata;

import java.util.Date;

/**
 * A managed alarm (row of t_manage_alarm); upload flag -1 while it is open.
 */
public class TManageAlarmModel {
    /**
     * The record id is text here. TRealtimeAlarmModel keeps an Integer id of its own and refers to
     * this one through its String p_manageAlarmID.
     */
    private String p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    private String p_description;
    /**
     * Boxed Integer, so it can be null. Unboxing a null into an int throws NullPointerException.
     */
    private Integer p_exceptionType;
    private Integer p_alarmLevel;
    /**
     * The setters and getters hand over the same mutable Date object, so changing a returned Date
     * also changes this record.
     */
    private Date p_starttimes;
    /**
     * Stays null until set. Nothing here checks that it is later than p_starttimes.
     */
    private Date p_endtimes;
    private String p_equipmentcd;
    /**
     * Spelled p_pointCD here but p_pointcd in TRealtimeAlarmModel, so any name-based mapping
     * between the two must follow each spelling.
     */
    private String p_pointCD;
    private String p_pointProperty;
    private String p_remarks;
    private String p_usercd;
    /**
     * Nothing in this class sets or checks this flag; any Integer or null is accepted.
     */
    private Integer p_uploadflag;

    public String getP_recordid() {
        return p_recordid;
    }

    public void setP_recordid(String p_recordid) {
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

    public String getP_description() {
        return p_description;
    }

    public void setP_description(String p_description) {
        this.p_description = p_description;
    }

    public Integer getP_exceptionType() {
        return p_exceptionType;
    }

    public void setP_exceptionType(Integer p_exceptionType) {
        this.p_exceptionType = p_exceptionType;
    }

    public Integer getP_alarmLevel() {
        return p_alarmLevel;
    }

    public void setP_alarmLevel(Integer p_alarmLevel) {
        this.p_alarmLevel = p_alarmLevel;
    }

    public Date getP_starttimes() {
        return p_starttimes;
    }

    public void setP_starttimes(Date p_starttimes) {
        this.p_starttimes = p_starttimes;
    }

    public Date getP_endtimes() {
        return p_endtimes;
    }

    public void setP_endtimes(Date p_endtimes) {
        this.p_endtimes = p_endtimes;
    }

    public String getP_equipmentcd() {
        return p_equipmentcd;
    }

    public void setP_equipmentcd(String p_equipmentcd) {
        this.p_equipmentcd = p_equipmentcd;
    }

    public String getP_pointCD() {
        return p_pointCD;
    }

    public void setP_pointCD(String p_pointCD) {
        this.p_pointCD = p_pointCD;
    }

    public String getP_pointProperty() {
        return p_pointProperty;
    }

    public void setP_pointProperty(String p_pointProperty) {
        this.p_pointProperty = p_pointProperty;
    }

    public String getP_remarks() {
        return p_remarks;
    }

    public void setP_remarks(String p_remarks) {
        this.p_remarks = p_remarks;
    }

    public String getP_usercd() {
        return p_usercd;
    }

    public void setP_usercd(String p_usercd) {
        this.p_usercd = p_usercd;
    }

    public Integer getP_uploadflag() {
        return p_uploadflag;
    }

    public void setP_uploadflag(Integer p_uploadflag) {
        this.p_uploadflag = p_uploadflag;
    }
}
