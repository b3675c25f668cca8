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
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.ys.devicemgr.DeviceManager;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo;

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

    /** Hex AES iv of the hub session (its auth id, generated before the first encrypt), used to encrypt and decrypt secrets sent to the hub. */
    public String getIv() {
        return uuid;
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

    /**
     * The type the open hub gives the logged-in user in its permission list (e.g. "setter"); null
     * when the user or the permission list was not read.
     */
    public synchronized String getUserRole() {
        UserInfo user = getUserInfo(deviceSerial, keyIterateNum);
        UserPermissionListResp permissions = userPermissionLists.get(deviceSerial);
        if (user == null || user.getId() == null || permissions == null || permissions.list == null) {
            return null;
        }
        for (UserPermission permission : permissions.list) {
            if (user.getId().equals(permission.getUserID())) {
                return permission.getUserType();
            }
        }
        return null;
    }

    /**
     * Whether the open hub runs under the EN certification standard, as the account's record of the
     * device says (it supports the standard and its EN version is switched on).
     */
    public boolean isEnStandard() {
        DeviceInfoExt device = deviceSerial == null ? null : (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        return device != null && device.getDeviceInfoEx().isReady();
    }

    /**
     * Whether the open hub is the lite model (type DS-PWA32-L, see DeviceModel.AXIOM); its areas
     * have no sounder time or perimeter delay to set.
     */
    public boolean isLiteDevice() {
        return deviceType != null && deviceType.contains("DS-PWA32-L");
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
     * Whether the open hub has card readers and keypads among its peripherals (its external
     * device status lists them).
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

    /**
     * Whether the open hub can list the zones no detector is related to (its status-query
     * capability names notRelatedZoneNo); set when its main page loads.
     */
    public volatile boolean notRelatedZoneSupported;
    /** Whether the zone page reloads the zone on retry (set with capsCached when it is opened). */
    public volatile boolean autoRefresh;
    /**
     * Whether the zone page reads the zone's config from the hub: set by the main page when the
     * cached zone list (zoneList) does not hold the zone opened.
     */
    public volatile boolean capsCached;

    /** Zones of the open hub that the last zone search found related, by zone id. */
    public final Map<Integer, ZoneStatusResp> zoneMap = new HashMap<>();

    /**
     * The open hub's peripherals (output modules, repeaters, sirens, keypads, card readers,
     * extensions) as the main page last loaded them; setting screens rename or drop entries here.
     */
    public final List<AxiomExtDeviceInfo> extDeviceList = new ArrayList<>();

    /** The cached peripheral of that type and id, or null when it is not cached. */
    public synchronized AxiomExtDeviceInfo getExtDevice(ExtDeviceType type, int id) {
        for (AxiomExtDeviceInfo device : extDeviceList) {
            if (device.getDeviceType() == type && device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    /** Gives the cached peripheral the name it was renamed to on the hub. */
    public synchronized void updateExtDeviceName(ExtDeviceType type, int id, String name) {
        AxiomExtDeviceInfo device = getExtDevice(type, id);
        if (device != null) {
            device.setName(name);
        }
    }

    /** Drops a peripheral deleted from the hub; a deleted card leaves the card list too. */
    public synchronized void removeExtDevice(ExtDeviceType type, int id) {
        AxiomExtDeviceInfo device = getExtDevice(type, id);
        if (device != null) {
            extDeviceList.remove(device);
        }
        if (type == ExtDeviceType.Card) {
            for (int i = cardList.size() - 1; i >= 0; i--) {
                Integer cardId = cardList.get(i).id;
                if (cardId != null && cardId == id) {
                    cardList.remove(i);
                }
            }
        }
    }

    /** The open hub's keyfobs as the last keyfob list answer gave them. */
    public final List<RemoteCtrlInfo> remoteCtrlList = new ArrayList<>();

    /** Drops the keyfob of that id, deleted from the hub, from the keyfob list. */
    public synchronized void removeDeviceData(int id) {
        for (int i = remoteCtrlList.size() - 1; i >= 0; i--) {
            if (remoteCtrlList.get(i).id == id) {
                remoteCtrlList.remove(i);
            }
        }
    }

    /** Status of the open hub's relay outputs as the last output search gave them. */
    private final List<AlarmHostStatusResp.ExtDevStatusInfo> outputs = new ArrayList<>();

    public synchronized void clearOutputs() {
        outputs.clear();
    }

    public synchronized void addOutput(AlarmHostStatusResp.ExtDevStatusInfo output) {
        if (output != null) {
            outputs.add(output);
        }
    }

    /** The cached status of the output of that id, or null. */
    public synchronized AlarmHostStatusResp.ExtDevStatusInfo getOutput(int id) {
        for (AlarmHostStatusResp.ExtDevStatusInfo output : outputs) {
            if (output.getId() != null && output.getId() == id) {
                return output;
            }
        }
        return null;
    }

    /** Hash rounds the open hub uses for user names (its security capability); 100 until read. */
    private volatile int keyIterateNum = 100;

    public void setKeyIterateNum(int keyIterateNum) {
        this.keyIterateNum = keyIterateNum;
    }

    /**
     * Whether the account's rights on the open hub are limited: the hub was shared to it, so only
     * an administrator login of the hub may still change its peripherals.
     */
    public boolean isLimited() {
        return shared;
    }

    /** Whether the user logged in to the open hub is one of its administrators. */
    public boolean isAdmin() {
        UserInfo user = getUserInfo(deviceSerial, keyIterateNum);
        return user != null && UserLevelEnum.getUserLevel(user.getUserLevel()) == UserLevelEnum.Administrator;
    }

    /**
     * Whether the user logged in to the open hub is an installer: a card or keyfob an installer
     * adds is saved as the hub enrolled it, without the naming page.
     */
    public boolean isInstallerMode() {
        UserInfo user = getUserInfo(deviceSerial, keyIterateNum);
        return user != null && UserLevelEnum.getUserLevel(user.getUserLevel()) == UserLevelEnum.Installer;
    }

    private volatile boolean configWizard;

    /**
     * Whether the hub's set-up guide is running: a newly added card or keyfob then goes on to the
     * page that sets its arm and disarm rights (AddCardKeyforbSettingActivity).
     */
    public boolean isConfigWizard() {
        return configWizard;
    }

    public void setConfigWizard(boolean configWizard) {
        this.configWizard = configWizard;
    }
}
