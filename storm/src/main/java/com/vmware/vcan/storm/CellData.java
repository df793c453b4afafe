/*
 * Carries an IP address, a version string and an Integer isActive value, fixed at construction
 * since there are no setters; the no-argument constructor leaves all three null.
 */
package com.vmware.vcan.storm;

public class CellData {
    private String ipAddress;
    private String vcdVersion;
    private Integer isActive;

    public CellData() {}

    public CellData(String ipAddress, String vcdVersion, Integer isActive) {
        this.ipAddress = ipAddress;
        this.vcdVersion = vcdVersion;
        this.isActive = isActive;
    }

    public String getIpAddress() {
        return ipAddress;
    }
    public String getVcdVersion() {
        return vcdVersion;
    }

    public Integer getIsActive() {
        return isActive;
    }
}
