/*
 * Describes one inquiry task read from the configuration: the keys of its room, the protocol class
 * that runs it, its cron and endpoint, its alarm settings and the data grams it sends.
 * DataCollectTaskHandle turns each task into a Quartz job. It loads the client class named by the
 * protocol and keeps the task and the client in the job's data. Each run hands every data gram to
 * that client.
 */
package top.tortatia.iotdata.finalstation.core.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalInquiryTaskDataGramModel;

/**
 * One inquiry (collection) task: the protocol client that runs it, its cron, its endpoint and
 * data grams, and the silence in seconds after which it raises a timeout alarm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TFinalInquiryTaskModel {
    /**
     * DataCollectTaskHandle builds the job name InquiryTask_ followed by this id and uses the id
     * as the last-answered key, so two tasks with the same id replace each other's job.
     */
    private String p_recordid;
    private String p_companycd;
    private String p_projectcd;
    /**
     * runInquiryTask reads point values by this room code to decide whether a data gram was
     * answered.
     */
    private String p_roomcd;
    private String p_dtuid;
    private String p_remarks;
    private String p_remortendpoint;
    /**
     * A simple class name appended to the client package; for example JYPM2_0Client loads
     * top.tortatia.iotdata.finalstation.protocol.roomdatacopy.http.JYPM2_0Client, which needs a
     * public no-argument constructor.
     */
    private String p_protocol;
    /**
     * Handed unchanged to CronScheduleBuilder.cronSchedule; an invalid expression makes
     * QuartzManager.addJob log an error and leaves the task unscheduled.
     */
    private String p_corn;
    /**
     * A primitive int, so a task without this setting reads 0; the level below is an Integer and
     * can stay null.
     */
    private int p_alarmtimespan;
    private Integer p_timeoutalarmlvl;
    /**
     * When null, a run of the task returns at once and sends nothing.
     */
    private List<FinalInquiryTaskDataGramModel> p_dataGramModels;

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

    public String getP_dtuid() {
        return p_dtuid;
    }

    public void setP_dtuid(String p_dtuid) {
        this.p_dtuid = p_dtuid;
    }

    public String getP_remarks() {
        return p_remarks;
    }

    public void setP_remarks(String p_remarks) {
        this.p_remarks = p_remarks;
    }

    public String getP_remortendpoint() {
        return p_remortendpoint;
    }

    public void setP_remortendpoint(String p_remortendpoint) {
        this.p_remortendpoint = p_remortendpoint;
    }

    public String getP_protocol() {
        return p_protocol;
    }

    public void setP_protocol(String p_protocol) {
        this.p_protocol = p_protocol;
    }

    public String getP_corn() {
        return p_corn;
    }

    public void setP_corn(String p_corn) {
        this.p_corn = p_corn;
    }

    public int getP_alarmtimespan() {
        return p_alarmtimespan;
    }

    public void setP_alarmtimespan(int p_alarmtimespan) {
        this.p_alarmtimespan = p_alarmtimespan;
    }

    public Integer getP_timeoutalarmlvl() {
        return p_timeoutalarmlvl;
    }

    public void setP_timeoutalarmlvl(Integer p_timeoutalarmlvl) {
        this.p_timeoutalarmlvl = p_timeoutalarmlvl;
    }

    public List<FinalInquiryTaskDataGramModel> getP_dataGramModels() {
        return p_dataGramModels;
    }

    public void setP_dataGramModels(List<FinalInquiryTaskDataGramModel> p_dataGramModels) {
        this.p_dataGramModels = p_dataGramModels;
    }
}
