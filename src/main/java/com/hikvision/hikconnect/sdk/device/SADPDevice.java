/*
 * Holds one LAN-found device's record as plain mutable fields, each with a getter and setter;
 * nothing is validated or derived, so every field stays null, zero or false until its setter fills
 * it.
 */
package com.hikvision.hikconnect.sdk.device;

/**
 * A device found on the LAN by the SADP search: its serial, addresses, ports, software version and
 * whether it is activated.
 */
public class SADPDevice {

    private String serialNo;

    private String ipv4Address;

    /**
     * Kept apart from httpPort; the two are set and read independently, and neither is
     * range-checked, so a port outside 0–65535 is stored as given.
     */
    private int port;

    private String subnetMask;

    private String gateway;

    private String mac;

    /**
     * Read through getActivated, not an is-style accessor; there is no isActivated.
     */
    private boolean activated;

    private String softwareVersion;

    private String ipv6Address;

    private String ipv6Gateway;

    /**
     * Held as a byte, so a caller with an int prefix length must cast it, and a value above 127
     * wraps to a negative byte (128 becomes -128) before it is stored.
     */
    private byte ipv6MaskLen;

    /**
     * A byte flag, not a boolean; the class gives its values no meaning and stores whatever byte
     * the setter receives.
     */
    private byte dhcpEnabled;

    private int httpPort;

    /**
     * Free text set as given; null until set, so callers showing it must handle null.
     */
    private String deviceDescription;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public String getIpv6Gateway() {
        return ipv6Gateway;
    }

    public void setIpv6Gateway(String ipv6Gateway) {
        this.ipv6Gateway = ipv6Gateway;
    }

    public byte getIpv6MaskLen() {
        return ipv6MaskLen;
    }

    public void setIpv6MaskLen(byte ipv6MaskLen) {
        this.ipv6MaskLen = ipv6MaskLen;
    }

    public byte getDhcpEnabled() {
        return dhcpEnabled;
    }

    public void setDhcpEnabled(byte dhcpEnabled) {
        this.dhcpEnabled = dhcpEnabled;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }
}
