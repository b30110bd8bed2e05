/*
 * Holds one room entry of the station configuration as a plain Jackson bean with four string
 * codes, their getters and setters; properties in the input that match none of them are skipped
 * instead of failing the read.
 */
package top.tortatia.iotdata.finalstation.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A room of the station and the key its uploads carry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinalRoomKeyModel {
    private String p_companyCD;
    private String p_projectCD;
    private String p_roomCD;
    /**
     * Like the three codes above, this stays null when the entry read has no such property, and
     * nothing in this class checks it.
     */
    private String p_key;

    public String getP_companyCD() {
        return p_companyCD;
    }

    public void setP_companyCD(String p_companyCD) {
        this.p_companyCD = p_companyCD;
    }

    public String getP_projectCD() {
        return p_projectCD;
    }

    public void setP_projectCD(String p_projectCD) {
        this.p_projectCD = p_projectCD;
    }

    public String getP_roomCD() {
        return p_roomCD;
    }

    public void setP_roomCD(String p_roomCD) {
        this.p_roomCD = p_roomCD;
    }

    public String getP_key() {
        return p_key;
    }

    public void setP_key(String p_key) {
        this.p_key = p_key;
    }
}
