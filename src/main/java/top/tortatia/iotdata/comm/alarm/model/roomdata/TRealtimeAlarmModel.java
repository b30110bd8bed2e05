/*
 * A plain bean for one real-time alarm record. Each field has a getter and a setter that pass
 * values through unchanged. Every field is a reference type, so all start as null, and nothing
 * checks that the linked managed alarm exists.
 */
package top.tortatia.iotdata.comm.alarm.model.roomdata;

import java.util.Date;

/**
 * One real-time alarm record (row of t_realtime_alarm), linked to its managed alarm.
 */
public class TRealtimeAlarmModel {
    /**
     * Integer id, unlike the String p_recordid of TManageAlarmModel. It is null until assigned.
     */
    private Integer p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    private String p_description;
    /**
     * The same Date object is stored and returned, so changing it from outside changes this
     * record.
     */
    private Date p_createtimes;
    /**
     * Lower-case p_pointcd here, whereas TManageAlarmModel spells it p_pointCD.
     */
    private String p_pointcd;
    private String p_pointProperty;
    private String p_remarks;
    /**
     * Spelled p_alarmlevel, while TManageAlarmModel uses p_alarmLevel. Code that copies between
     * the two by name must match each spelling.
     */
    private Integer p_alarmlevel;
    /**
     * A String, matching the type of TManageAlarmModel.p_recordid, which the class comment says
     * this record links to.
     */
    private String p_manageAlarmID;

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

    public String getP_description() {
        return p_description;
    }

    public void setP_description(String p_description) {
        this.p_description = p_description;
    }

    public Date getP_createtimes() {
        return p_createtimes;
    }

    public void setP_createtimes(Date p_createtimes) {
        this.p_createtimes = p_createtimes;
    }

    public String getP_pointcd() {
        return p_pointcd;
    }

    public void setP_pointcd(String p_pointcd) {
        this.p_pointcd = p_pointcd;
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

    public Integer getP_alarmlevel() {
        return p_alarmlevel;
    }

    public void setP_alarmlevel(Integer p_alarmlevel) {
        this.p_alarmlevel = p_alarmlevel;
    }

    public String getP_manageAlarmID() {
        return p_manageAlarmID;
    }

    public void setP_manageAlarmID(String p_manageAlarmID) {
        this.p_manageAlarmID = p_manageAlarmID;
    }
}
