/*
 * Shows a network repair entry in device settings only for an offline device while the config
 * service reports debug enabled, and on tap sends the user to add the device again by its serial.
 * checkSupport decides eligibility; update shows or hides the item from refresh() and wires the
 * click. onClick requires Wi-Fi before navigating and otherwise shows a dialog that can only be
 * dismissed.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

/**
 * 网络修复
 */
@BindType(SettingType.TYPE_DEVICE_REPAIR)
internal class DeviceNetRepairHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) :
    AbstractSettingHolder(containerLayout, provider, compositeDisposable) {
    /**
     * 网络修复
     */
    private var repairLayout: LinearLayout? = null


    override fun getItemType(): Int = R.layout.layout_device_setting_repair

    /**
     * Null info returns false; otherwise both conditions must hold, e.g. an offline device with
     * debug disabled gives false and the entry stays hidden.
     */
    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        deviceInfoExt ?: return false
        // The config service is looked up by its route path on every call rather than kept in a
        // field.
        val configService: ConfigService =
            ARouter.getInstance().build("/common/config").navigation() as ConfigService
        val isDebugable: Boolean = configService.isDebugEnabled()
        return !deviceInfoExt.isOnline && isDebugable
    }

    override fun initView() {
        repairLayout = findView<LinearLayout>(R.id.device_net_repair_layout)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // Taps go to this holder's onClick; the listener is attached only on the path where
            // the item is shown.
            repairLayout?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {
        infoProvider?.let {
            val activity = it.activity
            // Without device info the click does nothing.
            val deviceInfoExt = it.deviceInfo ?: return

            // Navigation is only attempted on Wi-Fi; on any other network this dialog is the whole
            // response and the return ends the click.
            if (!NetworkManager.getInstance().isWifi()) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.hc_public_net_repair_connect_wifi_tips)
                    .setPositiveButton(R.string.hc_public_confirm) { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
                return
            }

            // The lookup result is used through ?.run, so if no service is returned navigation is
            // skipped without any message.
            val navigateService =
                ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
            // 打开添加设备界面
            navigateService?.run {
                openAddDeviceBySerial(activity, deviceInfoExt.deviceSerial)
            }

        }
    }
}
