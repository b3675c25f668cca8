/*
 * Holds, in one shared instance, the session state of the current alarm host (serial number, site
 * id, user name, session id, token, online flag, retry count) and cached host data such as
 * outputs, subsystems, relays, device infos and several keyed maps. The list setters clear the
 * held list and copy the given items in. The list and map getters return the held objects
 * themselves, so changes made by callers show up in the cache. clearCaches empties the lists only,
 * so the maps, scalar fields and single objects such as outputInfo are kept. Apart from
 * getInstance no member locks, and ready, dirty and syncing are plain fields.
 */
package com.hikvision.hikconnect.axiom2.util;

import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo;
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo;
import com.hikvision.hikconnect.axiom2.model.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理中心
 */
public class Axiom2DataManager {
    private static volatile Axiom2DataManager instance = null;

    private int currentSiteId;

    /**
     * Public as well as reachable through setSerialNo and getSerialNo, so it can be written
     * without the setter.
     */
    public String serialNo;
    private String cacheKey;
    private String userName;
    private String sessionId;
    private String token;
    private boolean hostOnline = false;
    private int retryCount;

    /**
     * Keyed by device serial number through putDeviceInfo and getDeviceInfo.
     */
    private Map<String, DeviceInfo> deviceInfoMap;
    private Map<String, UserList> userListMap;
    private Map<String, AdvanceConfigInfo> advanceConfigMap;
    private Map<String, LoginInfo> loginInfoMap;

    /**
     * Keyed by integer; callers fill it through the live map that getZoneStatusMap returns.
     */
    private Map<Integer, ZoneStatusResp> zoneStatusMap;
    private Map<String, UserPermissionResp.RemotePermission> remotePermissionMap;
    private MessageSendPhoneAdvancedInfo.PhoneAdvanced phoneAdvanced;
    private ConfigSubSysTimeInfo subSysTimeConfig;
    private OutputInfo outputInfo;
    

    private List<OutputResp> outputResps;
    private List<SubsysConfigItem> subsysConfigItems;
    private List<SubsysInfo> subsysInfos;
    private List<com.hikvision.hikconnect.axiom2.main.model.DeviceInfo> deviceInfos;
    private List<SubSysCacheInfo> subSysCacheInfos;
    private List<AlarmHostStatusResp.Relay> relays;

    private List<OutputInfo.OutputScheduleConfig> scheduleConfigs;
    private Map<String, OutputInfo.OutputScenarioConfig> scenarioConfigMap;

    private boolean ready;
    private boolean dirty;
    private boolean syncing;

    /**
     * Each collection starts empty rather than null and none is reassigned later, so the getters
     * and the clear calls never meet a null collection.
     */
    private Axiom2DataManager() {
        deviceInfoMap = new HashMap<>();
        userListMap = new HashMap<>();
        advanceConfigMap = new HashMap<>();
        zoneStatusMap = new HashMap<>();
        loginInfoMap = new HashMap<>();
        remotePermissionMap = new HashMap<>();
        subsysConfigItems = new ArrayList<>();
        subsysInfos = new ArrayList<>();
        outputResps = new ArrayList<>();
        subSysCacheInfos = new ArrayList<>();
        scheduleConfigs = new ArrayList<>();
        scenarioConfigMap = new HashMap<>();
        deviceInfos = new ArrayList<>();
        relays = new ArrayList<>();

        syncing = false;
    }

    /**
     * Empties the list caches and resets syncing, but keeps every map, so device infos, login
     * infos and permissions remain after this call.
     */
    public final void clearCaches() {
        outputResps.clear();
        subsysInfos.clear();
        deviceInfos.clear();
        subSysCacheInfos.clear();
        scheduleConfigs.clear();
        subsysConfigItems.clear();
        relays.clear();

        syncing = false;
    }

    /**
     * Double-checked locking with volatile on the instance field, so the lazy singleton is
     * shared by all callers.
     */
    public static Axiom2DataManager getInstance() {
        if (instance == null) {
            synchronized (Axiom2DataManager.class) {
                if (instance == null) {
                    instance = new Axiom2DataManager();
                }
            }
        }
        return instance;
    }

