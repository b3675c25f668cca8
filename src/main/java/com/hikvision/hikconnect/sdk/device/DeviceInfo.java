/*
 * Holds the connection and display data for one device: serial, addresses and ports, credentials,
 * session id, CAS address, login state, heartbeat interval and a few display fields. Most members
 * are plain final accessors, so subclasses can add behaviour but cannot override them. The alias
 * and display-name setters remove the first "**" marker followed by digits before storing.
 * hasSession is derived from sessionId. resolveCasIp turns the stored CAS address into an IP
 * through ConnectionDetector each time it is called. Numeric fields start at fixed defaults
 * (device and SDK ports 8000, RTSP and HTTP ports 80) or at -1, and some string fields start as
 * "".
 */
package com.hikvision.hikconnect.sdk.device;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.util.ConnectionDetector;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息类
 */
public class DeviceInfo {

    //设备序列号
    protected  String deviceSerial = "";
    //类型
    protected  int deviceSubType;
    //会话ID
    protected  long sessionId = -1;
    //设备在线的ip地址
    protected  String ipAddress = "";
    //设备sdk服务端口号
    protected  int devicePort = 8000;
    //用户名
    protected  String username = "";
    //设备登录密码
    String password;
    //SDK服务端口号
    protected  int sdkPort = 8000;
    //设备RTSP端口号
    protected  int rtspPort = 80;
    //设备Http端口号
    protected  int httpPort = 80;
    //加密类型
    protected  int encryptType;
    //实时预览码流类型
    protected  int streamType = 0;
    //访问设备的token值
    protected  String accessToken = "";
    //视频通道号
    protected  int channelNo = 1;
    //设备别名
    protected  String alias;
    // 最后一次错误码
    protected int lastErrorCode = -1;
    //最大重试次数
    protected int maxRetry = -1;
    //连接方式
    protected int connectMode;
    //设备通信协议版本
    int protocolVersion;
    //域名
    protected String hostName = "";
    //CAS服务器地址
    protected String casIp = "";
    //设备登录状态
    protected int loginStatus;
    //认证码
    protected String authTicket = null;
    //心跳时间间隔
    protected int heartbeatInterval = -1;
    protected String remark = "";

    protected int alarmLevel;

    String ownerAccount;

    /**
     * The getter is final, like most accessors here, so a subclass cannot change how the serial is
     * read.
     */
    public final String getDeviceSerial() {
        return this.deviceSerial;
    }

    public final void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public final String getAlias() {
        return alias;
    }

    /**
     * Removes only the first "**" followed by one or more digits, wherever it occurs. For example,
     * "Door**12" becomes "Door", and "A**3B**4" becomes "AB**4".
     */
    public final void setAlias(String alias) {
        // Null or "" is stored as is, which keeps replaceFirst from being called on null.
        if(TextUtils.isEmpty(alias)) {
            this.alias = alias;
            return;
        }
        this.alias = alias.replaceFirst("\\*\\*\\d+","");
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public final int getHttpPort() {
        return httpPort;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setSdkPort(int sdkPort) {
        this.sdkPort = sdkPort;
    }

    public final void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public final int getChannelNo() {
        return channelNo;
    }

    /**
     * The field starts at -1 and has no getter here.
     */
    public final void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public final String getHostName() {
        return this.hostName;
    }

    /**
     * Unlike most string fields here, region starts as null, not "", until setRegion is called.
     */
    protected String region;

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    String nickname;

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Gives the same result as setAlias by using an explicit Pattern and Matcher. The capture
     * group is never read, and the pattern is compiled again on every call.
     */
    public final void setDisplayName(String displayName) {
        if(TextUtils.isEmpty(displayName)) {
            this.displayName = displayName;
            return;
        }
        String regEx = "\\*\\*(\\d+)";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(displayName);
        // When nothing matches, the name is stored unchanged. For example, "Cam**7 hall" is stored
        // as "Cam hall".
        if(matcher.find()) {
            displayName = matcher.replaceFirst("");
        }
        this.displayName = displayName;
    }

    /**
     * Starts as null, so getDisplayName returns null until a value is set.
     */
    protected String displayName;

    protected int videoQuality;

    public final void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public final int getVideoQuality() {
        return videoQuality;
    }

    public final void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public final int getEncryptType() {
        return encryptType;
    }

    public final void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public final int getDeviceSubType() {
        return deviceSubType;
    }

    public final void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public final int getAlarmLevel() {
        return alarmLevel;
    }

    protected int networkType;

    public final void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final int getNetworkType() {
        return networkType;
    }

    /**
     * No result is cached: the address is resolved again and logged on every call, using the casIp
     * stored by setCasIp.
     */
    public final String resolveCasIp() {
        String cas = ConnectionDetector.getIpAddress2(casIp);
        LogUtil.printDebug("DeviceInfo", "casip=" + cas);
        return cas;
    }

    public final void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public final int getLoginStatus() {
        return loginStatus;
    }

    public final void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * These accessors are protected and not final, unlike most here, so only subclasses and
     * same-package code can reach them, and subclasses can override them. The interval is -1 until
     * set.
     */
    protected void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    protected int getHeartbeatInterval() {
        return this.heartbeatInterval;
    }

    public final void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    /**
     * Not final, so a subclass can override how the RTSP port is reported. The value is 80 until
     * setRtspPort is called.
     */
    public int getRtspPort() {
        return rtspPort;
    }

    //设备本地RTSP端口号
    protected int localRtspPort;

    /**
     * The local RTSP port is a separate field from rtspPort. Setting one does not change the
     * other.
     */
    public final void setLocalRtspPort(int localRtspPort) {
        this.localRtspPort = localRtspPort;
    }

    public final void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * No setter for this field exists here. It is package-private, so only code in this package
     * assigns it directly, and it stays 0 until then.
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    public final String getAuthTicket() {
        return authTicket;
    }

    public final void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    /**
     * sessionId starts at -1, so this returns false until setSessionId is called. Any value of 0
     * or more, including 0, counts as a session.
     */
    public final boolean hasSession() {
        return sessionId > -1;
    }


}
