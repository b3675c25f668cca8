/*
 * Plain data holder for the web configuration page. Until set, fields keep Java's defaults (null
 * for objects, 0 for numbers), and no setter checks or copies its argument.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

import java.util.List;
import java.util.Map;

/**
 * What the device web configuration page is given about the app and the device: language, skin colour, host, port, login, channels and the capabilities it may offer.
 */
public class AppInfo {

    private String language;

    private String skin;

    private String hostName;

    /**
     * Any int is stored; no 0–65535 range check is made here.
     */
    private int devicePort;

    private String userName;

    /**
     * Kept as plain text in this object, as given to setPassword.
     */
    private String password;

    private int analogChannelNum;

    private int analogAlarmInputNum;

    /**
     * Stored by reference as passed, so later changes by the caller show here; it is null if never
     * set, and readers must check before iterating.
     */
    private List<WebAppChannel> channelList;

    /**
     * Capability names mapped to flags, stored by reference as passed, so a key that is absent and
     * a key mapped to false are separate cases for whoever reads it.
     */
    private Map<String, Boolean> capabilities;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAnalogChannelNum() {
        return analogChannelNum;
    }

    public void setAnalogChannelNum(int analogChannelNum) {
        this.analogChannelNum = analogChannelNum;
    }

    public int getAnalogAlarmInputNum() {
        return analogAlarmInputNum;
    }

    public void setAnalogAlarmInputNum(int analogAlarmInputNum) {
        this.analogAlarmInputNum = analogAlarmInputNum;
    }

    public List<WebAppChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<WebAppChannel> channelList) {
        this.channelList = channelList;
    }

    public Map<String, Boolean> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Map<String, Boolean> capabilities) {
        this.capabilities = capabilities;
    }
}
