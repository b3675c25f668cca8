package com.hikvision.hikconnect.sdk.util;

import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

/**
 * What the app holds about the Axiom alarm hub whose screens are open: the hub's serial, set when
 * its page is entered.
 */
public class AxiomHubDataManager {

    private static final AxiomHubDataManager INSTANCE = new AxiomHubDataManager();

    private volatile String deviceSerial;

    private AxiomHubDataManager() {
    }

    public static AxiomHubDataManager getInstance() {
        return INSTANCE;
    }

    /** Serial of the hub whose screens are open; null before one was opened. */
    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    private volatile DeviceModel deviceModel;
    private volatile boolean deviceReady;
    private volatile boolean deviceSubscribed;
    private volatile boolean deviceSyncing;
    private volatile boolean deviceOnline;
    private volatile boolean supportPaging;
    private volatile boolean handlingError;
    private volatile boolean verifying;
    private volatile String sessionId;
    private volatile String userName;
    private volatile String uuid;
    private volatile int zoneAlarmTimeInterval;
    private volatile long lastActiveTime;

    /** Model of the hub whose screens are open. */
    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    /** Whether the hub has finished its set-up, as the device list reports it. */
    public boolean isDeviceReady() {
        return deviceReady;
    }

    public void setDeviceReady(boolean deviceReady) {
        this.deviceReady = deviceReady;
    }

    public boolean isDeviceSubscribed() {
        return deviceSubscribed;
    }

    public void setDeviceSubscribed(boolean deviceSubscribed) {
        this.deviceSubscribed = deviceSubscribed;
    }

    public boolean isDeviceSyncing() {
        return deviceSyncing;
    }

    public void setDeviceSyncing(boolean deviceSyncing) {
        this.deviceSyncing = deviceSyncing;
    }

    /** Whether the hub pages its zone list. */
    public boolean isSupportPaging() {
        return supportPaging;
    }

    public void setSupportPaging(boolean supportPaging) {
        this.supportPaging = supportPaging;
    }

    /** Set while one error is being handled, so a burst of errors is handled once. */
    public boolean isHandlingError() {
        return handlingError;
    }

    public void setHandlingError(boolean handlingError) {
        this.handlingError = handlingError;
    }

    /** Set while the user's hub password is being checked. */
    public boolean isVerifying() {
        return verifying;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    /** Session the hub gave on login; null when logged out. */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Hub user name of the logged-in user; null when logged out. */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Minutes between two zone alarm messages of the same zone; 0 sends every alarm. */
    public int getZoneAlarmTimeInterval() {
        return zoneAlarmTimeInterval;
    }

    public void setZoneAlarmTimeInterval(int zoneAlarmTimeInterval) {
        this.zoneAlarmTimeInterval = zoneAlarmTimeInterval;
    }

    /** elapsedRealtime of the user's last action on the hub screens, for the auto logout. */
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /** Whether the hub answered since its screens were opened. */
    public boolean isDeviceOnline() {
        return deviceOnline;
    }

    public void setDeviceOnline(boolean deviceOnline) {
        this.deviceOnline = deviceOnline;
    }
}
