package top.tortatia.iotdata.comm.equipment.model.roomdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One data gram of an inquiry task: its interface type and its request text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalInquiryTaskDataGramModel {
    /**
     * Because of ignoreUnknown, extra JSON keys are skipped rather than failing; only these two
     * fields are read.
     */
    private String p_interfacetype;
    private String p_datagram;

    public String getP_interfacetype() {
        return p_interfacetype;
    }

    public void setP_interfacetype(String p_interfacetype) {
        this.p_interfacetype = p_interfacetype;
    }

    public String getP_datagram() {
        return p_datagram;
    }

    public void setP_datagram(String p_datagram) {
        this.p_datagram = p_datagram;
    }
}
