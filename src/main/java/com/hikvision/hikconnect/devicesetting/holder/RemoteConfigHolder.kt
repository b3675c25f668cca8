/*
 * A tappable setting item that logs into the device through HcNetCtrlInstance and then opens
 * HikDeviceConfigActivity for it. checkSupport shows the item only for online devices with DDNS
 * support, a device domain and a connection netIp. update attaches the click listener to the whole
 * container. onClick checks the API level and stored credentials, shows loading, and logs in. On a
 * successful login it registers the device with LocalDeviceBusiness, and that result code decides
 * between a permission toast, launching the config screen, or an error toast.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.config.HikDeviceConfigActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.devicemgt.HcNetCtrlInstance
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness
import com.elvoro.iVMS.ui.control.util.WidgetHelper
import io.reactivex.disposables.CompositeDisposable

/**
 * 远程配置Holder
 *
 */
@BindType(value = SettingType.TYPE_REMOTE_CONFIG)
class RemoteConfigHolder(containerLayout: View,
                         provider: InfoProvider?,
                         compositeDisposable: CompositeDisposable?)
    : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_remote_config
    }

    override fun onClick(v: View) {
        // Below API 17 a tap does nothing and shows no message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return
        }
        val deviceInfoExt = infoProvider?.deviceInfo ?: return
        // Both the login name and the password entry stored for this serial must be non-empty;
        // otherwise a hint toast is shown and no login is attempted.
        if (TextUtils.isEmpty(DeviceInfoStorageManage.getInstance().getLoginName(deviceInfoExt.deviceSerial))
                || TextUtils.isEmpty(DeviceInfoStorageManage.getInstance().getPasswordEntry(deviceInfoExt.deviceSerial))) {
            showToast4(R.string.not_config_ddns_hint)
            return
        }
        // The loading indicator is hidden at the start of the login callback, whether the login
        // succeeded or failed.
        showLoading()

        val deviceInfoEx = deviceInfoExt.deviceInfoEx
        // The login uses the name and password carried on deviceInfoEx, not the stored values
        // checked above.
        HcNetCtrlInstance.INSTANCE.loginDevice(deviceInfoEx, deviceInfoEx.loginName, deviceInfoEx.loginPassword, object : HcNetCtrlInstance.LoginNetDeviceCallback {
            override fun deviceResultCallBack(iResultErrorCode: Int, success: Boolean) {
                hideLoading()
                if (success) {
                    // The returned code picks the branch: 330013 shows no_permission, 330000 opens
                    // the config screen, and anything else falls back to the login error code.
                    val result = LocalDeviceBusiness.getInstance().addDevice(deviceInfoEx.alarmCount, deviceInfoEx.loginName)
                    when (result) {
                        330013 -> {
                            showToast4(R.string.no_permission)
                        }

                        330000 -> {
                            val intent = Intent()
                            intent.setClass(infoProvider!!.activity, HikDeviceConfigActivity::class.java)
                            // The serial goes under this extra key so the config activity can find
                            // the device.
                            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfoExt.deviceSerial)
                            infoProvider!!.activity.startActivity(intent)
                        }

                        else -> {
                            // A zero login error code falls back to the network-connect-failure
                            // string; any other code is passed to WidgetHelper to choose the
                            // toast.
                            if (iResultErrorCode == 0) {
                                showToast4(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                            } else {
                                WidgetHelper.showErrorToast(infoProvider!!.activity, iResultErrorCode)
                            }
                        }
                    }
                } else {
                    // Same error mapping as in the unexpected-result branch above: 0 gives the
                    // generic network-connect-failure string, and other codes go to WidgetHelper.
                    if (iResultErrorCode == 0) {
                        showToast4(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                    } else {
                        WidgetHelper.showErrorToast(infoProvider!!.activity, iResultErrorCode)
                    }
                }
            }
        })
    }

    /**
     * All conditions must hold for the item to show: online, non-empty deviceDomain, supportDdns
     * equal to 1, and a connectionInfo with a non-empty netIp. A null device returns false.
     */
    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) return false
        if (deviceInfoExt.isOnline && !deviceInfoExt.deviceInfo.deviceDomain.isNullOrEmpty() &&
                deviceInfoExt.deviceSupport.supportDdns == 1 && deviceInfoExt.connectionInfo != null && !deviceInfoExt.connectionInfo?.netIp.isNullOrEmpty()) {
            return true
        }

        return false
    }

    /**
     * The whole container row is the click target, because the layout is given no child views to
     * bind.
     */
    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            containerView?.setOnClickListener(this@RemoteConfigHolder)
        } else {
            setItemVisible(false)
        }
    }

    /**
     * Nothing to bind; the row is handled entirely through the container click.
     */
    override fun initView() {
    }
}
