/*
 * Callback through which SmartAddCameraHelper hands on each device found on the local network.
 */
package com.hikvision.hikconnect.add.netconnect;

import com.hikvision.ys.pub.sadp.SadpDeviceInfo;

public interface OnDeviceFoundListener {
    /**
     * 在线设备回调
     */
    public void onDeviceFound(SadpDeviceInfo sadpDeviceInfo);
}
