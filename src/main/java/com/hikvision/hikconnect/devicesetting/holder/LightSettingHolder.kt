/*
 * Shows a light-settings entry row and, when tapped, opens LightSettingActivity for the current
 * device. checkSupport accepts online devices that report any of several light capabilities.
 * update only attaches the click listener; it calls neither refresh nor setItemVisible.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.light.LightSettingActivity
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

@BindType(value = SettingType.TYPE_LIGHT)
class LightSettingHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * This is the clickable container for the whole row; it carries no state of its own.
     */
    private var settingLayout: LinearLayout? = null

    override fun initView() {
        settingLayout = findView<LinearLayout>(R.id.ly_light_setting)
    }

    override fun getItemType(): Int {
        return R.layout.layout_light_setting
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        // The device must be online, and any one of the five capability flags (alarm light,
        // activity reminder, adjust, linkage, PIR area) must equal 1.
        return deviceInfoExt != null && deviceInfoExt!!.isOnline && (deviceInfoExt!!.deviceSupport.supportAlarmLight == 1 || deviceInfoExt!!.deviceSupport.supportLightActivityRemind
                == 1 || deviceInfoExt!!.deviceSupport.supportLightAdjust == 1 || deviceInfoExt!!.deviceSupport.supportLightLinkage == 1 || deviceInfoExt!!.deviceSupport
            .supportLightPirArea == 1)
    }

    override fun update() {
        settingLayout?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Without a hosting activity there is nothing to start the screen from, so the tap is
        // ignored.
        if (infoProvider?.activity == null) {
            return
        }
        val intent = Intent(
            infoProvider!!.activity,
            LightSettingActivity::class.java
        )
        // The device serial is passed under this key. If device info is null, the extra holds a
        // null value.
        intent.putExtra(
            "com.hikvision.hikconnect.EXTRA_DEVICE_ID",
            infoProvider?.deviceInfo?.deviceSerial
        )
        infoProvider!!.activity.startActivity(intent)
    }
}
