/*
 * Holds the state of one add-device flow in a lazily created singleton: Wi-Fi credentials, device
 * serial, model and name, the add type and network-config type, and a few flags. Derived queries
 * classify the device by model text or add type and map the combination to a numeric add mode. The
 * start time is taken when the instance is built, and resetInstance, clearInstance and
 * releaseInstance all just drop the reference, so the next getInstance clears every field and
 * restarts the timer that reportAddTime measures.
 */
package com.hikvision.hikconnect.add.core;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType;
import com.hikvision.hikconnect.sdk.log.AppAddTimeEvent;
import com.hikvision.ys.pub.ap.NetConfigPurpose;
import com.ys.yslog.YsLog;

public class AddDeviceDataInstance {
    private static AddDeviceDataInstance instance;
    public NetConfigType netConfigType = null;
    public NetConfigPurpose netConfigPurpose = NetConfigPurpose.DEVICE_ADD;
    public boolean skipConfirm = false;
    public boolean forceAdd = false;
    private String deviceModel;
    private String deviceName;
    private String deviceSerial;
    private long endTime;
    private AddDeviceType addDeviceType;
    private long startTime;
    private String wifiMac;
    private String wifiPassword;
    private String wifiSsid;

    private AddDeviceDataInstance() {
        this.wifiSsid = "";
        this.wifiMac = "";
        this.wifiPassword = "";
        this.deviceName = "";
        this.addDeviceType = AddDeviceType.WIRELESS_IPC;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Not synchronized; a new instance is built on the first call and again after any of the three
     * reset methods.
     */
    public static AddDeviceDataInstance getInstance() {
        if (instance == null) {
            instance = new AddDeviceDataInstance();
        }
        return instance;
    }

    /**
     * A null stored through setWifiSsid is turned back into "" on the next read, so callers get a
     * non-null string; the password and MAC getters do the same.
     */
    public final String getWifiSsid() {
        if (this.wifiSsid == null) {
            this.wifiSsid = "";
        }
        return this.wifiSsid;
    }

    public final void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public final String getWifiPassword() {
        if (this.wifiPassword == null) {
            this.wifiPassword = "";
        }
        return this.wifiPassword;
    }

    public final void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public final String getWifiMac() {
        if (this.wifiMac == null) {
            this.wifiMac = "";
        }
        return this.wifiMac;
    }

    public final void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Unlike the Wi-Fi fields, the model and serial start as null and are returned as they are.
     */
    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public final void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** The verification code of the device being added (from its label or QR code), or null. */
    public String veriCode = null;

    public final String getDeviceSerial() {
        return this.deviceSerial;
    }

    public final void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * With no add type set, Wi-Fi support is assumed.
     */
    public final boolean isWifiSupported() {
        if (this.addDeviceType != null) {
            return this.addDeviceType.getIsSupportWifi();
        }
        return true;
    }

    public final AddDeviceType getAddDeviceType() {
        return this.addDeviceType;
    }

    public final void setAddDeviceType(AddDeviceType addDeviceType) {
        this.addDeviceType = addDeviceType;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * True for a model starting with "CS-" or containing "DS-HD", otherwise for add types W2S,
     * C6N_IPC or YS_LC1; a null or empty model falls through to the type checks.
     */
    public final boolean isSpecialDevice() {
        if (!TextUtils.isEmpty(this.deviceModel)) {
            if (this.deviceModel.startsWith("CS-")) {
                return true;
            }
            if (this.deviceModel.contains("DS-HD")) {
                return true;
            }
        }
        if (this.addDeviceType == AddDeviceType.W2S) {
            return true;
        }
        if (this.addDeviceType == AddDeviceType.C6N_IPC) {
            return true;
        }
        return this.addDeviceType == AddDeviceType.YS_LC1;
    }

    /**
     * Matches by substring on the model only, so "CS-CV310-A0" counts, and the add type plays no
     * part.
     */
    public final boolean isCvSeriesDevice() {
        if (!TextUtils.isEmpty(this.deviceModel)) {
            if (this.deviceModel.contains("CS-CV310")) {
                return true;
            }
            if (this.deviceModel.contains("CS-CV248")) {
                return true;
            }
        }
        return false;
    }

    public final void reportAddTime(int result) {
        this.endTime = System.currentTimeMillis();
        // Whole seconds, truncated: a flow lasting 90,900 ms reports 90.
        int elapsedSeconds = (int) ((this.endTime - this.startTime) / 1000L);
        AppAddTimeEvent event = new AppAddTimeEvent(elapsedSeconds, result);
        YsLog.log(event);
    }

    /**
     * Order matters, because W2S returns 3 before the network type is looked at. After that
     * SMART_CONFIG gives 1, AP_MODE or YS_AP_MODE give 3, and otherwise isSpecialDevice picks 3 or
     * 2. For example, a null network type with model "CS-X1" gives 3, and model "DS-2CD" with
     * WIRELESS_IPC gives 2.
     */
    public final int getAddMode() {
        if (this.addDeviceType == AddDeviceType.W2S) {
            return 3;
        }
        if (this.netConfigType == NetConfigType.SMART_CONFIG) {
            return 1;
        }
        if (this.netConfigType == NetConfigType.AP_MODE || this.netConfigType == NetConfigType.YS_AP_MODE) {
            return 3;
        }
        return isSpecialDevice() ? 3 : 2;
    }

    /**
     * Includes QRCODE_BITMAP but not YS_AP_MODE, so its cases differ from the AP cases in
     * getAddMode.
     */
    public final boolean isLocalConfigType() {
        return this.netConfigType == NetConfigType.SMART_CONFIG || this.netConfigType == NetConfigType.AP_MODE || this.netConfigType == NetConfigType.QRCODE_BITMAP;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void releaseInstance() {
        instance = null;
    }
}
