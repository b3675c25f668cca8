/*
 * Caches capability objects in memory, one HashMap per kind of capability, each keyed by a serial
 * string and reached through one lazily created shared instance. Callers obtain a capability,
 * store it with the matching setter, and later read it back with the getter using the same serial;
 * until a setter has run for that serial the getter returns null. A second put for the same serial
 * replaces the earlier entry, and nothing in the class removes entries, so each one stays for the
 * life of the instance. The two permission setters also copy the user-type options onto the stored
 * permission object before caching it.
 */
package com.hikvision.hikconnect.axiom2.util;

import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CommonMessageSend;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCap;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCap;
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCap;
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockCap;
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCap;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap;
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCap;
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCap;
import com.hikvision.hikconnect.axiom2.http.bean.PircamCap;
import com.hikvision.hikconnect.axiom2.http.bean.RacmCap;
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp;
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SignalStrengthCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCap;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakCap;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakCap;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeCap;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Every map is instance state of the single shared object, so a value stored by one screen is
 * visible to every later reader that passes the same serial. The maps are plain HashMaps with no
 * locking of their own, so callers on more than one thread must order their calls themselves.
 */
public class CapabilityManager {
    /**
     * Volatile, so the double-checked lazy initialisation below never hands out a partly built
     * instance.
     */
    private static volatile CapabilityManager mInstance;

    /**
     * Private so that getInstance is the one way to obtain the object, which keeps all callers on
     * the same set of maps.
     */
    private CapabilityManager() {
    }

    /**
     * Returns the shared instance and creates it on first use with double-checked locking, so the
     * lock is taken only while the instance is still missing.
     */
    public static CapabilityManager getInstance() {
        // Unlocked fast path: once the instance exists, callers return it without taking the class
        // lock.
        if (mInstance == null) {
            synchronized (CapabilityManager.class) {
                // Tested again inside the lock because two threads can both pass the outer check;
                // without this second test each would build its own instance and one set of cached
                // maps would be lost.
                if (mInstance == null) {
                    mInstance = new CapabilityManager();
                }
            }
        }
        // Every call after the first creation returns this same object, so all maps below are
        // shared by every caller.
        return mInstance;
    }

    /**
     * Serial of the hub whose settings screen is open.
     */
    private String deviceId;

    /**
     * Overwrites any earlier value; the serial is stored as given, with no check for null or empty
     * strings.
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 扩展器能力集合
     */
    private Map<String, RepeaterCapResp> repeaterCapMap = new HashMap<>();

    /**
     * put replaces any capability already cached for this serial. HashMap accepts a null serial
     * and a null cap, and both are stored as given.
     */
    public final void setRepeaterCap(String serial, RepeaterCapResp cap) {
        repeaterCapMap.put(serial, cap);
    }

    /**
     * 输出模块能力集合
     */
    private Map<String, OutputModuleCapResp> outputModuleCapMap = new HashMap<>();

    public final void setOutputModuleCap(String serial, OutputModuleCapResp cap) {
        outputModuleCapMap.put(serial, cap);
    }

    /**
     * Returns null both when nothing was stored for the serial and when null itself was stored, so
     * callers cannot tell those two cases apart.
     */
    public final OutputModuleCapResp getOutputModuleCap(String serial){
        return outputModuleCapMap.get(serial);
    }

    /**
     * 输出能力集合
     */
    private Map<String, OutputCapInfo> outputCapMap = new HashMap<>();

    public final void setOutputCap(String serial, OutputCapInfo cap) {
        outputCapMap.put(serial, cap);
    }

    /**
     * Returns the stored object itself rather than a copy, so changes a caller makes to it show up
     * in every later read for the same serial.
     */
    public final OutputCapInfo getOutputCap(String serial) {
        return outputCapMap.get(serial);
    }

    /**
     * Siren
     */
    private Map<String, SirenCapResp> sirenCapMap = new HashMap<>();

    /**
     * 遥控器能力集合
     */
    private Map<String, RemoteCtrlCapInfo> remoteCtrlCapMap = new HashMap<>();

