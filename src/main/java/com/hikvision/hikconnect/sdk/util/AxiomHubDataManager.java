package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** Status of every zone of the open hub, as its last status answer gave it (empty before). */
    public List<ZoneStatusInfo> zoneStatusList = new ArrayList<>();

    public List<ZoneStatusInfo> getZoneStatusList() {
        return zoneStatusList;
    }

    private final Map<String, UserList> userLists = new HashMap<>();
    private final Map<String, UserPermissionListResp> userPermissionLists = new HashMap<>();
    private final Map<String, DeviceInfo> deviceInfos = new HashMap<>();

    /** The hub's user list as it was last read, by hub serial; null before it was read. */
    public synchronized UserList getUserList(String deviceSerial) {
        return userLists.get(deviceSerial);
    }

    public synchronized void setUserList(String deviceSerial, UserList userList) {
        userLists.put(deviceSerial, userList);
    }

    /** The permissions of the hub's users as they were last read, by hub serial. */
    public synchronized void setUserPermissionList(String deviceSerial, UserPermissionListResp userPermissionList) {
        userPermissionLists.put(deviceSerial, userPermissionList);
    }

    /** The hub's device information as it was last read, by hub serial; null before it was read. */
    public synchronized DeviceInfo getDeviceInfo(String deviceSerial) {
        return deviceInfos.get(deviceSerial);
    }

    public synchronized void setDeviceInfo(String deviceSerial, DeviceInfo deviceInfo) {
        deviceInfos.put(deviceSerial, deviceInfo);
    }

    /**
     * The logged-in user's entry in the hub's user list (null when the list was not read or holds
     * no such user). The hub sends user names encrypted with keyIterateNum hash rounds.
     */
    public synchronized UserInfo getUserInfo(String deviceSerial, int keyIterateNum) {
        UserList list = userLists.get(deviceSerial);
        if (list == null || list.UserList == null || userName == null) {
            return null;
        }
        for (UserInfo user : list.UserList) {
            if (user.getUserName() != null
                    && userName.equals(AxiomAuthUtil.decrypt(user.getUserName(), keyIterateNum))) {
                return user;
            }
        }
        return null;
    }

    /** States (arm, alarm, enabled) of the open hub's subsystems as they were last read. */
    private volatile List<SubSysStatusResp> subsysList = new ArrayList<>();

    public List<SubSysStatusResp> getSubsysList() {
        return subsysList;
    }

    public void setSubsysList(List<SubSysStatusResp> subsysList) {
        this.subsysList = subsysList;
    }

    /**
     * Whether this account controls the open hub (arms, disarms, adds devices): true unless the
     * hub was shared to it.
     */
    public boolean hasControlPermission() {
        return !shared;
    }

    /**
     * Drops what is held about the open hub after it was deleted from the account: its cached user
     * and permission lists, device information and zone states, its serial and the hub session.
     * The context is the screen the hub was deleted from.
     */
    public synchronized void clearDeviceData(Context context) {
        userLists.remove(deviceSerial);
        userPermissionLists.remove(deviceSerial);
        deviceInfos.remove(deviceSerial);
        zoneStatusList.clear();
        deviceSerial = null;
        sessionId = null;
        userName = null;
        password = null;
    }

    private volatile boolean supportExtDevices;

    /**
     * Whether the open hub answers its peripherals (card readers, keypads, ...) kind by kind
     * rather than in one combined status.
     */
    public boolean isSupportExtDevices() {
        return supportExtDevices;
    }

    public void setSupportExtDevices(boolean supportExtDevices) {
        this.supportExtDevices = supportExtDevices;
    }

    private volatile boolean needRefresh;
    private volatile boolean needLogin;
    private volatile long lastRequestTime;
    private volatile String errorMessage;

    /** Set when the user verifies again, so the hub's pages reload their data. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Whether the hub wants the user verified before the next request. */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /** When (SystemClock.elapsedRealtime) the last verification request to the hub returned. */
    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /** The hub's message for the last rejected verification. */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The user name, and the password when it is remembered, last used to verify on a hub. */
    public static class LoginUserInfo {
        public String username;
        public String password;
    }

    private static final String LOGIN_PREFS = "axiom_hub_login";

    /** What was saved for the open hub by the last successful verification; null if none. */
    public LoginUserInfo getLoginUserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
        String username = prefs.getString(deviceSerial + "_username", null);
        if (username == null) {
            return null;
        }
        LoginUserInfo info = new LoginUserInfo();
        info.username = username;
        info.password = prefs.getString(deviceSerial + "_password", null);
        return info;
    }

    /** Saves the open hub's user name and password (null: not remembered). */
    public void saveLoginUserInfo(String username, String password, Context context) {
        context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString(deviceSerial + "_username", username)
                .putString(deviceSerial + "_password", password)
                .apply();
    }

    /** Replaces the remembered password of a hub (null forgets it), keeping its user name. */
    public void updateLoginInfo(String deviceSerial, String password, Context context) {
        context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString(deviceSerial + "_password", password)
                .apply();
    }

    /** Config of the open hub's zones as the last zone list answer gave it. */
    public final List<ZoneItemConfigInfo> zoneList = new ArrayList<>();

    public synchronized void addZone(ZoneItemConfigInfo zone) {
        zoneList.add(zone);
    }

    public synchronized void clearZoneList() {
        zoneList.clear();
    }

    /** Drops a deleted zone from the cached zone list. */
    public synchronized void removeZone(int zoneId) {
        for (int i = zoneList.size() - 1; i >= 0; i--) {
            ZoneItemConfigInfo zone = zoneList.get(i);
            if (zone.Zone != null && zone.Zone.id == zoneId) {
                zoneList.remove(i);
            }
        }
    }

    /** Unlinks the cameras of a zone in the cached zone list. */
    public synchronized void clearRelatedChan(int zoneId) {
        for (ZoneItemConfigInfo zone : zoneList) {
            if (zone.Zone != null && zone.Zone.id == zoneId && zone.Zone.RelatedChanList != null) {
                zone.Zone.RelatedChanList.clear();
            }
        }
    }

    /** Drops a deleted zone from the cached zone states. */
    public synchronized void removeZoneStatus(int zoneId) {
        for (int i = zoneStatusList.size() - 1; i >= 0; i--) {
            if (zoneStatusList.get(i).getId() == zoneId) {
                zoneStatusList.remove(i);
            }
        }
    }

    /** Delay times of the open hub's subsystems as the last time answer gave them. */
    public final List<SubSysTimeInfo> subSysTimeList = new ArrayList<>();

    public synchronized void addSubSysTime(SubSysTimeInfo subSysTime) {
        subSysTimeList.add(subSysTime);
    }

    public synchronized void clearSubSysTimes() {
        subSysTimeList.clear();
    }

    /** The open hub's cards as the last card list answer gave them. */
    public final List<CardInfo> cardList = new ArrayList<>();

    public synchronized void addCard(CardInfo card) {
        cardList.add(card);
    }

    /** Whether the open hub can add a detector without relating it to a zone. */
    public volatile boolean notRelatedZoneSupported;
    /** Whether the zone page reloads the zone after a change. */
    public volatile boolean autoRefresh;
    /** Whether the zone capabilities are already cached, so zone config is read from the hub. */
    public volatile boolean capsCached;
    /** Whether the open hub has relay outputs / sirens a zone can be linked to. */
    public volatile boolean relayEnabled;
    public volatile boolean sirenEnabled;
    /** Read-only access to the open hub, and whether full control overrides it. */
    public volatile boolean isReadOnly;
    public volatile boolean hasFullControl;
    /** Whether adding cards is restricted for this user, and whether it is allowed anyway. */
    public volatile boolean restricted;
    public volatile boolean allowed;
    /** Subsystem setting flags of the open hub. */
    public volatile boolean hubFlagOne;
    public volatile boolean hubFlagTwo;

    /** Zones of the open hub that the last zone search found related, by zone id. */
    public final Map<Integer, ZoneStatusResp> zoneMap = new HashMap<>();
}
