/*
 * Defines the settings screen's presenter, which adds nothing to the base presenter, and its view
 * callbacks: error display, closing with device type and id, recording volume, and moving the
 * slider.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public interface WirelessDeviceSettingContract {

    interface Presenter extends BaseContract.Presenter {

    }

    interface View extends BaseContract.View {
        void showError(int errorCode);

        void finishWithDevice(int deviceType, int deviceId);

        void setVolume(int volume);

        void updateVolumeProgress(int volume);
    }
}
