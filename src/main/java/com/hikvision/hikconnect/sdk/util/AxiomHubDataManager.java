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

    private volatile boolean autoLogoutDisabled;
    private volatile boolean autoLoggedOut;

    /**
     * Turns the automatic logout of the hub screens off (or on again), e.g. while the app leaves
     * them on purpose.
     */
    public void setAutoLogoutDisabled(boolean autoLogoutDisabled) {
        this.autoLogoutDisabled = autoLogoutDisabled;
    }

    /** Whether an idle hub session is to be logged out automatically. */
    public boolean isAutoLogoutEnabled() {
        return !autoLogoutDisabled;
    }

    /** Whether a logout that comes due is to be dropped, because automatic logout is turned off. */
    public boolean isAutoLogoutPaused() {
        return autoLogoutDisabled;
    }

    /** Set when the session was ended by the automatic logout. */
    public void setAutoLoggedOut(boolean autoLoggedOut) {
        this.autoLoggedOut = autoLoggedOut;
    }

    private volatile int currentSubsystemId;

    /** Id of the subsystem whose settings are open on the hub screens. */
    public int getCurrentSubsystemId() {
        return currentSubsystemId;
    }

    public void setCurrentSubsystemId(int currentSubsystemId) {
        this.currentSubsystemId = currentSubsystemId;
    }

    private volatile String password;
    private volatile String nonce;
    private volatile String iv;
    private volatile boolean digestAuth;

    /** Whether a hub user is logged in on the hub screens (a user name is held). */
    public boolean isLogin() {
        return userName != null;
    }

    /** Hub password of the logged-in user; null when logged out or not kept. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Nonce of the hub's digest challenge that signs the next requests; null before one came. */
    public String getNonce() {
        return nonce;
    }

    /** Hex AES iv of the hub session, used to encrypt and decrypt secrets sent to the hub. */
    public String getIv() {
        return iv;
    }

    /** Whether requests to the hub carry a digest Authorization header. */
    public boolean isDigestAuth() {
        return digestAuth;
    }

    private volatile boolean shared;
    private volatile boolean supportMultiSubsys;
    private volatile String deviceType;

    /** Whether the open hub was shared to this account by its owner (set when its page is entered). */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** Whether the open hub has more than one subsystem to page through. */
    public boolean isSupportMultiSubsys() {
        return supportMultiSubsys;
    }

    public void setSupportMultiSubsys(boolean supportMultiSubsys) {
        this.supportMultiSubsys = supportMultiSubsys;
    }

    /** Model name of the open hub as its device record gives it, e.g. for its icon. */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private volatile boolean needVerify;

    /** Marks that the logged-in user must enter the hub password again before going on. */
    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }
}
