/*
 * Carries one flat record keyed by recordid and pointcd as a Jackson-mapped bean. It holds ai and
 * di values, their limits, alarm settings, module and register placement, and the company, project
 * and room codes. Each getter returns exactly what its setter last stored, with no conversion,
 * range check or derived value, so whoever fills the record must keep its fields consistent. Every
 * field uses a wrapper or reference type, so a property absent from the input stays null instead
 * of taking a zero default.
 */
package top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * Unknown JSON properties are skipped rather than failing the mapping, so input with extra keys
 * still maps. A key is filled only when it matches a setter's property name, such as aimaxvalues
 * for setAimaxvalues.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JYPM1TConfigPointModel {
    private static final long serialVersionUID = 1L;

    /**
     * Callers that unbox a wrapper, as in long id = getRecordid(), throw NullPointerException on a
     * record where that value was never set.
     */
    private Long recordid;

    private String viewmain;

    private String pointcd;

    private String pointdescription;

    private String datatype;

    private Integer divalues;

    /**
     * Held as a binary Double, so a decimal like 0.1 is stored approximately. lastaivalues is a
     * BigDecimal, so comparing the two needs a conversion such as BigDecimal.valueOf(aivalues).
     */
    private Double aivalues;

    /**
     * Kept as a Long exactly as received; no unit conversion happens here.
     */
    private Long receivedtimes;

    private String state;

    private String property;

    private String remarks;

    private String type;

    private String aitype;

    private String commoncolor;

    private String alarm1color;

    private String alarm2color;

    /**
     * The four bounds from here on are separate Doubles. Nothing checks that aiminvalues is below
     * aimaxvalues or that the over values lie outside them, so an inverted pair is stored as
     * given.
     */
    private Double aimaxvalues;

    private Double aiminvalues;

    private Double aimaxovervalues;

    private Double aiminovervalues;

    /**
     * Only stored; no rounding is applied to aivalues, which keeps every digit whatever
     * aiprecision holds.
     */
    private Integer aiprecision;

    private Integer dibitnumber;

    private Integer dialarm;

    /**
     * The texts for di states 0 and 1 are not tied to divalues here, so a divalues of 2 has no
     * counterpart text among these two fields.
     */
    private String distate0description;

    private String distate1description;

    private String modularcd;

    private String modulartype;

    private String modularslaveid;

    /**
     * Offsets and counts such as registeroffset and registernumber are nullable Integers with no
     * check against negative values.
     */
    private Integer registeroffset;

    private String roomcd;

    private String projectcd;

    private String companycd;

    private Long updatetimes;

    private String usercd;

    private String equipmentcd;

    private String unit;

    /**
     * alarm1flag and alarm2flag are plain Integers, not booleans, so any number, not only 0 or 1,
     * can be stored.
     */
    private Integer alarm1flag;

    private Integer alarm2flag;

    /**
     * k, x and b are nullable Doubles mapped from JSON keys of the same single letters; this class
     * performs no arithmetic with them.
     */
    private Double k;

    private Double x;

    private Double b;

    private Integer differencecount;

    private String interfacetype;

    private Double rate;

    private Integer registernumber;

    /**
     * The property name keeps the spelling remortendpoint, so input must use that exact key or the
     * value is skipped as unknown.
     */
    private String remortendpoint;

    private Integer pointlevel;

    private Integer modularid;

    private Integer exceptionlevel;

    /**
     * BigDecimal keeps the input's decimal digits and scale, so 0.10 and 0.1 are unequal under
     * equals; compare them with compareTo instead.
     */
    private BigDecimal varianceratio;

    private Integer varianceflag;

    private BigDecimal lastaivalues;

    /**
     * The keys alarm1excute and alarm2excute must be spelled this way in the input to be filled.
     */
    private Integer alarm1excute;

    private Integer alarm2excute;

    private String counttype;

    public Long getRecordid() {
        return recordid;
    }

    public void setRecordid(Long recordid) {
        this.recordid = recordid;
    }

    public String getViewmain() {
        return viewmain;
    }

    public void setViewmain(String viewmain) {
        this.viewmain = viewmain;
    }

    public String getPointcd() {
        return pointcd;
    }

    public void setPointcd(String pointcd) {
        this.pointcd = pointcd;
    }

    public String getPointdescription() {
        return pointdescription;
    }

    public void setPointdescription(String pointdescription) {
        this.pointdescription = pointdescription;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * Returns the Integer held, or null when divalues was never set.
     */
    public Integer getDivalues() {
        return divalues;
    }

    public void setDivalues(Integer divalues) {
        this.divalues = divalues;
    }

    /**
     * Returns the stored object, possibly null, without applying aiprecision or the k, x and b
     * values.
     */
    public Double getAivalues() {
        return aivalues;
    }

    public void setAivalues(Double aivalues) {
        this.aivalues = aivalues;
    }

    public Long getReceivedtimes() {
        return receivedtimes;
    }

    public void setReceivedtimes(Long receivedtimes) {
        this.receivedtimes = receivedtimes;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAitype() {
        return aitype;
    }

    public void setAitype(String aitype) {
        this.aitype = aitype;
    }

    public String getCommoncolor() {
        return commoncolor;
    }

    public void setCommoncolor(String commoncolor) {
        this.commoncolor = commoncolor;
    }

    public String getAlarm1color() {
        return alarm1color;
    }

    public void setAlarm1color(String alarm1color) {
        this.alarm1color = alarm1color;
    }

    public String getAlarm2color() {
        return alarm2color;
    }

    public void setAlarm2color(String alarm2color) {
        this.alarm2color = alarm2color;
    }

    /**
     * Returns the bound as set, even when it is smaller than aiminvalues.
     */
    public Double getAimaxvalues() {
        return aimaxvalues;
    }

    public void setAimaxvalues(Double aimaxvalues) {
        this.aimaxvalues = aimaxvalues;
    }

    public Double getAiminvalues() {
        return aiminvalues;
    }

    public void setAiminvalues(Double aiminvalues) {
        this.aiminvalues = aiminvalues;
    }

    public Double getAimaxovervalues() {
        return aimaxovervalues;
    }

    public void setAimaxovervalues(Double aimaxovervalues) {
        this.aimaxovervalues = aimaxovervalues;
    }

    public Double getAiminovervalues() {
        return aiminovervalues;
    }

    public void setAiminovervalues(Double aiminovervalues) {
        this.aiminovervalues = aiminovervalues;
    }

    public Integer getAiprecision() {
        return aiprecision;
    }

    public void setAiprecision(Integer aiprecision) {
        this.aiprecision = aiprecision;
    }

    public Integer getDibitnumber() {
        return dibitnumber;
    }

    public void setDibitnumber(Integer dibitnumber) {
        this.dibitnumber = dibitnumber;
    }

    public Integer getDialarm() {
        return dialarm;
    }

    public void setDialarm(Integer dialarm) {
        this.dialarm = dialarm;
    }

    public String getDistate0description() {
        return distate0description;
    }

    public void setDistate0description(String distate0description) {
        this.distate0description = distate0description;
    }

    public String getDistate1description() {
        return distate1description;
    }

    public void setDistate1description(String distate1description) {
        this.distate1description = distate1description;
    }

    public String getModularcd() {
        return modularcd;
    }

    public void setModularcd(String modularcd) {
        this.modularcd = modularcd;
    }

    public String getModulartype() {
        return modulartype;
    }

    public void setModulartype(String modulartype) {
        this.modulartype = modulartype;
    }

    public String getModularslaveid() {
        return modularslaveid;
    }

    public void setModularslaveid(String modularslaveid) {
        this.modularslaveid = modularslaveid;
    }

    public Integer getRegisteroffset() {
        return registeroffset;
    }

    public void setRegisteroffset(Integer registeroffset) {
        this.registeroffset = registeroffset;
    }

    /**
     * Returns the room code exactly as stored, with no trimming or case change, so comparisons
     * against other codes must match the input's text exactly.
     */
    public String getRoomcd() {
        return roomcd;
    }

    public void setRoomcd(String roomcd) {
        this.roomcd = roomcd;
    }

    public String getProjectcd() {
        return projectcd;
    }

    public void setProjectcd(String projectcd) {
        this.projectcd = projectcd;
    }

    public String getCompanycd() {
        return companycd;
    }

    public void setCompanycd(String companycd) {
        this.companycd = companycd;
    }

    public Long getUpdatetimes() {
        return updatetimes;
    }

    public void setUpdatetimes(Long updatetimes) {
        this.updatetimes = updatetimes;
    }

    public String getUsercd() {
        return usercd;
    }

    public void setUsercd(String usercd) {
        this.usercd = usercd;
    }

    public String getEquipmentcd() {
        return equipmentcd;
    }

    public void setEquipmentcd(String equipmentcd) {
        this.equipmentcd = equipmentcd;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getAlarm1flag() {
        return alarm1flag;
    }

    public void setAlarm1flag(Integer alarm1flag) {
        this.alarm1flag = alarm1flag;
    }

    public Integer getAlarm2flag() {
        return alarm2flag;
    }

    public void setAlarm2flag(Integer alarm2flag) {
        this.alarm2flag = alarm2flag;
    }

    /**
     * Returns null when k was absent from the input.
     */
    public Double getK() {
        return k;
    }

    public void setK(Double k) {
        this.k = k;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getB() {
        return b;
    }

    public void setB(Double b) {
        this.b = b;
    }

    public Integer getDifferencecount() {
        return differencecount;
    }

    public void setDifferencecount(Integer differencecount) {
        this.differencecount = differencecount;
    }

    public String getInterfacetype() {
        return interfacetype;
    }

    public void setInterfacetype(String interfacetype) {
        this.interfacetype = interfacetype;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Integer getRegisternumber() {
        return registernumber;
    }

    public void setRegisternumber(Integer registernumber) {
        this.registernumber = registernumber;
    }

    public String getRemortendpoint() {
        return remortendpoint;
    }

    public void setRemortendpoint(String remortendpoint) {
        this.remortendpoint = remortendpoint;
    }

    public Integer getPointlevel() {
        return pointlevel;
    }

    /**
     * Accepts any Integer, including negatives and null; no range is enforced.
     */
    public void setPointlevel(Integer pointlevel) {
        this.pointlevel = pointlevel;
    }

    public Integer getModularid() {
        return modularid;
    }

    public void setModularid(Integer modularid) {
        this.modularid = modularid;
    }

    public Integer getExceptionlevel() {
        return exceptionlevel;
    }

    public void setExceptionlevel(Integer exceptionlevel) {
        this.exceptionlevel = exceptionlevel;
    }

    /**
     * Returns the same BigDecimal that was set; because BigDecimal is immutable, callers cannot
     * alter the stored value through it.
     */
    public BigDecimal getVarianceratio() {
        return varianceratio;
    }

    public void setVarianceratio(BigDecimal varianceratio) {
        this.varianceratio = varianceratio;
    }

    public Integer getVarianceflag() {
        return varianceflag;
    }

    public void setVarianceflag(Integer varianceflag) {
        this.varianceflag = varianceflag;
    }

    public BigDecimal getLastaivalues() {
        return lastaivalues;
    }

    /**
     * Keeps the reference passed in, including null, with no rescaling to aiprecision.
     */
    public void setLastaivalues(BigDecimal lastaivalues) {
        this.lastaivalues = lastaivalues;
    }

    public Integer getAlarm1excute() {
        return alarm1excute;
    }

    public void setAlarm1excute(Integer alarm1excute) {
        this.alarm1excute = alarm1excute;
    }

    public Integer getAlarm2excute() {
        return alarm2excute;
    }

    /**
     * Accepts any Integer or null; no check against alarm2flag is made.
     */
    public void setAlarm2excute(Integer alarm2excute) {
        this.alarm2excute = alarm2excute;
    }

    public String getCounttype() {
        return counttype;
    }

    /**
     * Stores the text as given, null included, without trimming or validation.
     */
    public void setCounttype(String counttype) {
        this.counttype = counttype;
    }
}
