/*
 * Carries one LAN device between the database and the app: identity, login, address and port, the
 * analogue, IP and zero channel ranges, DDNS settings and flags. Most of these are public fields;
 * six are private behind getters and setters. The bean has no logic, so every value is whatever
 * the last writer set. A fresh bean holds the defaults shown, such as deviceId -1, and its strings
 * start empty rather than null, except extraInfo.
 */
package com.elvoro.iVMS.database.bean;

/**
 * One row of the "deviceinfo" table: a device reached directly on the LAN. The fields after
 * reserveText2 have no column and live only as long as the bean.
 */
public class DBLocalDevice {
    /** 行号 */
    private long deviceId = -1;
    /** 设备名称 */
    private String deviceName = "";
    /** 序列号 */
    private String serialNo = "";
    /** 登录用户名 */
    private String loginName = "";
    public int deviceType = 0;
    /** 注册方式 */
    public int regMode = 0;
    public String deviceAddress = "";
    /**
     * A new bean starts at port 8000, with analogue channels from 1 and IP channels from 33, until
     * a row or the user sets other values.
     */
    public int port = 8000;
    public String loginPassword = "";
    /** 模拟通道数与起始通道 */
    public int channelNum = 0;
    public int startChannel = 1;
    /** IP通道数与起始通道 */
    public int ipChannelNum = 0;
    public int startIpChannel = 33;
    /** 零通道数与起始通道 */
    public int zeroChannelNum = 0;
    public int startZeroChannelNo = 0;
    public String ddnsAddress = "";
    public String ddnsMarker = "";
    public int ddnsPort = 0;
    public int alarmRcvFlag = 0;
    public int msgPushFlag = 0;
    public int domainId = 0;
    public int reserve1 = 0;
    public int reserve2 = 0;
    /** chReserve1 */
    public String platformId = "";
    /** chReserve2 */
    public String reserveText2 = "";

    public int storeId = 0;
    public int rtspPort = 0;
    public int deviceFlag = 0;
    public int handle = -1;
    public int encryption = 0;
    public int channelLimit = 0;
    public int protocol = 0;
    public int proxyMode = 0;
    public String extraInfo = null;
    public int pollInterval = 0;
    private String displayName = "";
    private String region = "";

    /**
     * The six private fields, displayName and region among them, are reached only through these
     * final accessors, so subclasses cannot change how they are read or written.
     */
    public final long getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getSerialNo() {
        return serialNo;
    }

    public final void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public final String getLoginName() {
        return loginName;
    }

    public final void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }
}