    /**
     * Like the other setters, this touches only remoteCtrlCapMap; entries cached for the same
     * serial in other maps are unaffected.
     */
    public final void setRemoteCtrlCap(String serial, RemoteCtrlCapInfo cap) {
        remoteCtrlCapMap.put(serial, cap);
    }

    public final RemoteCtrlCapInfo getRemoteCtrlCap(String serial) {
        return remoteCtrlCapMap.get(serial);
    }

    /**
     * 防区能力集合
     */
    private Map<String, ZoneCapResp> zoneCapMap = new HashMap<>();

    /**
     * Entries are per serial, so caching a zone capability for one device leaves the entries for
     * other serials in the same map unchanged.
     */
    public final void setZoneCap(String serial, ZoneCapResp cap) {
        zoneCapMap.put(serial, cap);
    }

    public final ZoneCapResp getZoneCap(String serial) {
        return zoneCapMap.get(serial);
    }

    /**
     * 卡能力集合
     */
    private Map<String, CardCapInfo> cardCapMap = new HashMap<>();

    /**
     * A repeated call with the same serial keeps only the newest card capability.
     */
    public final void setCardCap(String serial, CardCapInfo cap) {
        cardCapMap.put(serial, cap);
    }

    public final CardCapInfo getCardCap(String serial) {
        return cardCapMap.get(serial);
    }

    /**
     * user能力集合
     */
    private Map<String, ConfigCapResp> configCapMap = new HashMap<>();

    public final void setConfigCap(String serial, ConfigCapResp cap) {
        configCapMap.put(serial, cap);
    }

    /**
     * Returns null until setConfigCap has run for this serial.
     */
    public final ConfigCapResp getConfigCap(String serial) {
        return configCapMap.get(serial);
    }

    /**
     * security能力集合
     */
    private Map<String, SecurityCapResp> securityCapMap = new HashMap<>();

    /**
     * Although deprecated, it still reads the same map that setSecurityCap fills, so values stored
     * there remain visible here.
     */
    @Deprecated
    public final SecurityCapResp getSecurityCap(String serial) {
        return securityCapMap.get(serial);
    }

    public final void setSecurityCap(String serial, SecurityCapResp cap) {
        securityCapMap.put(serial, cap);
    }

    /**
     *  高级配置
     */
    private Map<String, AdvanceConfigCapResp> advanceConfigCapMap = new HashMap<>();

    /**
     * The map keeps one advanced-configuration capability per serial; the last call wins.
     */
    public final void setAdvanceConfigCap(String serial, AdvanceConfigCapResp cap) {
        advanceConfigCapMap.put(serial, cap);
    }

    public final AdvanceConfigCapResp getAdvanceConfigCap(String serial) {
        return advanceConfigCapMap.get(serial);
    }

    /**
     * 认证标准能力
     */
    private Map<String, CertificationStandardCapResp> certificationStandardCapMap = new HashMap<>();

    /**
     * 撤防能力
     */
    private Map<String, RemoteCtrlModeCapResp> remoteCtrlModeCapMap = new HashMap<>();

    /**
     * 扩展模块能力
     */
    private Map<String, ExtensionModuleCapResp.ExtensionModuleCap> extensionModuleCapMap = new HashMap<>();

    //设备时间能力
    private Map<String, DeviceTimeCapResp.DeviceTimeCap> deviceTimeCapMap = new HashMap<>();

    /**
     * Takes the nested DeviceTimeCap type rather than DeviceTimeCapResp, so only the inner object
     * is cached and the getter returns that inner object.
     */
    public final void setDeviceTimeCap(String serial, DeviceTimeCapResp.DeviceTimeCap cap) {
        deviceTimeCapMap.put(serial, cap);
    }

    public final DeviceTimeCapResp.DeviceTimeCap getDeviceTimeCap(String serial) {
        return deviceTimeCapMap.get(serial);
    }

    //System-Main Module
    private Map<String, SystemManageCapResp.ManageCap> systemManageCapMap = new HashMap<>();

    /**
     * Stores the nested ManageCap object, not the whole SystemManageCapResp.
     */
    public final void setSystemManageCap(String serial, SystemManageCapResp.ManageCap cap) {
        systemManageCapMap.put(serial, cap);
    }

