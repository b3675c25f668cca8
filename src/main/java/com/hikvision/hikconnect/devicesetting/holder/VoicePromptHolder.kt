/*
 * Shows a switch for the voice prompt of an online alarm host and lets the user flip it. On the
 * first update() with device info, it fetches the voice state through IAlarmHostBiz.getVoiceState
 * and stores soundEnable and soundStatus. updateView() then shows either the switch or a
 * not-supported text. A click sends the opposite of voiceStatus through setVoicePromot, and on
 * success it adopts that value and animates the switch. The state field drives every redraw:
 * LOADING moves to GOT or FAIL for the fetch, and TOGGLE_ING moves to TOGGLE or TOGGLE_FAIL for a
 * toggle.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import io.reactivex.observers.DefaultObserver
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_VOICE_PROMPT)
class VoicePromptHolder(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {
    /**
     * 1 means the prompt is on and checks the switch; any other value counts as off.
     */
    var voiceStatus = 0
    /**
     * Starts at 1, which matches no branch in updateView(), so nothing is redrawn until the fetch
     * sets LOADING.
     */
    var state = 1
    private var firstLoad = true
    private var loadingBar: ProgressBar? = null
    private var switchButton: HikSwitchButton? = null
    private var notSupportText: TextView? = null
    /**
     * Stays -1 until the fetch returns; any value of 0 or below shows the not-supported text
     * instead of the switch.
     */
    var soundEnable = -1
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_voice_prompt
    }

    override fun initView() {
        loadingBar = findView<ProgressBar>(R.id.voice_promote_loading)
        switchButton = findView<HikSwitchButton>(R.id.voice_promote_tv)
        notSupportText = findView<TextView>(R.id.not_support_voice_tv)
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        return deviceInfoExt != null && deviceInfoExt.deviceModel === DeviceModel.ALARM_HOST && deviceInfoExt.isOnline
    }

    override fun update() {
        val ext = if (infoProvider != null) infoProvider!!.deviceInfo else null
        // Without device info, update() returns before it changes visibility or wires the switch.
        ext ?: return
        if (refresh()) {
            setItemVisible(true)
            if (switchButton != null) {
                // The listener is re-set on every refresh; onClick does not check the view id, so
                // any click that reaches it starts a toggle.
                switchButton!!.setOnClickListener(this)
            }
        } else setItemVisible(false)

        // Repeats the checkSupport() conditions, so only an online alarm host is fetched, and only
        // once because firstLoad is cleared below.
        if (firstLoad && infoProvider != null && ext.deviceModel === DeviceModel.ALARM_HOST && ext.isOnline) {
                state = LOADING
                updateView()
                if (infoProvider != null) {
                    val deviceInfo = infoProvider!!.deviceInfo
                    if (deviceInfo != null) {
                        // Every showLoading is paired with hideLoading in both onNext and
                        // onError.
                        showLoading()
                        val alarmHostBiz: IAlarmHostBiz = alarmHostBiz
                        val observable = alarmHostBiz.getVoiceState(deviceInfo.deviceSerial)
                        subscribe(observable, object : DefaultObserver<Any>() {
                            override fun onNext(obj: Any) {
                                val voiceStateResp = obj as GetVoiceStateResp
                                hideLoading()
                                // Example: soundEnable 1 with soundStatus 1 makes GOT show the
                                // switch checked, while soundEnable 0 hides the switch and shows
                                // the text.
                                soundEnable = voiceStateResp.soundEnable
                                voiceStatus = voiceStateResp.soundStatus
                                state = GOT
                                updateView()
                            }

                            override fun onError(th: Throwable) {
                                hideLoading()
                                state = FAIL
                                updateView()
                            }

                            override fun onComplete() {}
                        })
                    }
                }
                // Cleared as soon as the request starts, so later updates never fetch again, even
                // while this one is still running.
                firstLoad = false
            }

    }

    fun updateView() {
        when (state) {
            LOADING -> {
                switchButton?.visibility = View.GONE
                loadingBar?.visibility = View.VISIBLE
            }
            GOT -> {
                loadingBar?.visibility = View.GONE
                // In this branch the text view keeps whatever text the layout gave it; only the
                // FAIL branch sets it.
                if (soundEnable <= 0) {
                    switchButton?.isEnabled = false
                    switchButton?.visibility = View.GONE
                    notSupportText?.visibility = View.VISIBLE
                } else {
                    notSupportText?.visibility = View.GONE
                    switchButton?.isEnabled = true
                    switchButton?.visibility = View.VISIBLE
                    switchButton?.setChecked(voiceStatus == 1, false)
                }
            }
            FAIL -> {
                val infoProvider = infoProvider
                if (infoProvider != null) {
                    val activity = infoProvider.activity
                    loadingBar?.visibility = View.GONE
                    switchButton?.visibility = View.VISIBLE
                    switchButton?.isEnabled = false
                    switchButton?.visibility = View.GONE
                    // The string comes from the activity's resources, which is why this branch
                    // needs a provider and draws nothing without one.
                    notSupportText?.text = activity.resources.getString(R.string.not_support)
                    notSupportText?.visibility = View.VISIBLE
                }
            }
            TOGGLE -> {
                // Animates to the value the device just accepted.
                switchButton?.animateSwitch(voiceStatus == 1)
                switchButton?.visibility = View.VISIBLE
                loadingBar?.visibility = View.GONE
            }
            TOGGLE_ING -> {
                switchButton?.visibility = View.GONE
                loadingBar?.visibility = View.VISIBLE
            }
            TOGGLE_FAIL -> {
                // voiceStatus is left unchanged on failure, so the switch reappears with its
                // previous value and a toast reports the error.
                switchButton?.visibility = View.VISIBLE
                loadingBar?.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        if (infoProvider == null) {
            return
        }
        // TOGGLE_ING hides the switch, so it can't be tapped again until the request ends.
        state = TOGGLE_ING
        updateView()
        if (infoProvider != null) {
            val deviceInfo = infoProvider!!.deviceInfo
            if (deviceInfo != null) {
                showLoading()
                // Example: voiceStatus 1 sends 0 to turn the prompt off; 0 or any other value
                // sends 1.
                val operate = if (voiceStatus == 1) 0 else 1
                subscribe(
                    alarmHostBiz.setVoicePromot(
                        deviceInfo.deviceSerial, operate
                    ),
                    object : DefaultObserver<Any>() {
                        override fun onError(th: Throwable) {
                            hideLoading()
                            state = TOGGLE_FAIL
                            updateView()
                            showToast4(R.string.hc_public_operational_fail)
                        }

                        override fun onNext(obj: Any) {
                            hideLoading()
                            // voiceStatus takes the new value only after the device accepts it, so
                            // a failed request leaves it untouched.
                            voiceStatus = operate
                            state = TOGGLE
                            updateView()
                        }

                        override fun onComplete() {}
                    })
            }
        }
    }

    companion object {
        /**
         * State codes for updateView(): the fetch uses LOADING 2, GOT 3 and FAIL 4, and the toggle
         * uses TOGGLE_ING 5, TOGGLE 6 and TOGGLE_FAIL 7.
         */
        private const val LOADING = 2
        private const val GOT = 3
        private const val FAIL = 4
        private const val TOGGLE = 6
        private const val TOGGLE_ING = 5
        private const val TOGGLE_FAIL = 7
    }

    /**
     * Created on first use, by either the first fetch or the first toggle.
     */
    private val alarmHostBiz by lazy { BizFactory.create(IAlarmHostBiz::class.java) }
}
