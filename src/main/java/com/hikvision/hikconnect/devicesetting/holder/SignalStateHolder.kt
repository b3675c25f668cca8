/*
 * Shows the wireless dial signal strength of a device as a text label, built on SolarIPCHolder's
 * wake-up handling. The first visible update starts holder polling once. onWakeUpSuccess then
 * sends an ISAPI GET for the dial status through deviceApi.isapi, parses the XML reply into
 * Dialstatus, and maps signalStrength to one of four labels. The timeout and start callbacks, as
 * well as clicks, take no action.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.Dialstatus
import com.hikvision.hikconnect.sdk.util.XmlUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import org.json.JSONException

/**
 * 信号状态Holder
 *
 */
@BindType(value = SettingType.TYPE_SIGNAL_STATE)
class SignalStateHolder(containerLayout: View,
                        provider: InfoProvider?,
                        compositeDisposable: CompositeDisposable?)
    : SolarIPCHolder(containerLayout, provider, compositeDisposable) {

    private var signalView: TextView? = null
    /**
     * Guards startHolderPolling so it runs at most once per holder; later updates only toggle
     * visibility.
     */
    private var loaded = false

    override fun initView() {
        signalView = findView(R.id.device_setting_signal_tv)
    }

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_signal_state
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            if (!loaded) {
                startHolderPolling(this)
                loaded = true
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onWakeUpSuccess() {
        val deviceInfoExt = infoProvider?.deviceInfo ?: return
        val activity = infoProvider?.activity ?: return
        // fromCallable defers the synchronous execute() call until subscription, and the result is
        // cast to TransmissionResp.
        val observable = Observable.fromCallable {
            deviceApi.isapi(deviceInfoExt.deviceSerial, 0x4D01, "GET /ISAPI/System/Network/WirelessDial/Interfaces/1/dialstatus\r\n").execute() as TransmissionResp
        }
        subscribe(observable, object : DefaultObserver<TransmissionResp>() {

            override fun onComplete() {
            }

            override fun onNext(t: TransmissionResp) {
                // A non-zero resultCode leaves the label unchanged.
                if (t.resultCode == 0) {
                    try {
                        val dialstatus = XmlUtils.fromXml(t.data, Dialstatus::class.java)
                        if (signalView != null) {
                            val signalStrength = dialstatus.signalStrength
                            // Strength from 1 to 20 is weak, 21 to 80 is middle, and 81 to 100 is
                            // strong. Anything else, such as 0, a negative value or more than 100,
                            // shows the break label; for example, 50 gives middle and 0 gives
                            // break.
                            val signalStrRes = if (0 < signalStrength && signalStrength <= 20) {
                                R.string.device_setting_signal_weak
                            } else if (21 <= signalStrength && signalStrength <= 80) {
                                R.string.device_setting_signal_middle
                            } else if (81 <= signalStrength && signalStrength <= 100) {
                                R.string.device_setting_signal_strong
                            } else {
                                R.string.device_setting_signal_break
                            }
                            signalView!!.setText(activity.getString(signalStrRes))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            // A failed request is ignored and the label keeps its previous text.
            override fun onError(e: Throwable) {
            }
        })
    }

    override fun onWakeUpTimeout() {
    }

    override fun onWakeUpStart() {
    }
}
