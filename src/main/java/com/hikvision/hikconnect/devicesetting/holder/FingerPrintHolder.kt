/*
 * Shows a switch for a device's fingerprint-controlled door setting, mirroring a per-serial flag
 * held by the routed EntranceGuardService. checkSupport offers the row only when the device info
 * is present and online, the device is the password-free entrance door model, and
 * FingerprintHelper reports fingerprint available. update re-reads the flag by device serial and
 * sets the switch. A click branches on the stored flag: turning it off needs only a confirmation
 * dialog, turning it on needs a successful fingerprint authentication, and in both cases the
 * service is written before the switch changes.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.common.FingerprintHelper
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.FingerprintUtils
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.FINGER_PRINT)
class FingerPrintHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?) :
        AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    /**
     * Set in initView; update and onClick dereference it with !!, so they rely on initView having
     * run first.
     */
    private var fingerPrintButton: HikSwitchButton? = null

    override fun initView() {
        fingerPrintButton = findView<HikSwitchButton>(R.id.finger_print_btn)
    }

    override fun getItemType(): Int = R.layout.layout_device_setting_fingerprint

    /**
     * All four conditions must hold; a null ext short-circuits to false before any property is
     * read.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        return ext != null && ext.isOnline &&
                DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR == ext.deviceModel &&
                FingerprintHelper.isFingerprintAvailable()
    }

    override fun update() {
        // Without a serial there is nothing to look up, so the switch and its click listener are
        // left untouched.
        val deviceSerial = (infoProvider?.getDeviceInfo()?.deviceInfo?.deviceSerial) ?: return
        fingerPrintButton!!.run {
            setOnClickListener(this@FingerPrintHolder)
            // The switch reflects the flag stored by EntranceGuardService, not state kept in this
            // holder, so each update reads it again.
            val isDoorControlEnable = ARouter.getInstance().navigation(EntranceGuardService::class.java)
                .isDoorControlEnabled(deviceSerial)
            setChecked(isDoorControlEnable, false)
        }
    }

    override fun onClick(v: View?) {
        val deviceSerial = (infoProvider?.getDeviceInfo()?.deviceInfo?.deviceSerial) ?: return
        // The flag is read again at click time rather than taken from the switch, so the branch
        // follows the stored state.
        if (ARouter.getInstance().navigation(EntranceGuardService::class.java).isDoorControlEnabled(deviceSerial)) {
            // The flag is cleared only when the user confirms; cancel just dismisses, leaving both
            // the flag and the switch as they were.
            AlertDialog.Builder(infoProvider!!.getActivity() as Context)
                .setMessage(R.string.disable_fingerprints_verify_prompt)
                .setNegativeButton(R.string.hc_public_cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    ARouter.getInstance().navigation(EntranceGuardService::class.java)
                        .setDoorControlEnabled(deviceSerial, false)
                    fingerPrintButton!!.setChecked(false, true)
                }
                .show()
        } else {
            // Only the success callback writes the flag, so an authentication that does not
            // succeed changes nothing.
            FingerprintUtils.startFingerprintAuth(object : FingerprintUtils.SimpleCallback(infoProvider!!.getActivity() as Context, 2) {
                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                    super.onAuthenticationSucceeded(result)

                    // The stored flag is written before the switch is checked, so the next update
                    // matches what is shown.
                    ARouter.getInstance().navigation(EntranceGuardService::class.java)
                        .setDoorControlEnabled(deviceSerial, true)
                    fingerPrintButton!!.setChecked(true, true)
                }
            })
        }
    }

}
