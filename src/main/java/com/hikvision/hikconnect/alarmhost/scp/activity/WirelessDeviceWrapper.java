/*
 * Bundles one wireless device so that a single Serializable object can be passed around for any
 * device type. Each public constructor takes a typed info object and reads the device id from it,
 * and all of them pass through one private constructor.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RemoteControlInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessRepeaterInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;

import java.io.Serializable;

/**
 * One row of the hub's wireless device list: the device's type, its info object (cast by type) and
 * its id; a relay (Trigger) also keeps the id of the output module it belongs to.
 */
public class WirelessDeviceWrapper implements Serializable {

    private final ExtDeviceType deviceType;
    private final Serializable info;
    private final int deviceId;
    /**
     * Set only by the relay constructor; it stays 0 for every other type.
     */
    private int parentId;

    public WirelessDeviceWrapper(ExtDeviceType deviceType, RemoteControlInfo info) {
        this(deviceType, info, info.getDevId());
    }

    public WirelessDeviceWrapper(ExtDeviceType deviceType, WirelessOutputInfo info) {
        this(deviceType, info, info.getDevId());
    }

    public WirelessDeviceWrapper(ExtDeviceType deviceType, WirelessRepeaterInfo info) {
        this(deviceType, info, info.getDevId());
    }

    public WirelessDeviceWrapper(ExtDeviceType deviceType, WirelessSirenInfo info) {
        this(deviceType, info, info.getDevId());
    }

    public WirelessDeviceWrapper(ExtDeviceType deviceType, RelayInfo info, int parentId) {
        // The cast makes this call pick the private constructor; without it the call would match
        // this same constructor again. A relay's id comes from getId rather than getDevId.
        this(deviceType, (Serializable) info, info.getId());
        this.parentId = parentId;
    }

    private WirelessDeviceWrapper(ExtDeviceType deviceType, Serializable info, int deviceId) {
        this.deviceType = deviceType;
        this.info = info;
        this.deviceId = deviceId;
    }

    public ExtDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Returned as Object, so callers cast it according to getDeviceType.
     */
    public Object getInfo() {
        return info;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getParentId() {
        return parentId;
    }
}
