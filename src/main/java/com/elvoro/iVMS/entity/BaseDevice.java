/*
 * Base of the local devices: it keeps the row id, name, region, display name, channel limit, flag
 * and login state, while subclasses decide how id, name and region are set and read. It also asks
 * the device update manager whether an upgrade package exists for the device's version and session
 * state.
 */
package com.elvoro.iVMS.entity;

import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateInfo;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;

/**
 * 设备基类：本地设备共有的标识、名称、区域与显示信息
 */
public abstract class BaseDevice implements IDeviceInfo {

    /** 数据库行号，未保存时为-1 */
    protected long id = -1;

    /** 设备名称 */
    protected String name = "";

    /** 区域（含序列号后缀） */
    protected String region = "";

    /** 显示名称 */
    private String displayName = "";

    /** 通道数上限 */
    private int channelLimit = 0;

    /** 设备标记 */
    protected int deviceFlag = 0;

    /** 是否已登录 */
    private boolean loggedIn = false;

    public final long getId() {
        return id;
    }

    public abstract void setId(long id);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getDeviceRegion();

    public abstract void setDeviceRegion(String region);

    /**
     * Goes through the subclass's setName, so any extra work that method does also happens here.
     */
    public final void setDeviceName(String deviceName) {
        setName(deviceName);
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final int getChannelLimit() {
        return channelLimit;
    }

    public final void setChannelLimit(int channelLimit) {
        this.channelLimit = channelLimit;
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Reports only the flag set by setLoggedIn; it does not check the device itself.
     */
    public final boolean isConnected() {
        return loggedIn;
    }

    /**
     * 是否有可用的升级包
     */
    public final boolean isUpgradeAvailable() {
        DeviceUpdateInfo updateInfo = DeviceUpdateManager.getInstance().getInfo(getDeviceVersion(), hasSession());
        // True only when the manager returns info and that info has a package; a null result from
        // getInfo counts as no upgrade.
        return updateInfo != null && updateInfo.packageInfo != null;
    }
}
