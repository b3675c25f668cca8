/*
 * Gives a settings holder the device it shows, a callback that reports a changed value by type,
 * and the hosting activity.
 */
package com.hikvision.hikconnect.devicesetting.holder.common;

import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;

/**
 * 提供给holder的接口提供类
 */
public interface InfoProvider {
    DeviceInfoExt getDeviceInfo();

    void onValueChanged(int type, int value);

    BaseActivity getActivity();
}
