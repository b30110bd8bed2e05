/*
 * A bean for one point's configuration. Jackson fills it and ignores unknown JSON keys. Each field
 * has a plain getter and setter with no validation. The two int fields, p_alarmcount and
 * p_varianceflag, read 0 when unset, and every other field reads null, so readers must unbox
 * Integer and Double values with care.
 */
package top.tortatia.iotdata.comm.equipment.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The configuration of one point: 1 = analog, 2 = digital point type; alarm windows per level; a
 * non-empty formula makes it a virtual point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TConfigPointModel {
    /**
     * The Long id that FinalPointValueModel.p_Id refers to, according to that class's comment.
     */
    private Long p_recordid;
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;
    private String p_pointcd;
    private String p_property;
    private String p_remarks;
    private String p_equipmentcd;
    /**
     * The class comment lists 1 and 2, but no value is enforced here: any Integer, or null, can be
     * stored.
     */
    private Integer p_pointtype;
    /**
     * Boxed Integer, so null means the flag was never set. It is not the same as 0.
     */
    private Integer p_alarmflag;
    /**
     * p_dialarm and p_dIAlarmLevel are both nullable Integers, and no range is checked.
     */
    private Integer p_dialarm;
    private Integer p_dIAlarmLevel;
    /**
     * Five max/min pairs, one pair for each of levels 1 to 5. Each bound is a boxed Double, so a
     * missing bound (null) can be told apart from a bound of 0.0.
     */
    private Double p_alarm1maxvalue;
    private Double p_alarm1minvalue;
    private Double p_alarm2maxvalue;
    private Double p_alarm2minvalue;
    private Double p_alarm3maxvalue;
    private Double p_alarm3minvalue;
    private Double p_alarm4maxvalue;
    private Double p_alarm4minvalue;
    private Double p_alarm5maxvalue;
    /**
     * No ordering is checked between any min and its max, or between levels.
     */
    private Double p_alarm5minvalue;
    /**
     * Primitive int, so it stays 0 when the JSON lacks the key, unlike the boxed fields around it.
     */
    private int p_alarmcount;
    /**
     * Nullable Integer, stored as given.
     */
    private Integer p_limitNotop;
    /**
     * A primitive int flag that defaults to 0, placed beside p_varianceratio, which is a nullable
     * Double.
     */
    private int p_varianceflag;
    private Double p_varianceratio;
    /**
     * Integer that may be null, so callers must check it before unboxing.
     */
    private Integer p_precision;
    /**
     * Plain Strings with no default, each null until set.
     */
    private String p_distate0description;
    private String p_distate1description;
    /**
     * A value stored with the configuration, separate from FinalPointValueModel.p_value.
     */
    private Double p_value;
    /**
     * The text is stored as given and never parsed here. Both null and an empty string can occur,
     * and each counts as not non-empty.
     */
    private String p_formula;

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

    public String getP_pointcd() {
        return p_pointcd;
    }

    public void setP_pointcd(String p_pointcd) {
        this.p_pointcd = p_pointcd;
    }

    public String getP_property() {
        return p_property;
    }

    public void setP_property(String p_property) {
        this.p_property = p_property;
    }

    public String getP_remarks() {
        return p_remarks;
    }

    public void setP_remarks(String p_remarks) {
        this.p_remarks = p_remarks;
    }

    public String getP_equipmentcd() {
        return p_equipmentcd;
    }

    public void setP_equipmentcd(String p_equipmentcd) {
        this.p_equipmentcd = p_equipmentcd;
    }

    public Integer getP_pointtype() {
        return p_pointtype;
    }

    public void setP_pointtype(Integer p_pointtype) {
        this.p_pointtype = p_pointtype;
    }

    public Integer getP_alarmflag() {
        return p_alarmflag;
    }

    public void setP_alarmflag(Integer p_alarmflag) {
        this.p_alarmflag = p_alarmflag;
    }

    public Integer getP_dialarm() {
        return p_dialarm;
    }

    public void setP_dialarm(Integer p_dialarm) {
        this.p_dialarm = p_dialarm;
    }

    /**
     * Under Jackson's default naming, the getter name decides the key. Only the leading P of
     * P_dIAlarmLevel is lower-cased, so the key is p_dIAlarmLevel with a capital I.
     */
    public Integer getP_dIAlarmLevel() {
        return p_dIAlarmLevel;
    }

    public void setP_dIAlarmLevel(Integer p_dIAlarmLevel) {
        this.p_dIAlarmLevel = p_dIAlarmLevel;
    }

    public Double getP_alarm1maxvalue() {
        return p_alarm1maxvalue;
    }

    public void setP_alarm1maxvalue(Double p_alarm1maxvalue) {
        this.p_alarm1maxvalue = p_alarm1maxvalue;
    }

    public Double getP_alarm1minvalue() {
        return p_alarm1minvalue;
    }

    public void setP_alarm1minvalue(Double p_alarm1minvalue) {
        this.p_alarm1minvalue = p_alarm1minvalue;
    }

    public Double getP_alarm2maxvalue() {
        return p_alarm2maxvalue;
    }

    public void setP_alarm2maxvalue(Double p_alarm2maxvalue) {
        this.p_alarm2maxvalue = p_alarm2maxvalue;
    }

    public Double getP_alarm2minvalue() {
        return p_alarm2minvalue;
    }

    public void setP_alarm2minvalue(Double p_alarm2minvalue) {
        this.p_alarm2minvalue = p_alarm2minvalue;
    }

    public Double getP_alarm3maxvalue() {
        return p_alarm3maxvalue;
    }

    public void setP_alarm3maxvalue(Double p_alarm3maxvalue) {
        this.p_alarm3maxvalue = p_alarm3maxvalue;
    }

    public Double getP_alarm3minvalue() {
        return p_alarm3minvalue;
    }

    public void setP_alarm3minvalue(Double p_alarm3minvalue) {
        this.p_alarm3minvalue = p_alarm3minvalue;
    }

    public Double getP_alarm4maxvalue() {
        return p_alarm4maxvalue;
    }

    public void setP_alarm4maxvalue(Double p_alarm4maxvalue) {
        this.p_alarm4maxvalue = p_alarm4maxvalue;
    }

    public Double getP_alarm4minvalue() {
        return p_alarm4minvalue;
    }

    public void setP_alarm4minvalue(Double p_alarm4minvalue) {
        this.p_alarm4minvalue = p_alarm4minvalue;
    }

    public Double getP_alarm5maxvalue() {
        return p_alarm5maxvalue;
    }

    public void setP_alarm5maxvalue(Double p_alarm5maxvalue) {
        this.p_alarm5maxvalue = p_alarm5maxvalue;
    }

    public Double getP_alarm5minvalue() {
        return p_alarm5minvalue;
    }

    public void setP_alarm5minvalue(Double p_alarm5minvalue) {
        this.p_alarm5minvalue = p_alarm5minvalue;
    }

    /**
     * Returns a primitive, so a missing value shows as 0, not null.
     */
    public int getP_alarmcount() {
        return p_alarmcount;
    }

    public void setP_alarmcount(int p_alarmcount) {
        this.p_alarmcount = p_alarmcount;
    }

    public Integer getP_limitNotop() {
        return p_limitNotop;
    }

    public void setP_limitNotop(Integer p_limitNotop) {
        this.p_limitNotop = p_limitNotop;
    }

    public int getP_varianceflag() {
        return p_varianceflag;
    }

    public void setP_varianceflag(int p_varianceflag) {
        this.p_varianceflag = p_varianceflag;
    }

    /**
     * May return null even when p_varianceflag is set.
     */
    public Double getP_varianceratio() {
        return p_varianceratio;
    }

    public void setP_varianceratio(Double p_varianceratio) {
        this.p_varianceratio = p_varianceratio;
    }

    public Integer getP_precision() {
        return p_precision;
    }

    public void setP_precision(Integer p_precision) {
        this.p_precision = p_precision;
    }

    public String getP_distate0description() {
        return p_distate0description;
    }

    public void setP_distate0description(String p_distate0description) {
        this.p_distate0description = p_distate0description;
    }

    public String getP_distate1description() {
        return p_distate1description;
    }

    public void setP_distate1description(String p_distate1description) {
        this.p_distate1description = p_distate1description;
    }

    public Double getP_value() {
        return p_value;
    }

    public void setP_value(Double p_value) {
        this.p_value = p_value;
    }

    public String getP_formula() {
        return p_formula;
    }

    public void setP_formula(String p_formula) {
        this.p_formula = p_formula;
    }
}
