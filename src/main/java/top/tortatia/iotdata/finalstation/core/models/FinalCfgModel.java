/*
 * Carries the whole station configuration as one Jackson bean: storage directory, upload switches
 * and URLs, the TCP port, and the lists of rooms, points, calculations and inquiry tasks. It only
 * holds values; other classes read them through the getters, as TCPServer does with the port.
 * Unknown properties in the input are ignored, so an extra key does not stop the load. Fields
 * absent from the input keep Java defaults: null for strings, maps and lists, false for the flags
 * and 0 for the port.
 */
package top.tortatia.iotdata.finalstation.core.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import java.util.Map;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;

/**
 * The station configuration, read from the HJSON file of iot.final.config.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalCfgModel {
    /**
     * The configuration API returns this value as dataDir; the test expects it to be
     * target/test-data.
     */
    private String dataDir;
    /**
     * A free-form map for extra settings, kept under this spelling; each value arrives as whatever
     * type the parser produced.
     */
    private Map<String, Object> extFeilds;
    /**
     * Both flags are false when absent, so uploading and compression are off unless the file turns
     * them on.
     */
    private boolean uploadDataToServer;
    private boolean compressDataUpload;
    /**
     * Two separate upload URLs are held here; nothing in this class picks between them.
     */
    private String finalUploadByCompressDataApiUrl;
    private String finalUploadDataApiUrl;
    private boolean jobTimeFeed;
    /**
     * TCPServer.startTcpServer opens a listener only when this is above 0, so leaving it out,
     * which gives 0, means no TCP port.
     */
    private int tcpPort;
    /**
     * These lists are null, not empty, when the file omits them, so readers must check before
     * looping.
     */
    private List<FinalRoomKeyModel> rooms;
    private List<TConfigPointModel> points;
    private List<TConfigCalculationModel> calculations;
    /**
     * Each entry becomes one scheduled Quartz job when handed to
     * DataCollectTaskHandle.initAllInquiryTask.
     */
    private List<TFinalInquiryTaskModel> inquiryTasks;

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public Map<String, Object> getExtFeilds() {
        return extFeilds;
    }

    public void setExtFeilds(Map<String, Object> extFeilds) {
        this.extFeilds = extFeilds;
    }

    public boolean isUploadDataToServer() {
        return uploadDataToServer;
    }

    public void setUploadDataToServer(boolean uploadDataToServer) {
        this.uploadDataToServer = uploadDataToServer;
    }

    public boolean isCompressDataUpload() {
        return compressDataUpload;
    }

    public void setCompressDataUpload(boolean compressDataUpload) {
        this.compressDataUpload = compressDataUpload;
    }

    public String getFinalUploadByCompressDataApiUrl() {
        return finalUploadByCompressDataApiUrl;
    }

    public void setFinalUploadByCompressDataApiUrl(String finalUploadByCompressDataApiUrl) {
        this.finalUploadByCompressDataApiUrl = finalUploadByCompressDataApiUrl;
    }

    public String getFinalUploadDataApiUrl() {
        return finalUploadDataApiUrl;
    }

    public void setFinalUploadDataApiUrl(String finalUploadDataApiUrl) {
        this.finalUploadDataApiUrl = finalUploadDataApiUrl;
    }

    public boolean isJobTimeFeed() {
        return jobTimeFeed;
    }

    public void setJobTimeFeed(boolean jobTimeFeed) {
        this.jobTimeFeed = jobTimeFeed;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public List<FinalRoomKeyModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<FinalRoomKeyModel> rooms) {
        this.rooms = rooms;
    }

    public List<TConfigPointModel> getPoints() {
        return points;
    }

    public void setPoints(List<TConfigPointModel> points) {
        this.points = points;
    }

    public List<TConfigCalculationModel> getCalculations() {
        return calculations;
    }

    public void setCalculations(List<TConfigCalculationModel> calculations) {
        this.calculations = calculations;
    }

    public List<TFinalInquiryTaskModel> getInquiryTasks() {
        return inquiryTasks;
    }

    public void setInquiryTasks(List<TFinalInquiryTaskModel> inquiryTasks) {
        this.inquiryTasks = inquiryTasks;
    }
}
