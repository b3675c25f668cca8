/*
 * Caches capability responses per device for the whole app through one lazily created instance.
 * Each kind of capability lives in its own HashMap keyed by device id: setters store or replace
 * the entry, and getters return null for a device never set. The is…Addable checks read those maps
 * and report whether the cached capability allows adding that kind of sub-device, so a capability
 * must be stored before its check can return true. The remote permission setters also copy user
 * type options onto the permission object before storing it.
 */
package com.hikvision.hikconnect.alarmhost.axiom.util;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes;
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap;
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    /**
     * Stays null until the first getInstance call and is never reset afterwards. Nothing in this
     * class removes map entries, so cached capabilities remain until overwritten.
     */
    private static volatile CapabilityManager instance;
    /**
     * Each map holds at most one entry per device id. A later set for the same id replaces the
     * earlier value, and storing null makes the getter answer the same as if nothing was stored.
     */
    private Map<String, RepeaterCapResp> repeaterCaps = new HashMap<>();
    private Map<String, OutputModuleCapResp> outputModuleCaps = new HashMap<>();
    private Map<String, SirenCapResp> sirenCaps = new HashMap<>();
    private Map<String, OutputCapInfo> outputCaps = new HashMap<>();
    private Map<String, RemoteCtrlCapInfo> remoteCtrlCaps = new HashMap<>();
    private Map<String, ZoneCapResp> zoneCaps = new HashMap<>();
    private Map<String, CardCapInfo> cardCaps = new HashMap<>();
    private Map<String, ConfigCapResp> configCaps = new HashMap<>();
    private Map<String, SecurityCapResp> securityCaps = new HashMap<>();
    private Map<String, AdvanceConfigCapResp> advanceConfigCaps = new HashMap<>();
    private Map<String, CertificationStandardCapResp> certificationStandardCaps = new HashMap<>();
    private Map<String, RemoteCtrlModeCapResp> remoteCtrlModeCaps = new HashMap<>();
    private Map<String, ExtensionModuleCapResp.ExtensionModuleCap> extensionModuleCaps = new HashMap<>();
    private Map<String, DeviceTimeCapResp.DeviceTimeCap> deviceTimeCaps = new HashMap<>();
    private Map<String, SystemManageCapResp.ManageCap> systemManageCaps = new HashMap<>();
    private Map<String, CardReaderCapResp.CardReaderCap> cardReaderCaps = new HashMap<>();
    private Map<String, KeypadCapResp.KeypadCap> keypadCaps = new HashMap<>();
    /**
     * Unlike the other maps it is public and this class has no setter for it, so entries can only
     * arrive by writing the field directly; getRegisterModeCap reads from it.
     */
    public Map<String, RegisterModeCapResp.RegisterModeCap> registerModeCaps = new HashMap<>();
    private Map<String, InputProxyChannelListCap> inputProxyChannelCaps = new HashMap<>();
    private Map<String, ModuleLockCapResp.ModuleLockCap> moduleLockCaps = new HashMap<>();
    private Map<String, UserPermissionCapResp.RemotePermissionCap> remotePermissionCaps = new HashMap<>();
    /**
     * Kept apart from remotePermissionCaps. The two setters take the same response type but store
     * into different maps, so reading one never returns what the other stored.
     */
    private Map<String, UserPermissionCapResp.RemotePermissionCap> userRemotePermissionCaps = new HashMap<>();
    private Map<String, RangeResp> rangeCaps = new HashMap<>();
    private Map<String, SubSysTimeCapResp> subSysTimeCaps = new HashMap<>();
    private Map<String, AlarmHostCap> alarmHostCaps = new HashMap<>();
    private Map<String, NetworkCapResp> networkCaps = new HashMap<>();
    private Map<String, MessageSendPhoneAdvancedCap.PhoneAdvancedCap> phoneAdvancedCaps = new HashMap<>();
    private Map<String, WirelessDialCap> wirelessDialCaps = new HashMap<>();
    private Map<String, DeviceAllLanguageRes> deviceAllLanguages = new HashMap<>();

    /**
     * Private, so getInstance is the only way to obtain the cache.
     */
    private CapabilityManager() {

    }

    /**
     * Double-checked lazy init; instance is volatile, so the unlocked path sees a fully built
     * object.
     */
    public static CapabilityManager getInstance() {
        if (instance == null) {
            synchronized (CapabilityManager.class) {
                // Checked again under the lock because two threads can both see null at the outer
                // check; only the first to enter creates the instance.
                if (instance == null) {
                    instance = new CapabilityManager();
                }
            }
        }
        return instance;
    }

    /**
     * HashMap accepts a null key, so a null deviceId is stored and looked up like any other id.
     */
    public final void setRepeaterCap(String deviceId, RepeaterCapResp repeaterCapResp) {
        repeaterCaps.put(deviceId, repeaterCapResp);
    }

    public final RepeaterCapResp getRepeaterCap(String deviceId) {
        return repeaterCaps.get(deviceId);
    }

    public final void setOutputModuleCap(String deviceId, OutputModuleCapResp outputModuleCapResp) {
        outputModuleCaps.put(deviceId, outputModuleCapResp);
    }

    public final OutputModuleCapResp getOutputModuleCap(String deviceId) {
        return outputModuleCaps.get(deviceId);
    }

    public final void setSirenCap(String deviceId, SirenCapResp sirenCapResp) {
        sirenCaps.put(deviceId, sirenCapResp);
    }

    public final SirenCapResp getSirenCap(String deviceId) {
        return sirenCaps.get(deviceId);
    }

    public final void setOutputCap(String deviceId, OutputCapInfo outputCapInfo) {
        outputCaps.put(deviceId, outputCapInfo);
    }

    public final OutputCapInfo getOutputCap(String deviceId) {
        return outputCaps.get(deviceId);
    }

    public final void setRemoteCtrlCap(String deviceId, RemoteCtrlCapInfo remoteCtrlCapInfo) {
        remoteCtrlCaps.put(deviceId, remoteCtrlCapInfo);
    }

    public final RemoteCtrlCapInfo getRemoteCtrlCap(String deviceId) {
        return remoteCtrlCaps.get(deviceId);
    }

    public final void setZoneCap(String deviceId, ZoneCapResp zoneCapResp) {
        zoneCaps.put(deviceId, zoneCapResp);
    }

    public final ZoneCapResp getZoneCap(String deviceId) {
        return zoneCaps.get(deviceId);
    }

    public final void setCardCap(String deviceId, CardCapInfo cardCapInfo) {
        cardCaps.put(deviceId, cardCapInfo);
    }

    public final CardCapInfo getCardCap(String deviceId) {
        return cardCaps.get(deviceId);
    }

    public final void setConfigCap(String deviceId, ConfigCapResp configCapResp) {
        configCaps.put(deviceId, configCapResp);
    }

    public final ConfigCapResp getConfigCap(String deviceId) {
        return configCaps.get(deviceId);
    }

    /**
     * Checks zone, output module, repeater and then siren, stopping at the first true. Example:
     * with no zone cap cached but an output module cap whose opt contains "add", this returns true
     * without reading the repeater or siren maps. A false result needs all four checks to fail.
     */
    public final boolean isSirenOrRepeaterOrOutputOrZoneAddable(String deviceId) {
        if (isZoneAddable(deviceId)) {
            return true;
        }
        if (isOutputModuleAddable(deviceId)) {
            return true;
        }
        if (isRepeaterAddable(deviceId)) {
            return true;
        }
        if (isSirenAddable(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * 判断zone是否支持添加
     */
    public final boolean isZoneAddable(String deviceId) {
        // A missing ZoneCapResp or a null ZonesCap both mean false. Otherwise the answer is the
        // device-reported isSptAddDetector flag rather than an opt lookup like the other checks.
        if (getZoneCap(deviceId) == null) {
            return false;
        }
        ZoneCapInfo zoneCapInfo = getZoneCap(deviceId).ZonesCap;
        if (zoneCapInfo != null) {
            return zoneCapInfo.isSptAddDetector;
        }
        return false;
    }


    /**
     * 判断扩展设备module是否支持添加
     */
    public final boolean isOutputModuleAddable(String deviceId) {
        OutputModuleCapResp outputModuleCap = getOutputModuleCap(deviceId);
        if (outputModuleCap != null) {
            // Once an output module cap is cached, its method and opt must be non-null because
            // nothing here checks them; the result is true only when opt contains "add".
            return outputModuleCap.method.getOpt().contains("add");
        }
        return false;
    }

    /**
     * 判断中继器设备是否支持添加
     */
    public final boolean isRepeaterAddable(String deviceId) {
        RepeaterCapResp repeaterCapResp = getRepeaterCap(deviceId);
        if (repeaterCapResp != null) {
            // Same rule as the output module check: a cached repeater cap needs a non-null method
            // and opt.
            return repeaterCapResp.method.getOpt().contains("add");
        }
        return false;
    }


    /**
     * 判断声光报警器是否支持添加
     */
    public final boolean isSirenAddable(String deviceId) {
        SirenCapResp sirenCapResp = getSirenCap(deviceId);
        if (sirenCapResp != null) {
            // Siren caps follow the same rule: method and opt must be present whenever a cap is
            // cached.
            return sirenCapResp.method.getOpt().contains("add");
        }
        return false;
    }


    public final SecurityCapResp getSecurityCap(String deviceId) {
        return securityCaps.get(deviceId);
    }

    public final void setSecurityCap(String deviceId, SecurityCapResp securityCapResp) {
        securityCaps.put(deviceId, securityCapResp);
    }

    public final void setAdvanceConfigCap(String deviceId, AdvanceConfigCapResp advanceConfigCapResp) {
        advanceConfigCaps.put(deviceId, advanceConfigCapResp);
    }

    public final AdvanceConfigCapResp getAdvanceConfigCap(String deviceId) {
        return advanceConfigCaps.get(deviceId);
    }

    public final void setCertificationStandardCap(String deviceId, CertificationStandardCapResp certificationStandardCapResp) {
        certificationStandardCaps.put(deviceId, certificationStandardCapResp);
    }

    public final CertificationStandardCapResp getCertificationStandardCap(String deviceId) {
        return certificationStandardCaps.get(deviceId);
    }

    public final void setExtensionModuleCap(String deviceId, ExtensionModuleCapResp.ExtensionModuleCap extensionModuleCap) {
        extensionModuleCaps.put(deviceId, extensionModuleCap);
    }

    public final ExtensionModuleCapResp.ExtensionModuleCap getExtensionModuleCap(String deviceId) {
        return extensionModuleCaps.get(deviceId);
    }

    public final void setDeviceTimeCap(String deviceId, DeviceTimeCapResp.DeviceTimeCap deviceTimeCap) {
        deviceTimeCaps.put(deviceId, deviceTimeCap);
    }

    public final DeviceTimeCapResp.DeviceTimeCap getDeviceTimeCap(String deviceId) {
        return deviceTimeCaps.get(deviceId);
    }

    public final void setSystemManageCap(String deviceId, SystemManageCapResp.ManageCap systemManageCapResp) {
        systemManageCaps.put(deviceId, systemManageCapResp);
    }

    public final SystemManageCapResp.ManageCap getSystemManageCap(String deviceId) {
        return systemManageCaps.get(deviceId);
    }


    /**
     * Stores the card reader capability.
     */
    public final void setCardReaderCap(String deviceId, CardReaderCapResp.CardReaderCap cardReaderCap) {
        cardReaderCaps.put(deviceId, cardReaderCap);
    }

    public final CardReaderCapResp.CardReaderCap getCardReaderCap(String deviceId) {
        return cardReaderCaps.get(deviceId);
    }

    public final void setKeypadCap(String deviceId, KeypadCapResp.KeypadCap keypadCap) {
        keypadCaps.put(deviceId, keypadCap);
    }

    public final KeypadCapResp.KeypadCap getKeypadCap(String deviceId) {
        return keypadCaps.get(deviceId);
    }

    /**
     * 判断读卡器设备是否支持添加
     */
    public final boolean isCardReaderAddable(String deviceId) {
        CardReaderCapResp.CardReaderCap cardReaderCap = getCardReaderCap(deviceId);
        // Every step here is null-checked, so a card reader cap with no method or opt reads as not
        // addable.
        if (cardReaderCap != null && cardReaderCap.getMethod() != null && cardReaderCap.getMethod().getOpt() != null) {
            return cardReaderCap.getMethod().getOpt().contains("add");
        }
        return false;
    }

    /**
     * 判断键盘设备是否支持添加
     */
    public final boolean isKeypadAddable(String deviceId) {
        KeypadCapResp.KeypadCap keypadCap = getKeypadCap(deviceId);
        // Null-checked the same way as the card reader check; a keypad cap lacking method or opt
        // gives false.
        if (keypadCap != null && keypadCap.getMethod() != null && keypadCap.getMethod().getOpt() != null) {
            return keypadCap.getMethod().getOpt().contains("add");
        }
        return false;
    }

    /**
     * Reads the public registerModeCaps map, so whatever was written into that field directly
     * comes back here.
     */
    public final RegisterModeCapResp.RegisterModeCap getRegisterModeCap(String deviceId) {
        return registerModeCaps.get(deviceId);
    }

    public final InputProxyChannelListCap getInputProxyChannelCap(String deviceId) {
        return inputProxyChannelCaps.get(deviceId);
    }

    public final void setInputProxyChannelCap(String deviceId, InputProxyChannelListCap inputProxyChannelCap) {
        inputProxyChannelCaps.put(deviceId, inputProxyChannelCap);
    }

    public final ModuleLockCapResp.ModuleLockCap getModuleLockCap(String deviceId) {
        return moduleLockCaps.get(deviceId);
    }

    public final void setModuleLockCap(String deviceId, ModuleLockCapResp.ModuleLockCap moduleLockCapResp) {
        moduleLockCaps.put(deviceId, moduleLockCapResp);
    }

    public final UserPermissionCapResp.RemotePermissionCap getRemotePermissionCap(String deviceId) {
        return remotePermissionCaps.get(deviceId);
    }

    public final void setRemotePermissionCap(String deviceId, UserPermissionCapResp userPermissionCapResp) {
        // getRemotePermission wins when both it and getRemotePermissionCap are present, and the
        // latter is only a fallback. If both are null nothing is stored, and any earlier entry for
        // the device stays.
        if (userPermissionCapResp.getRemotePermission() != null) {
            if (userPermissionCapResp.getUserType() != null) {
                // Writes the user type opt into the permission object inside the passed response,
                // so the stored cap carries the user types. A null user type leaves that object's
                // user type opt untouched.
                userPermissionCapResp.getRemotePermission().setUserTypeOpt(userPermissionCapResp.getUserType().getOpt());
            }
            this.remotePermissionCaps.put(deviceId, userPermissionCapResp.getRemotePermission());
        } else if (userPermissionCapResp.getRemotePermissionCap() != null) {
            if (userPermissionCapResp.getUserType() != null) {
                userPermissionCapResp.getRemotePermissionCap().setUserTypeOpt(userPermissionCapResp.getUserType().getOpt());
            }
            this.remotePermissionCaps.put(deviceId, userPermissionCapResp.getRemotePermissionCap());
        }
    }


    public final UserPermissionCapResp.RemotePermissionCap getUserRemotePermissionCap(String deviceId) {
        return userRemotePermissionCaps.get(deviceId);
    }

    public final void setUserRemotePermissionCap(String deviceId, UserPermissionCapResp userPermissionCapResp) {
        // Same selection order and user type copy as setRemotePermissionCap, but the result goes
        // into userRemotePermissionCaps.
        if (userPermissionCapResp.getRemotePermission() != null) {
            if (userPermissionCapResp.getUserType() != null) {
                userPermissionCapResp.getRemotePermission().setUserTypeOpt(userPermissionCapResp.getUserType().getOpt());
            }
            this.userRemotePermissionCaps.put(deviceId, userPermissionCapResp.getRemotePermission());
        } else if (userPermissionCapResp.getRemotePermissionCap() != null) {
            if (userPermissionCapResp.getUserType() != null) {
                userPermissionCapResp.getRemotePermissionCap().setUserTypeOpt(userPermissionCapResp.getUserType().getOpt());
            }
            this.userRemotePermissionCaps.put(deviceId, userPermissionCapResp.getRemotePermissionCap());
        }
    }



    public final void setRangeCap(String deviceId, RangeResp rangeResp) {
        rangeCaps.put(deviceId, rangeResp);
    }

    public final RangeResp getRangeCap(String deviceId) {
        return rangeCaps.get(deviceId);
    }

    public final void setSubSysTimeCap(String deviceId, SubSysTimeCapResp subSysTimeCapResp) {
        subSysTimeCaps.put(deviceId, subSysTimeCapResp);
    }

    public final SubSysTimeCapResp getSubSysTimeCap(String deviceId) {
        return subSysTimeCaps.get(deviceId);
    }


    public final void setAlarmHostCap(String deviceId, AlarmHostCap alarmHostCap) {
        alarmHostCaps.put(deviceId, alarmHostCap);
    }

    public final AlarmHostCap getAlarmHostCap(String deviceId) {
        return alarmHostCaps.get(deviceId);
    }


    public final void setNetworkCap(String deviceId, NetworkCapResp networkCapResp) {
        networkCaps.put(deviceId, networkCapResp);
    }

    public final NetworkCapResp getNetworkCap(String deviceId) {
        return networkCaps.get(deviceId);
    }


    public final void setPhoneAdvancedCap(String deviceId, MessageSendPhoneAdvancedCap.PhoneAdvancedCap phoneAdvancedCap) {
        phoneAdvancedCaps.put(deviceId, phoneAdvancedCap);
    }

    public final MessageSendPhoneAdvancedCap.PhoneAdvancedCap getPhoneAdvancedCap(String deviceId) {
        return phoneAdvancedCaps.get(deviceId);
    }


    public final void setWirelessDialCap(String deviceId, WirelessDialCap wirelessDialCap) {
        wirelessDialCaps.put(deviceId, wirelessDialCap);
    }

    public final WirelessDialCap getWirelessDialCap(String deviceId) {
        return wirelessDialCaps.get(deviceId);
    }

    /**
     * The language list follows the same replace-on-set rule as the other caps;
     * getDeviceAllLanguage returns null until it is set for the device.
     */
    public final void setDeviceAllLanguage(String deviceId, DeviceAllLanguageRes deviceAllLanguageRes) {
        deviceAllLanguages.put(deviceId, deviceAllLanguageRes);
    }

    public final DeviceAllLanguageRes getDeviceAllLanguage(String deviceId) {
        return deviceAllLanguages.get(deviceId);
    }
}
