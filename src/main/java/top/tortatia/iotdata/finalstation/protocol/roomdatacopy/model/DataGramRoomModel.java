/*
 * Receives a room's company, project and room codes as a Jackson-mapped bean, each exposed under a
 * JSON property named after its getter, such as p_roomcd for getP_roomcd.
 */
package top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of making the mapping fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataGramRoomModel {
    private String p_companycd;
    private String p_projectcd;
    private String p_roomcd;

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
}
