package com.hikvision.hikconnect.sdk.device;

import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;

public interface ICameraInfo  extends KeyProvider {

    int getCameraNo();

    String getCameraDescription();

    int getVersion();

    @Override
    int getType();

    /**
     * 设备安全等级
     *
     * @return 设备安全等级
     */
    int getSecurityLevel();

    /**
     * Camera device status.
     * @return true: together with the network.
     */
    boolean isOnline();

    /**
     * 是否是被共享的
     * @return true: If it is shared.
     */
    boolean isShared();

    /**
     * 获得通道码流个数
     * @return 码流数目.
     */
    int getStreamCount();

    /**
     * Whether encryption
     * @return true: encrypted.
     */
    boolean isEncrypted();

    String getCameraName2();

    String getCameraName();
}