    public final void setDeviceInfos(List<com.hikvision.hikconnect.axiom2.main.model.DeviceInfo> deviceInfos) {
        // Clearing first means a null or empty argument leaves the cache empty instead of keeping
        // old entries.
        this.deviceInfos.clear();
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            this.deviceInfos.addAll(deviceInfos);
        }
    }

    public final void clearOutputs() {
        outputResps.clear();
    }

    public final void addOutput(OutputResp outputResp) {
        outputResps.add(outputResp);
    }

    /**
     * Linear scan returning the first output with a matching id, or null when none was added since
     * the last clearOutputs or clearCaches.
     */
    public final OutputResp getOutputById(int id) {
        for (OutputResp r : outputResps) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public final void setCurrentSiteId(int currentSiteId) {
        this.currentSiteId = currentSiteId;
    }

    public final int getCurrentSiteId() {
        return currentSiteId;
    }

    public final void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public final String getSerialNo() {
        return serialNo;
    }

    public final DeviceInfo getDeviceInfo(String serialNo) {
        return deviceInfoMap.get(serialNo);
    }

    public final void putDeviceInfo(String serialNo, DeviceInfo deviceInfo) {
        deviceInfoMap.put(serialNo, deviceInfo);
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final boolean isReady() {
        return ready;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void markDirty() {
        dirty = true;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final MessageSendPhoneAdvancedInfo.PhoneAdvanced getPhoneAdvanced() {
        return phoneAdvanced;
    }

    public final void setPhoneAdvanced(MessageSendPhoneAdvancedInfo.PhoneAdvanced phoneAdvanced) {
        this.phoneAdvanced = phoneAdvanced;
    }

    public final ConfigSubSysTimeInfo getSubSysTimeConfig() {
        return subSysTimeConfig;
    }

    public final void setOutputInfo(OutputInfo outputInfo) {
        this.outputInfo = outputInfo;
    }

    public final OutputInfo getOutputInfo() {
        return outputInfo;
    }

    public final void setSubSysTimeConfig(ConfigSubSysTimeInfo subSysTimeConfig) {
        this.subSysTimeConfig = subSysTimeConfig;
    }

    public final Map<Integer, ZoneStatusResp> getZoneStatusMap() {
        return zoneStatusMap;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void clearLoginInfos() {
        loginInfoMap.clear();
    }

    public final LoginInfo getLoginInfo(String cacheKey, String serial) {
        // The key is the cache key, an underscore and the serial; for example "k1" and "S1" look
        // up "k1_S1".
        return loginInfoMap.get(cacheKey + "_" + serial);
    }

    public final void putLoginInfo(String cacheKey, LoginInfo loginInfo) {
        loginInfoMap.put(cacheKey + "_" + this.cacheKey, loginInfo);
    }

    public final void removeLoginInfo(String serial) {
        loginInfoMap.remove(serial + "_" + this.cacheKey);
    }

    public final List<SubsysInfo> getSubsysInfos() {
        return subsysInfos;
    }

    public final void setSubsysInfos(List<SubsysInfo> subsysInfos) {
        this.subsysInfos.clear();
        if (subsysInfos != null && !subsysInfos.isEmpty()) {
            this.subsysInfos.addAll(subsysInfos);
        }
    }

    public final String getSubSysName(int id) {
        // Searches subsysConfigItems, not subsysInfos, so names are found only after
        // setSubsysConfigItems. Items without a sub-system or an id are skipped, and null means no
        // match.
        for (SubsysConfigItem i : subsysConfigItems) {
            if (i.getSubSys() != null && i.getSubSys().getId() != null && i.getSubSys().getId().intValue() == id) {
                return i.getSubSys().getName();
            }
        }
        return null;
    }

    public final void putRemotePermission(String cacheKey, UserPermissionResp.RemotePermission permission) {
        remotePermissionMap.put(cacheKey, permission);
    }

    public final UserPermissionResp.RemotePermission getRemotePermission(String cacheKey) {
        return remotePermissionMap.get(cacheKey);
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return token;
    }

    public final boolean isHostOnline() {
        return hostOnline;
    }

    public final void setHostOnline(boolean hostOnline) {
        this.hostOnline = hostOnline;
    }

    public final List<SubSysCacheInfo> getSubSysCacheInfos() {
        return subSysCacheInfos;
    }

    /**
     * Rebuilds the cache from each item's sub-system, so every item must return a non-null
     * getSubSys(). A null list throws NullPointerException after the cache has already been
     * cleared.
     */
    public final void updateSubSysCacheFromItems(List<SubsysConfigItem> subsysConfigItems) {
        subSysCacheInfos.clear();
        for (SubsysConfigItem item : subsysConfigItems) {
            subSysCacheInfos.add(item.getSubSys().convert());
        }
    }

    /**
     * Same replace-all pattern, converting each config entry directly.
     */
    public final void updateSubSysCacheFromConfigs(List<SubsysConfigItem.SubsysConfigInfo> subSysList) {
        subSysCacheInfos.clear();
        for (SubsysConfigItem.SubsysConfigInfo info : subSysList) {
            subSysCacheInfos.add(info.convert());
        }
    }

    /**
     * Same replace-all pattern, converting each status response.
     */
    public final void updateSubSysCacheFromStatus(List<SubSysStatusResp> subSysList) {
        subSysCacheInfos.clear();
        for (SubSysStatusResp info : subSysList) {
            subSysCacheInfos.add(info.convert());
        }
    }

    public final List<AlarmHostStatusResp.Relay> getRelays() {
        return relays;
    }

    /**
     * relays must not be null: addAll then throws NullPointerException, and the old relays are
     * already cleared.
     */
    public final void setRelays(List<AlarmHostStatusResp.Relay> relays) {
        this.relays.clear();
        this.relays.addAll(relays);
    }

    public final List<SubsysConfigItem> getSubsysConfigItems() {
        return subsysConfigItems;
    }

    /**
     * Copies into the held list, so later changes to the caller's list do not reach getSubSysName.
     */
    public final void setSubsysConfigItems(List<SubsysConfigItem> subsysConfigItems) {
        this.subsysConfigItems.clear();
        if (subsysConfigItems != null && !subsysConfigItems.isEmpty()) {
            this.subsysConfigItems.addAll(subsysConfigItems);
        }
    }

    /**
     * Reset to false by the constructor and by clearCaches.
     */
    public final boolean isSyncing() {
        return syncing;
    }
}
