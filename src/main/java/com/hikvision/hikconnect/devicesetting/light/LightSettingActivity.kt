/*
 * Runs a device's light settings screen. It reads the cached device record for the id passed in
 * the intent, and that record's support flags decide whether the brightness, linkage and area rows
 * are shown. The linkage switch starts from the cached light-linkage status. Tapping it sends the
 * inverted value to the remote repository, and only on success is the in-memory flag flipped, the
 * switch animated, the area row updated and the local cache rewritten. The other two rows open a
 * brightness screen or a React Native PIR module with the same device id.
 */
package com.hikvision.hikconnect.devicesetting.light

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.reactnative.PIRSettingReactService
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.android.synthetic.main.activity_light_setting.*

class LightSettingActivity : BaseActivity() {
    private var deviceId: String? = null
    // Null when the device record or its status is absent; every check below treats null as off
    // through "== true" or "?: false".
    private var switchStatus: Boolean? = null
    private var deviceInfo: DeviceInfoExt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_setting)

        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // Reads only the locally cached record. If it is null, every support check compares null
        // with 1 and fails, so all three rows end up hidden.
        deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        switchStatus = deviceInfo?.getSwitchStatus(DeviceSwitchType.LIGHT_LINKAGE)

        title_bar.setTitle(R.string.light_setting)
        title_bar.addBackButton()

        ly_light_bright_setting.setOnClickListener {
            val intent = Intent(this, LightBrightSettingActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            startActivity(intent)
        }

        switch_link.setOnClickListener {
            switchLightLinkage()
        }

        ly_link_area.setOnClickListener {
            val service = ARouter.getInstance()
                .navigation(PIRSettingReactService::class.java)
            // The non-null assertion throws if the intent carried no device id.
            service.startRnModulePIRSetting(this, deviceId!!, 1, "LighterAreaSetting", 0)
        }

        // The brightness row is shown when either the alarm light flag or the light adjust flag
        // equals 1.
        if (deviceInfo?.deviceSupport?.supportAlarmLight == 1) {
            ly_light_bright_setting.visibility = View.VISIBLE
        } else if (deviceInfo?.deviceSupport?.supportLightAdjust == 1) {
            ly_light_bright_setting.visibility = View.VISIBLE
        } else {
            ly_light_bright_setting.visibility = View.GONE
        }

        if (deviceInfo?.deviceSupport?.supportAlarmLight == 1) {
            ly_light_link.visibility = View.VISIBLE
        } else if (deviceInfo?.deviceSupport?.supportLightLinkage == 1) {
            ly_light_link.visibility = View.VISIBLE
        } else {
            ly_light_link.visibility = View.GONE
        }

        // Without alarm light or PIR area support the area entry stays hidden
        if (deviceInfo?.deviceSupport?.supportAlarmLight != 1 &&
            deviceInfo?.deviceSupport?.supportLightPirArea != 1
        ) {
            // The early return skips the status-based area visibility below, so the switch state
            // is set here as well.
            ly_link_area.visibility = View.GONE
            with(HikSwitchButton) { switch_link.setCheckedNoAnimation(switchStatus ?: false) }
            return
        }

        // The area row appears only while linkage is on.
        if (switchStatus == true) {
            ly_link_area.visibility = View.VISIBLE
        } else {
            ly_link_area.visibility = View.GONE
        }

        with(HikSwitchButton) { switch_link.setCheckedNoAnimation(switchStatus ?: false) }
    }

    private fun switchLightLinkage() {
        showWaitingDialog()
        // Sends the negated state, so null or false requests true and true requests false;
        // switchStatus itself is left unchanged until the request succeeds.
        SwitchStatusInfoRepository.setSwitchStatus(
            deviceId, DeviceSwitchType.LIGHT_LINKAGE, switchStatus != true
        ).asyncRemote(object : AsyncListener<Any, Exception>() {
            override fun onError(error: Exception) {
                val e = error as Exception
                dismissWaitingDialog()
                // SDK errors add their error code to the failure toast, for example "... (123)".
                if (e is YSNetSDKException) {
                    showToast(
                        getString(R.string.hc_public_operational_fail) +
                                " (" + e.errorCode + ")"
                    )
                } else {
                    showToast(R.string.hc_public_operational_fail)
                }
                super.onError(e)
            }

            override fun onResult(t: Any?, from: From?) {
                dismissWaitingDialog()
                // Flips the state the same way as the request did, so null becomes true.
                switchStatus = switchStatus != true
                switch_link.animateSwitch(switchStatus == true)
                if (switchStatus == true) {
                    ly_link_area.visibility = View.VISIBLE
                } else {
                    ly_link_area.visibility = View.GONE
                }
                // Writes the confirmed state into the local cache so later local reads match the
                // device.
                SwitchStatusInfoRepository.setSwitchStatus(
                    deviceId, DeviceSwitchType.LIGHT_LINKAGE, switchStatus == true
                ).local()
            }
        })
    }
}