    public final SystemManageCapResp.ManageCap getSystemManageCap(String serial) {
        return systemManageCapMap.get(serial);
    }

    //卡/卡片阅读器
    private Map<String, CardReaderCapResp.CardReaderCap> cardReaderCapMap = new HashMap<>();

    /**
     * Stores the nested CardReaderCap object; it is a different map from cardCapMap, so card and
     * card-reader capabilities for one serial are kept apart.
     */
    public final void setCardReaderCap(String serial, CardReaderCapResp.CardReaderCap cap) {
        cardReaderCapMap.put(serial, cap);
    }

    public final CardReaderCapResp.CardReaderCap getCardReaderCap(String serial) {
        return cardReaderCapMap.get(serial);
    }

    //键盘
    private Map<String, KeypadCapResp.KeypadCap> keypadCapMap = new HashMap<>();

    /**
     * Stores the nested KeypadCap object under the serial, replacing any earlier value.
     */
    public final void setKeypadCap(String serial, KeypadCapResp.KeypadCap cap) {
        keypadCapMap.put(serial, cap);
    }

    public final KeypadCapResp.KeypadCap getKeypadCap(String serial) {
        return keypadCapMap.get(serial);
    }

    //Register mode
    private Map<String, RegisterModeCapResp.RegisterModeCap> registerModeCapMap = new HashMap<>();

    //Input proxy channel
    private Map<String, InputProxyChannelListCap> inputProxyChannelListCapMap = new HashMap<>();

    /**
     * Returns null until setInputProxyChannelListCap has stored a value for the serial.
     */
    public final InputProxyChannelListCap getInputProxyChannelListCap(String serial) {
        return inputProxyChannelListCapMap.get(serial);
    }

    public final void setInputProxyChannelListCap(String serial, InputProxyChannelListCap cap) {
        inputProxyChannelListCapMap.put(serial, cap);
    }
    //模块锁
    private Map<String, ModuleLockCapResp.ModuleLockCap> moduleLockCapMap = new HashMap<>();
    public final ModuleLockCapResp.ModuleLockCap getModuleLockCap(String serial) {
        return moduleLockCapMap.get(serial);
    }

    //用户远程权限
    private Map<String, UserPermissionCapResp.RemotePermissionCap> remotePermissionCapMap = new HashMap<>();

    public final UserPermissionCapResp.RemotePermissionCap getRemotePermissionCap(String serial) {
        return remotePermissionCapMap.get(serial);
    }
    /**
     * Caches only the permission part of the response. getRemotePermission is preferred, and
     * getRemotePermissionCap is used only when the first returns null. Before storing, the
     * user-type options are copied onto the chosen object with setUserTypeOpt, which also changes
     * the object the caller still holds. If both permission getters return null, nothing is stored
     * and any earlier entry for the serial stays. A null response throws NullPointerException on
     * the first call made on it.
     */
    public final void setRemotePermissionCap(String serial, UserPermissionCapResp UserPermissionCapResp) {
        if (null != UserPermissionCapResp.getRemotePermission()) {
            if (null != UserPermissionCapResp.getUserType()) {
                // Skipped when the response has no user type, so the permission object keeps
                // whatever userTypeOpt it already held.
                UserPermissionCapResp.getRemotePermission().setUserTypeOpt(UserPermissionCapResp.getUserType().getOpt());
            }
            remotePermissionCapMap.put(serial, UserPermissionCapResp.getRemotePermission());
        } else if (null != UserPermissionCapResp.getRemotePermissionCap()) {
            if (null != UserPermissionCapResp.getUserType()) {
                UserPermissionCapResp.getRemotePermissionCap().setUserTypeOpt(UserPermissionCapResp.getUserType().getOpt());
            }
            remotePermissionCapMap.put(serial, UserPermissionCapResp.getRemotePermissionCap());
        }
    }

