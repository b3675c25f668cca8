/*
 * Gives other modules, looked up through ARouter, entry points that each open one device-setting
 * screen with the extras that screen reads. Calls that take an `Activity` and a request code use
 * `startActivityForResult`, so the result returns to the caller. The `check…` calls first read the
 * locally stored device, then choose between a toast, the share settings or
 * `DeviceSettingActivity`. The class keeps no state, and a few methods simply route to one
 * another.
 */
package com.hikvision.hikconnect.devicesetting.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.area.AreaDrawingActivity
import com.hikvision.hikconnect.devicesetting.detection.IPCMotionDetectionActivity
import com.hikvision.hikconnect.devicesetting.deviceupgrade.UpgradeOneDeviceActivity
import com.hikvision.hikconnect.devicesetting.line.LineSwitchActivity
import com.hikvision.hikconnect.devicesetting.localdevice.LocalDeviceConfigActivity
import com.hikvision.hikconnect.devicesetting.localdevice.RemoteControlActivity
import com.hikvision.hikconnect.devicesetting.modifyname.ModifyDeviceNameActivity
import com.hikvision.hikconnect.devicesetting.netupdate.NetUpdateActivity
import com.hikvision.hikconnect.devicesetting.sensitivity.DetectionSensitivityActivity
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity
import com.hikvision.hikconnect.devicesetting.share.ShareDeviceSettingActivity
import com.hikvision.hikconnect.devicesetting.timezone.ChooseTimeZoneActivity
import com.hikvision.hikconnect.devicesetting.transfer.DeviceTransferActivity
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoActivity
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * Other modules find this service by this path; renaming it breaks those lookups.
 */
@Route(path = "/devicesetting/navigate/service")
class DeviceSettingServiceImpl : DeviceSettingService {

    /**
     * Nothing to set up, because every method works only from its arguments.
     */
    override fun init(context: Context?) {

    }

