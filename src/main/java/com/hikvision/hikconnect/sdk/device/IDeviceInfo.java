package com.hikvision.hikconnect.sdk.device;

import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

import java.util.List;

public interface IDeviceInfo {

    String getDeviceSerial();

    List<? extends ICameraInfo> getChannelList();

    int getDeviceType2();

    /**
     * @return 创建时间
     */
    long getCreateTime();

    boolean isUpgradable();


    /**
     * 是否为设备的拥有者
     * @return true：为设备所有者;false:为设备非所有者，是被分享用户
     */
    boolean isOwner();

    DeviceModel getDeviceModel();

    String getAlias();

    /**
     *
     * @return 设备的版本号
     */
    String getDeviceVersion();

    boolean isSharedDevice();

    String getOwnerName();

    String getIpAddress();

    List<? extends ICameraInfo> getCameraList();

    boolean isDefaultPassword();

    boolean isPtzSupported();

    int getHttpPort();

    String getUsername();

    String getRegion();

    int getRtspPort();

    int getSignalLevel();

    boolean isDeviceOnline();

    int getAlarmCount();

    /**
     * 是否设防
     * @return true：为设防;false:为撤防
     */
    boolean isAlarmEnabled();

    boolean isSubscribed();

    //强制刷新
    void refresh();

    boolean isActive();

    boolean isBound();

    boolean isLocked();

    boolean isDisabled();

    boolean isReady();

    int getProtocolVersion();

    boolean hasSession();
    /**
     * If the current device is a collection device.
     * @return true: is a collection device or false: It's a non-collected device.
     */
    boolean isFavorite();

}
