// Stands in for com.hikvision.wifi.configuration.DeviceInfo of the vendor's one-step Wi-Fi
// configuration library (only partly in the tree, no registry serves it): a camera announced on the
// LAN (mDNS/NSD) after one-step setup, with the state it reports.
package com.hikvision.wifi.configuration;

public class DeviceInfo {

    /** Setup progress a device announces: nothing yet, joined the Wi-Fi, reached the platform, registered. */
    public enum DevceState { NOTH, WIFI, PLAT, REPORT }

    private String name;
    private String type;
    private String serialNo;
    private DevceState state;
    private String ip;
    private int port;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
    public DevceState getState() { return state; }
    public void setState(DevceState state) { this.state = state; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }

    /** True once the device has joined the Wi-Fi or gone further. */
    public boolean isOnline() {
        return state != null && state != DevceState.NOTH;
    }
}
