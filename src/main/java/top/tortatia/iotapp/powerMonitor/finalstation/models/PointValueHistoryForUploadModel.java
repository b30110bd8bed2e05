package top.tortatia.iotapp.powerMonitor.finalstation.models;

import java.util.HashSet;

/**
 * The period strings and data types of one batch of point values, kept as JSON in the upload log.
 */
public class PointValueHistoryForUploadModel {
    /**
     * Sets hold each period string or type once, however many values share it. Both stay null
     * until set.
     */
    private HashSet<String> times;
    private HashSet<String> properties;

    public HashSet<String> getTimes() {
        return times;
    }

    public void setTimes(HashSet<String> times) {
        this.times = times;
    }

    public HashSet<String> getProperties() {
        return properties;
    }

    public void setProperties(HashSet<String> properties) {
        this.properties = properties;
    }
}