    private Map<String, UserPermissionCapResp> userPermissionCapMap = new HashMap<>();
    public final UserPermissionCapResp getUserPermissionCap(String serial) {
        return userPermissionCapMap.get(serial);
    }
    /**
     * Applies the same setUserTypeOpt copy as setRemotePermissionCap but caches the whole
     * response. The two branches differ only in which permission object receives the options; both
     * store the response itself. When neither permission object is present, nothing is cached, so
     * getUserPermissionCap keeps returning the older value or null.
     */
    public final void setUserPermissionCap(String serial, UserPermissionCapResp UserPermissionCapResp) {
        if (null != UserPermissionCapResp.getRemotePermission()) {
            if (null != UserPermissionCapResp.getUserType()) {
                UserPermissionCapResp.getRemotePermission().setUserTypeOpt(UserPermissionCapResp.getUserType().getOpt());
            }
            userPermissionCapMap.put(serial, UserPermissionCapResp);
        } else if (null != UserPermissionCapResp.getRemotePermissionCap()) {
            if (null != UserPermissionCapResp.getUserType()) {
                UserPermissionCapResp.getRemotePermissionCap().setUserTypeOpt(UserPermissionCapResp.getUserType().getOpt());
            }
            userPermissionCapMap.put(serial, UserPermissionCapResp);
        }
    }

    //通用值能力
    private Map<String, RangeResp> rangeRespMap = new HashMap<>();

    /**
     * Stores one RangeResp per serial; a later call for the same serial replaces the previous
     * range.
     */
    public final void setRangeResp(String serial, RangeResp rangeResp){
        rangeRespMap.put(serial, rangeResp);
    }


    //子系统时区能力
    private Map<String, SubSysTimeCapResp> subSysTimeCapMap = new HashMap<>();
    public final void setSubSysTimeCap(String serial, SubSysTimeCapResp cap) {
        subSysTimeCapMap.put(serial, cap);
    }
    public final SubSysTimeCapResp getSubSysTimeCap(String serial) {
        return subSysTimeCapMap.get(serial);
    }

    //子系统能力
    private Map<String, SubsysCapResp.SubsysCap> subsysCapMap = new HashMap<>();
    /**
     * Stores the nested SubsysCap object, not the SubsysCapResp wrapper.
     */
    public final void setSubsysCap(String serial, SubsysCapResp.SubsysCap cap) {
        subsysCapMap.put(serial, cap);
    }
    public final SubsysCapResp.SubsysCap getSubsysCap(String serial) {
        return subsysCapMap.get(serial);
    }

    //alarmHostCap
    private Map<String, AlarmHostCap> alarmHostCapMap = new HashMap<>();
    /**
     * Caches the AlarmHostCap as passed; the getter below returns that same object.
     */
    public final void setAlarmHostCap(String serial, AlarmHostCap cap) {
        alarmHostCapMap.put(serial, cap);
    }
    public final AlarmHostCap getAlarmHostCap(String serial) {
        return alarmHostCapMap.get(serial);
    }

    //获取网络设备能力
    private Map<String, NetworkCapResp> networkCapMap = new HashMap<>();


    //电话高级能力
    private Map<String, MessageSendPhoneAdvancedCap.PhoneAdvancedCap> phoneAdvancedCapMap = new HashMap<>();
    /**
     * Stores the nested PhoneAdvancedCap object from MessageSendPhoneAdvancedCap under the serial.
     */
    public final void setPhoneAdvancedCap(String serial, MessageSendPhoneAdvancedCap.PhoneAdvancedCap cap) {
        phoneAdvancedCapMap.put(serial, cap);
    }
    public final MessageSendPhoneAdvancedCap.PhoneAdvancedCap getPhoneAdvancedCap(String serial) {
        return phoneAdvancedCapMap.get(serial);
    }

    /**
     * Wireless dial alarm downline notice
     */
    private Map<String, WirelessDialCap> wirelessDialCapMap = new HashMap<>();
    public final void setWirelessDialCap(String serial, WirelessDialCap cap) {
        wirelessDialCapMap.put(serial, cap);
    }

    public final WirelessDialCap getWirelessDialCap(String serial) {
        return wirelessDialCapMap.get(serial);
    }

    //alarmReceiving arc
    private Map<String, ArcConfigCapResp.ARCCap> arcCapMap = new HashMap<>();
    public final ArcConfigCapResp.ARCCap getArcCap(String serial) {
        return arcCapMap.get(serial);
    }

