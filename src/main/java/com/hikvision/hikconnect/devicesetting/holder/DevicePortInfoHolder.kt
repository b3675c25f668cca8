/*
 * Shows a port information entry for online devices that support DDNS and already report a device
 * domain and a network IP, and opens the port info screen for the device's serial when tapped.
 * update reads device info from the provider, toggles the item with refresh(), and also shows a
 * hint text when DDNS still needs configuring. onClick logs a button event, then starts
 * DevicePortInfoActivity with the serial and a page mode extra.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.port.DevicePortInfoActivity
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.yslog.YsLog
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_PORT_INFO)
internal class DevicePortInfoHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) :
    AbstractSettingHolder(containerLayout, provider, compositeDisposable) {
    override fun getItemType(): Int = R.layout.layout_device_setting_port_info

    /**
     * 端口信息
     */
    private var portInfoText: TextView? = null

    override fun initView() {
        portInfoText = findView<TextView>(R.id.need_config_port_tv)
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        deviceInfoExt ?: return false
        // All four checks must pass; a null connectionInfo makes netIp null, which isNullOrEmpty
        // treats as empty, so the entry is hidden.
        return (deviceInfoExt.isOnline && deviceInfoExt.deviceSupport.supportDdns == 1 &&
                !deviceInfoExt.deviceInfo.deviceDomain.isNullOrEmpty() &&
                !deviceInfoExt.connectionInfo?.netIp.isNullOrEmpty())
    }

    override fun update() {
        // With no device info this returns before any visibility change, so the item keeps
        // whatever state it had.
        val deviceInfoExt = infoProvider?.deviceInfo ?: return

        if (refresh()) {
            setItemVisible(true)
            containerView.setOnClickListener(this)
            val deviceInfoEx = deviceInfoExt.deviceInfoEx
            // The hint appears only for non-shared devices with DDNS support whose login name or
            // password is empty; e.g. a shared device never shows it, even with both credentials
            // empty.
            val isNeedShowDdnsInfo = !deviceInfoEx.extInfo.isShared
                    && deviceInfoEx.deviceSupport.supportDdns == 1
                    && (TextUtils.isEmpty(deviceInfoEx.loginName)
                    || TextUtils.isEmpty(deviceInfoEx.loginPassword))
            //需要配置DDNS
            if (isNeedShowDdnsInfo) { //支持DNS需要配置，否则不显示
                // Relies on initView having run first; otherwise portInfoText is null and !!
                // throws.
                portInfoText!!.visibility = View.VISIBLE
            } else {
                portInfoText!!.visibility = View.GONE
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        // The event is logged before the provider check, so it is recorded even when no screen
        // opens.
        YsLog.log(AppBtnEvent(140014))
        infoProvider?.let {
            val activity = it.activity
            val deviceInfoExt = it.deviceInfo ?: return
            val intent = Intent(activity, DevicePortInfoActivity::class.java)
            intent.putExtra(
                "com.hikvision.hikconnect.EXTRA_DEVICE_ID",
                deviceInfoExt.deviceSerial
            )
            intent.putExtra("com.hikvision.hikconnectEXTRA_PAGE_MODE", 1)
            activity.startActivity(intent)
        }
    }
}
