/*
 * Holds six strings (url, thirdID, key, and company, project and room codes) in a mutable bean.
 * Each getter returns whatever its setter last stored, with no validation or copying.
 */
package top.tortatia.iotdata.finalstation.protocol.roomdatacopy.model;

public class DataApiUrlModel {
    /**
     * Every field starts as null and the setters accept null, so reading url or key before its
     * setter has run returns null.
     */
    private String url;
    private String thirdID;
    private String key;
    private String companyCD;
    private String projectCD;
    private String roomCD;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThirdID() {
        return thirdID;
    }

    public void setThirdID(String thirdID) {
        this.thirdID = thirdID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCompanyCD() {
        return companyCD;
    }

    public void setCompanyCD(String companyCD) {
        this.companyCD = companyCD;
    }

    public String getProjectCD() {
        return projectCD;
    }

    public void setProjectCD(String projectCD) {
        this.projectCD = projectCD;
    }

    public String getRoomCD() {
        return roomCD;
    }

    public void setRoomCD(String roomCD) {
        this.roomCD = roomCD;
    }
}
