/*
 * Builds the device-settings row that shows how a device is connected and lets the user start
 * network reconfiguration. checkSupport decides from the device's capability data whether the row
 * applies. After the base class refresh reports it available, update fills the status area from
 * infoProvider's current device info: an offline notice, a wireless signal reading with a stepped
 * icon, or a wired label. Tapping the reconfigure area routes through onClick either to the
 * add-device guide or, after a confirmation dialog, to the network configuration page; both are
 * reached through the ARouter-provided AddModuleNavigateService. The view fields are bound in
 * initView, and until then every view call in update is skipped by the safe calls.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.holder.common.toAddDeviceType
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_NET_RECONFIG)
class NetReconfigHolder constructor(
    containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * Views found in initView; all are nullable, so each use goes through a safe call.
     */
    private var mNetStateDesc: TextView? = null
    private var mWifiSignalImage: ImageView? = null
    private var mReconfigNetLabel: TextView? = null
    private var mReconfigWifiLayout: LinearLayout? = null
    private var mNetStateLayout: LinearLayout? = null

    override fun getItemType(): Int {
        return com.hikvision.hikconnect.devicesetting.R.layout.layout_device_setting_net_reconfig
    }

    override fun initView() {
        mNetStateDesc = findView(R.id.net_state_desc)
        mWifiSignalImage = findView(R.id.wifi_singnal_img)
        mReconfigNetLabel = findView(R.id.reconfig_net_lable)
        mReconfigWifiLayout = findView(R.id.reconfig_wifi_layout)
        mNetStateLayout = findView(R.id.net_state_layout)
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        // 设备不为空
        if (null == ext) {
            return false
        }
        // A device qualifies if it reports any positive AP-mode support or is the W2S model; e.g.
        // supportApMode 0 on a non-W2S model hides the row, while supportApMode 1 shows it.
        return (ext.deviceSupport.supportApMode > 0) || (ext.deviceModel === DeviceModel.W2S)
    }

    @SuppressLint("SetTextI18n")
    override fun update() {
        val available = refresh()
        if (!available) {
            setItemVisible(false)
            return
        }

        setItemVisible(true)
        // The listener is attached again on every visible update, and onClick dispatches by view
        // id.
        mReconfigWifiLayout?.setOnClickListener(this)

        // If the provider or its device info is missing, the row stays visible with whatever the
        // views held before.
        val ext = infoProvider?.deviceInfo ?: return

        if (!ext.isOnline) {
            mNetStateLayout?.visibility = View.VISIBLE
            mReconfigNetLabel?.setText(R.string.config_network)
            mWifiSignalImage?.visibility = View.GONE
            mNetStateDesc?.setText(R.string.the_device_not_online)

        } else if (ext.wifiInfo == null) {

            // A device that is online but has no Wi-Fi info hides the whole status line instead of
            // leaving stale text in it.
            mNetStateLayout?.visibility = View.GONE

        } else {

            mNetStateLayout?.visibility = View.VISIBLE
            val wifiInfo = ext.wifiInfo!!
            mNetStateDesc?.visibility = View.VISIBLE
            if (TextUtils.equals(wifiInfo.netType, "wireless")) {
                mWifiSignalImage?.visibility = View.VISIBLE

                // The raw signal is halved with integer division and then offset to give the dBm
                // text, e.g. signal 61 becomes 30 - 95 = -65; the level from the device passes
                // through unchanged as the gear.
                val strength = WifiSignalStrength(wifiInfo.signal / 2 - 95, wifiInfo.signalLevel)
                val dBmValue = strength.dBmValue
                val wltIndex = strength.gearValue
                mNetStateDesc?.text = "${dBmValue}dBm"
                val wltRes: Int
                // Gears 1 to 4 pick the matching icon; any other value, such as 0 or 5, falls back
                // to the first icon.
                when (wltIndex) {
                    1 -> wltRes = R.drawable.device_setting_icon_wifi_1
                    2 -> wltRes = R.drawable.device_setting_icon_wifi_2
                    3 -> wltRes = R.drawable.device_setting_icon_wifi_3
                    4 -> wltRes = R.drawable.device_setting_icon_wifi_4
                    else -> wltRes = R.drawable.device_setting_icon_wifi_1
                }

                mWifiSignalImage?.setImageResource(wltRes)

            } else if (TextUtils.equals(wifiInfo.netType, "wire")) {
                mWifiSignalImage?.visibility = View.GONE
                mNetStateDesc?.setText(R.string.wired_connection)
            }
        }

    }

    override fun onClick(v: View?) {
        val vId = v?.id ?: return

        when (vId) {
            R.id.reconfig_wifi_layout -> {
                // 配置WiFi
                val ext = infoProvider?.deviceInfo
                // openDeviceAddGuide receives the activity, true and the serial; nothing happens
                // if the service or the device info is absent.
                if (ext?.deviceModel === DeviceModel.W2S) {
                    // W2S devices are sent back to the add guide instead of the reconfig dialog
                    infoProvider?.run {
                        activity.let { activity ->
                            deviceInfo?.let { deviceInfo ->
                                ARouter.getInstance()
                                    .navigation(AddModuleNavigateService::class.java)?.openDeviceAddGuide(
                                        activity, true, deviceInfo.deviceSerial
                                    )
                            }
                        }
                    }
                } else {
                    AlertDialog.Builder(infoProvider?.activity).setMessage(R.string.reconfig_device_net_tips)
                        .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                            infoProvider?.deviceInfo?.let { deviceInfo ->
                                val addDeviceType = deviceInfo.toAddDeviceType() ?: return@setPositiveButton
                                // Only a wireless IPC with positive AP-mode support uses AP_MODE,
                                // e.g. supportApMode 2 picks AP_MODE, while 0 or a missing value
                                // picks the type's first listed config mode; every other add type
                                // always takes its first listed mode. If toAddDeviceType returns
                                // null, the dialog closes with no navigation.
                                val netConfigType = if (addDeviceType == AddDeviceType.WIRELESS_IPC) {
                                    when (infoProvider?.deviceInfo?.deviceSupport?.supportApMode ?: 0) {
                                        in Int.MIN_VALUE..0 -> addDeviceType.netConfigTypes[0]
                                        else -> NetConfigType.AP_MODE
                                    }
                                } else {
                                    addDeviceType.netConfigTypes[0]
                                }

                                // The chosen add type and config mode are passed together with the
                                // serial and device type; if the service lookup returns null,
                                // nothing is opened.
                                ARouter.getInstance().navigation(AddModuleNavigateService::class.java)?.run {
                                    openNetConfigPage(
                                        infoProvider?.activity as Activity,
                                        addDeviceType,
                                        netConfigType,
                                        deviceInfo.deviceSerial,
                                        deviceInfo.deviceInfo.deviceType
                                    );
                                }
                            }

                        }.show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Holds the computed dBm reading and the icon gear that update turns into text and a drawable.
     */
    data class WifiSignalStrength(val dBmValue: Int, val gearValue: Int)
}
