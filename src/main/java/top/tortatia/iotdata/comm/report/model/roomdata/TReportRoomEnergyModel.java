/*
 * Holds one row of a room's energy report for a period as a plain bean: a record id, the company,
 * project and room codes, a creation time kept as text, a run of counters, free remarks and a JSON
 * payload string. Jackson reads and writes it through the getters and setters, and the class
 * annotation makes it ignore JSON properties it does not know.
 */
package top.tortatia.iotdata.comm.report.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The energy report of a room for one period (row of t_report_room_energy_*).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TReportRoomEnergyModel {
    private Integer p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    /**
     * Text, not a Date, so no time format is enforced on it here.
     */
    private String p_createtimes;
    /**
     * The counters are boxed Integers, so each stays null until set; code that sums or compares
     * them must treat null apart from zero.
     */
    private Integer p_saftydaycount;
    private Integer p_dayalarmcount;
    private Integer p_monthalarmcount;
    private Integer p_yearalarmcount;
    private String p_remarks;
    /**
     * Held as an unparsed string; its shape is fixed by whoever fills it, not by this class.
     */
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

    public Integer getP_saftydaycount() {
        return p_saftydaycount;
    }

    public void setP_saftydaycount(Integer p_saftydaycount) {
        this.p_saftydaycount = p_saftydaycount;
    }

    public Integer getP_dayalarmcount() {
        return p_dayalarmcount;
    }

    public void setP_dayalarmcount(Integer p_dayalarmcount) {
        this.p_dayalarmcount = p_dayalarmcount;
    }

    public Integer getP_monthalarmcount() {
        return p_monthalarmcount;
    }

    public void setP_monthalarmcount(Integer p_monthalarmcount) {
        this.p_monthalarmcount = p_monthalarmcount;
    }

    public Integer getP_yearalarmcount() {
        return p_yearalarmcount;
    }

    public void setP_yearalarmcount(Integer p_yearalarmcount) {
        this.p_yearalarmcount = p_yearalarmcount;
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
}