    /**
     * Stores the nested ARCCap object; getArcCap returns null until this has run for the serial.
     */
    public final void setArcCap(String serial, ArcConfigCapResp.ARCCap cap) {
        arcCapMap.put(serial, cap);
    }

    private Map<String, ExDeviceCommonCapResp.ExDeviceCap> exDeviceCapMap = new HashMap<>();
    public final ExDeviceCommonCapResp.ExDeviceCap getExDeviceCap(String serial) {
        return exDeviceCapMap.get(serial);
    }

    /**
     * Stores the nested ExDeviceCap object, replacing any earlier value for the same serial.
     */
    public final void setExDeviceCap(String serial, ExDeviceCommonCapResp.ExDeviceCap exDeviceCap) {
        exDeviceCapMap.put(serial, exDeviceCap);
    }

    private Map<String, PircamCap> pircamCapMap = new HashMap<>();
    public final PircamCap getPircamCap(String serial) {
        return pircamCapMap.get(serial);
    }
    /**
     * Each detector type below has its own map with the same put-and-replace behaviour, so
     * capabilities for different detector types never overwrite each other even under one serial.
     */
    public final void setPircamCap(String serial, PircamCap pirCam) {
        pircamCapMap.put(serial, pirCam);
    }
    private Map<String, PanicButtonCap> panicButtonCapMap = new HashMap<>();
    public final PanicButtonCap getPanicButtonCap(String serial) {
        return panicButtonCapMap.get(serial);
    }
    public final void setPanicButtonCap(String serial, PanicButtonCap cap) {
        panicButtonCapMap.put(serial, cap);
    }
    private Map<String, MagneticContactCap> magneticContactCapMap = new HashMap<>();
    public final MagneticContactCap getMagneticContactCap(String serial) {
        return magneticContactCapMap.get(serial);
    }
    public final void setMagneticContactCap(String serial, MagneticContactCap magneticContactCap) {
        magneticContactCapMap.put(serial, magneticContactCap);
    }

    private Map<String, SlimMagneticContactCap> slimMagneticContactCapMap = new HashMap<>();
    public final SlimMagneticContactCap getSlimMagneticContactCap(String serial) {
        return slimMagneticContactCapMap.get(serial);
    }
    public final void setSlimMagneticContactCap(String serial, SlimMagneticContactCap slimMagneticContactCap) {
        slimMagneticContactCapMap.put(serial, slimMagneticContactCap);
    }
    private Map<String, PassiveInfraredDetectorCap> passiveInfraredDetectorCapMap = new HashMap<>();
    public final PassiveInfraredDetectorCap getPassiveInfraredDetectorCap(String serial) {
        return passiveInfraredDetectorCapMap.get(serial);
    }
    public final void setPassiveInfraredDetectorCap(String serial, PassiveInfraredDetectorCap passiveInfraredDetectorCap) {
        passiveInfraredDetectorCapMap.put(serial,passiveInfraredDetectorCap);
    }
    private Map<String, CurtainInfraredDetectorCap> curtainInfraredDetectorCapMap = new HashMap<>();
    public final CurtainInfraredDetectorCap getCurtainInfraredDetectorCap(String serial) {
        return curtainInfraredDetectorCapMap.get(serial);
    }
    public final void setCurtainInfraredDetectorCap(String serial, CurtainInfraredDetectorCap curtainInfraredDetectorCap) {
        curtainInfraredDetectorCapMap.put(serial,curtainInfraredDetectorCap);
    }
    private Map<String, IndoorDualTechnologyDetectorCap> indoorDualTechnologyDetectorCapMap = new HashMap<>();
    public final IndoorDualTechnologyDetectorCap getIndoorDualTechnologyDetectorCap(String serial) {
        return indoorDualTechnologyDetectorCapMap.get(serial);
    }
    public final void setIndoorDualTechnologyDetectorCap(String serial, IndoorDualTechnologyDetectorCap indoorDualTechnologyDetectorCap) {
        indoorDualTechnologyDetectorCapMap.put(serial,indoorDualTechnologyDetectorCap);
    }
    private Map<String, GlassBreakDetectorCap> glassBreakDetectorCapMap = new HashMap<>();
    public final GlassBreakDetectorCap getGlassBreakDetectorCap(String serial) {
        return glassBreakDetectorCapMap.get(serial);
    }
    public final void setGlassBreakDetectorCap(String serial, GlassBreakDetectorCap glassBreakDetectorCap) {
        glassBreakDetectorCapMap.put(serial,glassBreakDetectorCap);
    }