    /**
     * Opens `NetUpdateActivity` with the serial in `EXTRA_DEVICE_ID` and a device type fixed at 0.
     */
    override fun openDeviceSettingForSerial(context: Context, deviceSerial: String) {
        val intent = Intent(context, NetUpdateActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceSerial)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 0)
        context.startActivity(intent)
    }

    /**
     * The id is put as a `Long`, so the receiver must read it with the long getter. The fixed
     * request code 2 is what the caller's `onActivityResult` will see.
     */
    override fun openDeviceSettingById(activity: Activity, deviceId: Long) {
        val intent = Intent()
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        intent.setClass(activity, LocalDeviceConfigActivity::class.java)
        activity.startActivityForResult(intent, 2)
    }

    /**
     * Opens `RemoteControlActivity` with the id as a `Long` extra, started without expecting a
     * result.
     */
    override fun openDeviceSettingForId(context: Context, deviceId: Long) {
        val intent = Intent()
        intent.setClass(context, RemoteControlActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        context.startActivity(intent)
    }

    /**
     * Opens the settings screen by route path with `key_device_id`. No context or request code is
     * passed, so nothing comes back to the caller.
     */
    override fun openDeviceSettingUrl(deviceId: String) {
        ARouter.getInstance().build("/devicesetting/device/setting")
            .withString("key_device_id", deviceId).navigation()
    }

    /**
     * Opens `DeviceTransferActivity`, keyed by `key_device_id` and not by `EXTRA_DEVICE_ID`.
     */
    override fun openDeviceSettingBySerial(activity: Activity, deviceId: String) {
        val intent = Intent(activity, DeviceTransferActivity::class.java)
        intent.putExtra("key_device_id", deviceId)
        activity.startActivity(intent)
    }

    /**
     * A shared device goes to the share settings screen, and any other device goes through the
     * routed settings path. `context` is used only in the shared branch.
     */
    override fun openDeviceSettingForDevice(context: Context, device: DeviceInfoEx) {
        if (device.extInfo.isShared) {
            openDeviceDetail(context, device.deviceSerial)
        } else {
            openDeviceSettingUrl(device.deviceSerial)
        }
    }

    override fun openDeviceDetail(context: Context, deviceId: String) {
        context.startActivity(
            Intent(context, ShareDeviceSettingActivity::class.java)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        )
    }

    /**
     * The button event is logged before the screen starts, so it is recorded even if the start
     * then fails.
     */
    override fun openDeviceSettingForCamera(
        context: Context,
        deviceId: String,
        cameraId: String,
        isP2P: Boolean
    ) {
        YsLog.log(AppBtnEvent(140003))
        DetectionSensitivityActivity.start(context, deviceId, cameraId, isP2P)
    }

    /**
     * Any exception from building or starting the intent is swallowed, so the caller gets no sign
     * of failure. `reOpened` adds `CLEAR_TOP`: an existing `DeviceSettingActivity` in the task is
     * reused, and the screens above it are closed.
     */
    override fun openDeviceSettingWithFlag(context: Context, deviceId: String, reOpened: Boolean) {
        try {
            val intent = Intent(context, DeviceSettingActivity::class.java)
            if (reOpened) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            intent.putExtra("key_device_id", deviceId)
            context.startActivity(intent)
        } catch (ex: Exception) {
        }
    }

    /**
     * Opens `ModifyDeviceNameActivity`, returning its result under the caller's own request code.
     */
    override fun openDeviceSettingByChannel(activity: Activity, deviceId: String, requestCode: Int) {
        val intent = Intent(activity, ModifyDeviceNameActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens `UpgradeOneDeviceActivity` with upgrade-version display turned off. The receiving
     * activity must use the boolean extra's key exactly as written here.
     */
    override fun openDeviceNetworkSetting(context: Context, deviceSerial: String) {
        val intent = Intent(context, UpgradeOneDeviceActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceSerial)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SHOW_UPGRADE_VERSION", false)
        context.startActivity(intent)
    }

    /**
     * Opens `ChooseTimeZoneActivity`, passing the current zone as an int extra named `timeZone`.
     */
    override fun openDeviceSettingByType(activity: Activity, timeZone: Int, requestCode: Int) {
        val intentTZ = Intent(activity, ChooseTimeZoneActivity::class.java)
        intentTZ.putExtra("timeZone", timeZone)
        activity.startActivityForResult(intentTZ, requestCode)
    }

    /**
     * `deviceType` travels as `line_switch_status` and `deviceName` as `line_switch_device`.
     */
    override fun openDeviceSettingWithName(activity: Activity, deviceType: Int, deviceName: String, requestCode: Int) {
        val intent = Intent(activity, LineSwitchActivity::class.java)
        intent.putExtra("line_switch_status", deviceType)
        intent.putExtra("line_switch_device", deviceName)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * With `CLEAR_TOP` and `SINGLE_TOP`, a running `LineSwitchActivity` receives this intent in
     * `onNewIntent` instead of being recreated. No extras are sent.
     */
    override fun openDeviceSettingHome(context: Context) {
        val intent = Intent(context, LineSwitchActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    override fun openDeviceAlarmSetting(context: Context, deviceSerial: String) {
        YsLog.log(AppBtnEvent(140002))
        AreaDrawingActivity.start(context, deviceSerial)
    }

    override fun openDeviceDetailWithFlag(context: Context, deviceSerial: String, isP2P: Boolean) {
        IPCMotionDetectionActivity.start(context, deviceSerial, isP2P)
    }

    /**
     * Opens the settings of the device when the local store holds it and it is online; otherwise
     * says it is offline.
     */
    override fun checkDeviceSettingsOnline(context: Context, deviceSerial: String) {
        // Reads only the stored copy, so a device never added yields null and takes the first
        // branch.
        val device = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (device == null) {
            Toast.makeText(context, R.string.device_have_not_added, Toast.LENGTH_SHORT).show()
        } else if (!device.isOnline) {
            Toast.makeText(context, R.string.the_device_not_online, Toast.LENGTH_SHORT).show()
        } else {
            // Reached only for a stored, online device; `reOpened` is false, so no task flags are
            // set.
            openDeviceSettingWithFlag(context, deviceSerial, false)
        }
    }

    /**
     * Same check for a device of the user's own list: a shared device opens its share settings.
     */
    override fun checkUserDeviceSettingsOnline(context: Context, deviceSerial: String) {
        // A shared device opens its share settings without the online check. A null device falls
        // through to the check below and gets the "not added" toast.
        val device = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (device != null && device.isShared) {
            openDeviceDetail(context, deviceSerial)
        } else {
            checkDeviceSettingsOnline(context, deviceSerial)
        }
    }

    /**
     * Behaves exactly like `checkDeviceSettingsOnline`.
     */
    override fun checkDeviceSettingsOnlineFlow(context: Context, deviceSerial: String) {
        checkDeviceSettingsOnline(context, deviceSerial)
    }

    /**
     * Opens `WifiTopoActivity`; the serial goes under `EXTRA_DEVICE_SERIAL`, not the
     * `EXTRA_DEVICE_ID` key used by the other screens.
     */
    override fun openDeviceUpgrade(context: Context, deviceId: String) {
        val intentWifi = Intent(context, WifiTopoActivity::class.java)
        intentWifi.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceId)
        context.startActivity(intentWifi)
    }

}
