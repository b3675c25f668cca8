/*
 * Shows a countdown screen while the device is searched for after network reconfiguration, and
 * reacts to what the presenter finds. onViewCreated takes the serial and the starting seconds from
 * the host ReconfigNetworkActivity and starts the presenter. The presenter's timer writes each
 * tick into the countdown TextView, and getCountTime parses that same text back, so the TextView
 * holds the remaining time. A device needing activation opens the activation screen, and its
 * result restarts the search, returns to step 1 or finishes. showProgress is the success path,
 * ending the activity with RESULT_OK.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.reconfig.activity.ReconfigNetworkActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * 重新配网首页
 */
class ReconfigNetworkMainFragment : BaseFragment(), ReconfigNetworkMainContract.View {
    private val presenter by lazy { ReconfigNetworkMainPresenter(this) }
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Set only in onViewCreated when the activity is attached; the restart in onActivityResult
     * reads it, and reading it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceSN: String
    private var deviceInfo: SadpDeviceInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reconfig_network, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counTime = requireView().findViewById<TextView>(R.id.count_time_tv)
        // Seeds the countdown with the activity's countTime; getCountTime later parses this text,
        // so it must stay a plain integer.
        counTime.text = (activity as ReconfigNetworkActivity).countTime.toString()

        // In SMB portal AP mode the presenter treats the first reported device as success and goes
        // straight to showProgress instead of activation.
        presenter.isReconfigDone = (activity as ReconfigNetworkActivity).isSmbPortalApModel

        val animImage = requireView().findViewById<ImageView>(R.id.anim_image)
        // The cast throws ClassCastException unless the layout gives this ImageView an
        // AnimationDrawable.
        animationDrawable = animImage.drawable as AnimationDrawable
        animationDrawable?.start()

        if (activity != null) {
            deviceSN = (activity as ReconfigNetworkActivity).serialNo
            presenter.startReconfig(deviceSN, getCountTime())
        }
    }

    override fun onStop() {
        super.onStop()
        animationDrawable?.stop()
    }

    override fun hideProgress() {
        // Moves the host activity back to step 1 and redraws it; it is reached when the countdown
        // is exhausted after activation.
        if (activity != null) {
            val activity = activity as ReconfigNetworkActivity
            activity.currentStep = 1
            activity.showCurrentStep()
        }
    }

    override fun showMessage(message: String) {
        // Receives every timer tick, keeping the displayed value and getCountTime in step.
        view?.findViewById<TextView>(R.id.count_time_tv)?.text = message
    }

    override fun showProgress() {
        val activity = activity
        if (activity != null) {
            // Routing by add type: AXIOM_HUB closes the alarm host, ALARM_AX2 refreshes it, portal
            // AP mode returns to the home tab with CLEAR_TOP, and any other type opens device
            // settings for the stored serial.
            if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.AXIOM_HUB) {
                ARouter.getInstance().navigation(AlarmHostService::class.java).closeAlarmHost(activity)
            } else if (AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2) {
                ARouter.getInstance().navigation(AlarmHostService::class.java).refreshAlarmHost(activity)
            } else {
                if ((this.activity as ReconfigNetworkActivity).isSmbPortalApModel) {
                    ARouter.getInstance().build("/main/home/tab").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
                } else {
                    val service: DeviceSettingService? = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    service?.openDeviceSettingWithFlag(activity,
                            AddDeviceDataInstance.getInstance().deviceSerial,
                            true)
                }
            }

            // Reset comes after routing because the settings call above still reads deviceSerial
            // from this shared instance.
            AddDeviceDataInstance.resetInstance()
            showToast(R.string.param_success)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun showDeviceInfo(deviceInfo: SadpDeviceInfo) {
        this.deviceInfo = deviceInfo
        LogUtil.debug(TAG, JsonUtils.toJson3(deviceInfo))

        ARouter.getInstance()
                .build("/addComponentModule/device/active")
                .withSerializable("key_sadp_device_info", deviceInfo)
                .navigation(activity, REQUEST_CODE_ACTIVE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ACTIVE) {
            data?.let {
                // A missing extra becomes an empty string and is ignored; only a non-blank value
                // overwrites the shared deviceName.
                val adminPassword = it.getStringExtra("adminPassword") ?: ""
                if (adminPassword.isNotBlank()) {
                    AddDeviceDataInstance.getInstance().deviceName = adminPassword
                }
            }
            when (resultCode) {
                // Result 2 resumes the search with the time left, e.g. text "45" restarts with 45
                // seconds; at 0 or unparseable text it falls back to step 1. Result codes other
                // than 1, 2 and 3 do nothing.
                2 -> {
                    val countTime = getCountTime()
                    if (countTime > 0) {
                        presenter.startReconfig(deviceSN, countTime)
                        return
                    }
                    hideProgress()
                }
                3, 1 -> {
                    activity?.finish()
                }
            }
        }
    }

    private fun getCountTime(): Int {
        // Anything that does not parse as an Int, after trimming, yields 0, which callers treat as
        // time used up.
        val tvTime = requireView().findViewById<TextView>(R.id.count_time_tv)
        val time = tvTime.text.toString().trim()
        return try {
            time.toInt()
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        private const val TAG = "ReconfigNetworkMainFragment"
        private const val REQUEST_CODE_ACTIVE = 2
    }
}