    private Map<String, MagnetShockCap> magnetShockCapMap = new HashMap<>();
    public final MagnetShockCap getMagnetShockCap(String serial) {
        return magnetShockCapMap.get(serial);
    }
    public final void setMagnetShockCap(String serial, MagnetShockCap magnetShockCap) {
        magnetShockCapMap.put(serial,magnetShockCap);
    }

    private Map<String, WaterLeakCap> waterLeakCapMap = new HashMap<>();
    public final WaterLeakCap getWaterLeakCap(String serial) {
        return waterLeakCapMap.get(serial);
    }
    public final void setWaterLeakCap(String serial, WaterLeakCap waterLeakCap) {
        waterLeakCapMap.put(serial,waterLeakCap);
    }
    private Map<String, WirelessSmokeCap> wirelessSmokeCapMap = new HashMap<>();
    public final WirelessSmokeCap getWirelessSmokeCap(String serial) {
        return wirelessSmokeCapMap.get(serial);
    }
    public final void setWirelessSmokeCap(String serial, WirelessSmokeCap wirelessSmokeCap) {
        wirelessSmokeCapMap.put(serial,wirelessSmokeCap);
    }
    private Map<String, WirelessGlassBreakCap> wirelessGlassBreakCapMap = new HashMap<>();
    public final WirelessGlassBreakCap getWirelessGlassBreakCap(String serial) {
        return wirelessGlassBreakCapMap.get(serial);
    }
    public final void setWirelessGlassBreakCap(String serial, WirelessGlassBreakCap wirelessGlassBreakCap) {
        wirelessGlassBreakCapMap.put(serial,wirelessGlassBreakCap);
    }

    //RACM能力
    private Map<String, RacmCap> racmCapMap = new HashMap<>();
    public final void setRacmCap(String serial, RacmCap cap) {
        racmCapMap.put(serial, cap);
    }
    public final RacmCap getRacmCap(String serial) {
        return racmCapMap.get(serial);
    }

    //云用户管理能力
    private Map<String, CloudUserManageCapResp.CloudUserManage> cloudUserManageCapMap = new HashMap<>();
    /**
     * The method names leave out "Cap", but this setter and the getter below use
     * cloudUserManageCapMap like the other capability accessors.
     */
    public final void setCloudUserManage(String serial, CloudUserManageCapResp.CloudUserManage cap) {
        cloudUserManageCapMap.put(serial, cap);
    }

    public final CloudUserManageCapResp.CloudUserManage getCloudUserManage(String serial) {
        return cloudUserManageCapMap.get(serial);
    }

    //信号强度
    private Map<String, SignalStrengthCapResp> signalStrengthCapMap = new HashMap<>();

    /**
     * 推送消息
     */
    private Map<String, CommonMessageSend> commonMessageSendMap = new HashMap<>();
    /**
     * Kept apart from commonMessageSendMap: the plain and backup setters each write only their own
     * map, so one serial can hold two different CommonMessageSend values at the same time.
     */
    private Map<String, CommonMessageSend> backupCommonMessageSendMap = new HashMap<>();
    public final CommonMessageSend getCommonMessageSend(String serial) {
        return commonMessageSendMap.get(serial);
    }

    public final void setCommonMessageSend(String serial, CommonMessageSend commonMessageSend) {
        commonMessageSendMap.put(serial, commonMessageSend);
    }

    public final CommonMessageSend getBackupCommonMessageSend(String serial) {
        return backupCommonMessageSendMap.get(serial);
    }

    /**
     * Writes only to the backup map; getCommonMessageSend is unaffected.
     */
    public final void setBackupCommonMessageSend(String serial, CommonMessageSend commonMessageSend) {
        backupCommonMessageSendMap.put(serial, commonMessageSend);
    }

}
