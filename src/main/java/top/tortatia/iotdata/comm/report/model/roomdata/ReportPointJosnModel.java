/*
 * A bean holding one point's statistics for a report period. Jackson reads and writes it and
 * ignores unknown keys. All counters and values are primitives, so a new instance starts at 0 and
 * 0.0 rather than null. Only p_pointcd, p_maxtimes and p_mintimes can be null. The bean never
 * computes anything: callers set each figure in full.
 */
package top.tortatia.iotdata.comm.report.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * The running statistics of one point within a report period.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportPointJosnModel {
    private String p_pointcd;
    /**
     * Ten int counters, from p_max1count to p_max5count and from p_min1count to p_min5count.
     * Nothing here increments them, and a count past 2147483647 wraps to a negative value.
     */
    private int p_max1count;
    private int p_max2count;
    private int p_max3count;
    private int p_max4count;
    private int p_max5count;
    private int p_min1count;
    private int p_min2count;
    private int p_min3count;
    private int p_min4count;
    private int p_min5count;
    /**
     * Both start at 0.0, so code that folds readings in by comparison needs a first-value case.
     * For example, with readings 5 and 7 and a start of 0.0, p_minvalues would stay 0.0 instead of
     * becoming 5.
     */
    private double p_maxvalues;
    private double p_minvalues;
    /**
     * Only stored: the average is whatever the caller last set, never derived from the counts or
     * the extremes.
     */
    private double p_avgvalues;
    /**
     * p_diffvalues and p_diffrate are plain doubles. No link to p_maxvalues or p_minvalues is
     * enforced.
     */
    private double p_diffvalues;
    private double p_diffrate;
    /**
     * Dates that may be null even when p_maxvalues or p_minvalues is set. The setters keep the
     * caller's Date object itself.
     */
    private Date p_maxtimes;
    private Date p_mintimes;

    public String getP_pointcd() {
        return p_pointcd;
    }

    public void setP_pointcd(String p_pointcd) {
        this.p_pointcd = p_pointcd;
    }

    public int getP_max1count() {
        return p_max1count;
    }

    public void setP_max1count(int p_max1count) {
        this.p_max1count = p_max1count;
    }

    public int getP_max2count() {
        return p_max2count;
    }

    public void setP_max2count(int p_max2count) {
        this.p_max2count = p_max2count;
    }

    public int getP_max3count() {
        return p_max3count;
    }

    public void setP_max3count(int p_max3count) {
        this.p_max3count = p_max3count;
    }

    public int getP_max4count() {
        return p_max4count;
    }

    public void setP_max4count(int p_max4count) {
        this.p_max4count = p_max4count;
    }

    public int getP_max5count() {
        return p_max5count;
    }

    public void setP_max5count(int p_max5count) {
        this.p_max5count = p_max5count;
    }

    public int getP_min1count() {
        return p_min1count;
    }

    public void setP_min1count(int p_min1count) {
        this.p_min1count = p_min1count;
    }

    public int getP_min2count() {
        return p_min2count;
    }

    public void setP_min2count(int p_min2count) {
        this.p_min2count = p_min2count;
    }

    public int getP_min3count() {
        return p_min3count;
    }

    public void setP_min3count(int p_min3count) {
        this.p_min3count = p_min3count;
    }

    public int getP_min4count() {
        return p_min4count;
    }

    public void setP_min4count(int p_min4count) {
        this.p_min4count = p_min4count;
    }

    public int getP_min5count() {
        return p_min5count;
    }

    public void setP_min5count(int p_min5count) {
        this.p_min5count = p_min5count;
    }

    public double getP_maxvalues() {
        return p_maxvalues;
    }

    public void setP_maxvalues(double p_maxvalues) {
        this.p_maxvalues = p_maxvalues;
    }

    public double getP_minvalues() {
        return p_minvalues;
    }

    public void setP_minvalues(double p_minvalues) {
        this.p_minvalues = p_minvalues;
    }

    public double getP_avgvalues() {
        return p_avgvalues;
    }

    public void setP_avgvalues(double p_avgvalues) {
        this.p_avgvalues = p_avgvalues;
    }

    public double getP_diffvalues() {
        return p_diffvalues;
    }

    public void setP_diffvalues(double p_diffvalues) {
        this.p_diffvalues = p_diffvalues;
    }

    public double getP_diffrate() {
        return p_diffrate;
    }

    public void setP_diffrate(double p_diffrate) {
        this.p_diffrate = p_diffrate;
    }

    public Date getP_maxtimes() {
        return p_maxtimes;
    }

    public void setP_maxtimes(Date p_maxtimes) {
        this.p_maxtimes = p_maxtimes;
    }

    public Date getP_mintimes() {
        return p_mintimes;
    }

    public void setP_mintimes(Date p_mintimes) {
        this.p_mintimes = p_mintimes;
    }
}
