/*
 * Shows the connected-channel row for online devices that are either a single-channel IPC or have
 * more than one channel. A non-IPC device with exactly one channel, or one with zero channels, is
 * hidden. On each update it also shows a Wi-Fi topology entry only when the device is online,
 * reports supportWifiCascade as 1 and runs Lollipop or newer, and then attaches click handling to
 * both rows. The topology entry calls DeviceSettingService.openDeviceUpgrade through ARouter with
 * the device serial. The channel row logs a button event and opens MultiChannelActivity with the
 * serial as an extra.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.camera.MultiChannelActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.yslog.YsLog
import io.reactivex.disposables.CompositeDisposable

/**
 * 连接通道服务
 */
@BindType(SettingType.TYPE_IPC_LINK)
class LinkCameraHolder(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * Tapping this row opens the channel list; its listener is set in update, not in initView.
     */
    private var connectCameraLayout: LinearLayout? = null
    // Wi-Fi组网按钮
    private var wifiTopoLayout: LinearLayout? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_ipc_link
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) {
            return false
        }

        if (!deviceInfoExt.isOnline) {
            return false
        }

        // 单通道的IPC或者多通道设备，则显示连接通道列表
        if (deviceInfoExt.deviceModel == DeviceModel.IPC && deviceInfoExt.deviceInfo.channelNumber == 1) {
            return true
        }

        // For example, channelNumber 4 passes whatever the device model is.
        if (deviceInfoExt.deviceInfo.channelNumber > 1) {
            return true
        }

        return false
    }

    override fun initView() {
        connectCameraLayout = this.findView(R.id.connect_camera_layout)
        wifiTopoLayout = this.findView(R.id.ll_wifi_topo)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // The !! throws if the provider is null when the row refreshes as visible.
            val deviceInfoExt = infoProvider!!.deviceInfo
            // Returning here keeps the row visible but skips attaching both click listeners, so
            // taps do nothing until a later update finds device info.
            if(deviceInfoExt == null) {
                return
            }
            //在线的同时，判断下复杂网络组网是否开启
            if (deviceInfoExt.isOnline && deviceInfoExt.deviceSupport.supportWifiCascade == 1
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 显示wifi组网按钮
                wifiTopoLayout?.visibility = View.VISIBLE
            } else {
                // Hidden in every other case, including an online device with cascade support on
                // an OS below Lollipop.
                wifiTopoLayout?.visibility = View.GONE
            }


            // Listeners are attached on each visible update rather than once in initView.
            connectCameraLayout?.setOnClickListener(this)
            wifiTopoLayout?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ll_wifi_topo) {
            infoProvider?.let {
                val context = it.activity
                // The inner it refers to deviceInfo and shadows the provider; nothing happens when
                // device info is null.
                it.deviceInfo?.let {
                    ARouter.getInstance().navigation(DeviceSettingService::class.java)
                        .openDeviceUpgrade(context, it.deviceSerial)
                }
            }
        } else if (v.id == R.id.connect_camera_layout) {
            // The event is logged before the provider check, so it is recorded even when no
            // activity is started.
            YsLog.log(AppBtnEvent(140027))
            infoProvider?.let {
                val context = it.activity
                val intent = Intent(context, MultiChannelActivity::class.java)
                // The serial is read again through infoProvider with !!, so this branch needs
                // non-null device info.
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", infoProvider!!.deviceInfo!!.deviceSerial)
                context.startActivity(intent)
            }
        }
    }
}
