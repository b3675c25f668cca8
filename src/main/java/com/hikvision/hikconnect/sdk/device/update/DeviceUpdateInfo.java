/*
 * Holds the update state of one device: the package info, a state and result code pair, links to
 * its download and upgrade tasks, and a random request id. The progress getters derive percentages
 * from those tasks, buildEvent turns the state into a DeviceUpgradeEvent, and cloneInfo makes a
 * shallow copy that shares the tasks and the device.
 */
package com.hikvision.hikconnect.sdk.device.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.log.biz.DeviceUpgradeEvent;
import com.hikvision.hikconnect.sdk.pre.model.device.update.DeviceUpdatePackageInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.UUID;

public class DeviceUpdateInfo implements Cloneable{

    private static final String TAG = DeviceUpdateInfo.class.getSimpleName();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneInfo();
    }

    public DeviceUpdatePackageInfo packageInfo;
    public int state = 0;
    public int resultCode = 0;

    DeviceUpgradeHelper.Task upgradeTask;
    PackageDownloadHelper.Task downloadTask;
    IDeviceInfo deviceInfo;
    private String requestId;

    String deviceModel;

    public DeviceUpdateInfo(@NonNull IDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A UUID without dashes gives 32 hex characters; shallow clones keep the same id, so their
        // events carry it too.
        requestId = UUID.randomUUID().toString().replace("-", "");
    }

    public final boolean isOnline() {
        return deviceInfo.hasSession();
    }

    public final int getState() {
        return state;
    }

    public final void setState(int status, int resultCode) {
        LogUtil.debug(TAG, "setState serial="+deviceInfo.getDeviceVersion()+" state=" + status + " rc=" + resultCode);
        this.state = status;
        this.resultCode = resultCode;
    }

    public final int getDownloadProgress() {
        int progress = 0;
        if(downloadTask != null && packageInfo != null) {
            // Multiplying as long before dividing avoids int overflow: 512,000,000 of
            // 1,024,000,000 bytes gives 51,200,000,000 / 1,024,000,000 = 50.
            progress = (int) (downloadTask.internalTask.progressBytes * 100L / packageInfo.getPackageSize());
        }
        return progress;
    }

    public final int getUpgradeProgress() {
        return upgradeTask != null ? upgradeTask.progress : 0;
    }

    public final DeviceUpgradeEvent buildEvent() {
        // maps the current state range to the event's error stage
        int errorCode = 1;
        // States 0, 6 to 10 and 14 to 20 keep code 1; for example state 22 gives 3 and state 40
        // gives 4.
        if(state > 0 && state <= 5) {
            errorCode = 1;
        } else if(state >= 11 && state <= 13) {
            errorCode = 2;
        } else if(state >= 21 && state <= 23) {
            errorCode = 3;
        } else if(state >= 31 && state <= 99) {
            errorCode = 4;
        }

        // The firmware code falls back to an empty string when there is no package info or its
        // code is empty.
        return new DeviceUpgradeEvent(requestId, errorCode, deviceModel, packageInfo != null && !TextUtils.isEmpty(packageInfo.getFirmwareCode()) ? packageInfo.getFirmwareCode() : "", deviceInfo.getDeviceVersion(), resultCode);
    }

    public final DeviceUpdateInfo cloneInfo() {
        DeviceUpdateInfo cloneInfo = null;
        try {
            // Object.clone copies fields shallowly; because the class implements Cloneable it does
            // not throw here, so null is not returned.
            cloneInfo = (DeviceUpdateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cloneInfo;
    }
}
