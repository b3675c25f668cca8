/*
 * Shows a device's consumption (power) mode in a settings list and lets the user switch it,
 * rebooting the device afterwards. update() shows the row and starts one wake-up poll, after which
 * onWakeUpSuccess combines a capabilities GET and a current-mode GET. The capabilities rebuild the
 * choices in the select dialog, and the current mode is stored in consumptionMode and shown as a
 * label. A click opens the dialog with the stored mode checked, and a confirmed choice wakes the
 * device again, PUTs the changed settings and, on success, calls reboot(). consumptionMode must be
 * loaded before a click or a switch does anything, because both read it.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeEnum
import com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeItemViewModel
import com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeSelectDialog
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.BaseResponseStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConsumptionMode
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.apis.AxiomApi
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.elvoro.iVMS.ui.component.CustomDialog
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DefaultObserver
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException
import org.json.JSONObject

/**
 * Row holder bound to the consumption-mode setting type. It drives its own row views between three
 * states: loading spinner, mode text, and retry button.
 */
@BindType(value = SettingType.TYPE_CONSUMPTION_MODE)
class ConsumptionModeHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : SolarIPCHolder(containerLayout, infoProvider, compositeDisposable) {

    private var layout: View? = null
    private var modeText: TextView? = null
    private var loadingProgress: ProgressBar? = null
    private var retryButton: ImageView? = null

    private var selectDialog: ConsumptionModeSelectDialog? = null

    /**
     * Makes update() start the wake-up poll only on its first visible pass. Later fetches come
     * only from the retry button.
     */
    private var loaded = false

    /**
     * 唤醒成功后，先获取consumptionMode的capabilities，用于更新选择弹窗中的可选项，
     * 再获取当前的consumptionMode设置并保存在此；UI显示当前的设置值
     */
    private var consumptionMode: ConsumptionMode? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_consumption_mode
    }

    override fun initView() {
        layout = containerView.findViewById(R.id.device_setting_consumption_mode_layout)
        modeText = containerView.findViewById(R.id.device_setting_consumption_mode_tv)
        loadingProgress = containerView.findViewById(R.id.loading_progress)
        retryButton = containerView.findViewById(R.id.retry_btn)

        val activity = infoProvider?.activity
        if (activity != null) {
            selectDialog = ConsumptionModeSelectDialog(activity)
            // Default choices used until parseModes replaces them with the device's reported
            // options.
            selectDialog?.items = mutableListOf(
                ConsumptionModeItemViewModel(ConsumptionModeEnum.SLEEP_WAKEUP),
                ConsumptionModeItemViewModel(ConsumptionModeEnum.LOW_POWER)
            )
            // A picked mode is not applied at once. The user must confirm a reboot warning, and
            // cancelling leaves everything unchanged.
            selectDialog?.onSelect = { newMode ->
                val builder = CustomDialog.Builder(activity)
                builder.titleText = activity.getString(R.string.device_setting_reboot)
                builder.messageText = activity.getString(R.string.device_setting_mode_switch_reboot_tip)
                builder.setPositiveButton(R.string.kConfirm) { _, _ ->
                    setConsumptionMode(newMode)
                }
                builder.setNegativeButton(R.string.kCancel) { _, _ ->
                }
                builder.create().show()
            }
        }
    }

    /**
     * Applies newMode in two stages: it wakes the device through startPolling, then sends the
     * settings from onSuccess. Loading stays visible from onStart until a failure, a timeout or
     * the end of reboot(). It relies on consumptionMode already being loaded, which onClick
     * ensures by opening the dialog only after a successful fetch.
     */
    private fun setConsumptionMode(newMode: ConsumptionModeEnum) {
        startPolling(object : WakeUpListener {
            override fun onStart() {
                showLoading()
            }

            override fun onSuccess() {
                val deviceInfoExt = infoProvider?.deviceInfo
                if (deviceInfoExt != null) {
                    val activity = infoProvider?.activity
                    if (activity != null) {
                        val observable = Observable.fromCallable {
                            // The body sent back is the whole stored settings object with only
                            // devWorkMode replaced. Any other fields the device returned are
                            // echoed unchanged.
                            val consumptionMode = consumptionMode!!
                            consumptionMode.devWorkMode = newMode.value
                            // Raw ISAPI request text: the method and path line, a CRLF, then a
                            // JSON body that wraps the settings under a ConsumptionMode key.
                            val request =
                                "PUT /ISAPI/System/consumptionMode?format=json\r\n{\"ConsumptionMode\":${JsonUtils.toJson3(consumptionMode)}}"
                            // execute() is a blocking call inside the callable, so the thread it
                            // runs on is whatever subscribe() schedules.
                            deviceApi.isapi(
                                deviceInfoExt.deviceSerial,
                                ISAPI_PORT,
                                request
                            ).execute() as TransmissionResp
                        }
                        subscribe(observable, object : DefaultObserver<TransmissionResp>() {
                            override fun onNext(resp: TransmissionResp) {
                                // The switch counts as done only when the transport resultCode is
                                // 0 and the device's statusCode is 1. For example, resultCode 0
                                // with statusCode 4 falls through to the failure toast.
                                if (resp.resultCode == 0) {
                                    val baseResponseStatus =
                                        JsonUtils.fromJson4<BaseResponseStatusResp>(
                                            resp.data,
                                            BaseResponseStatusResp::class.java
                                        )
                                    if (baseResponseStatus.statusCode == 1) {
                                        consumptionMode?.devWorkMode = newMode.value
                                        modeText?.text = getModeLabel(activity)
                                        // Returning here skips hideLoading, so the spinner stays
                                        // up through the reboot request, and reboot() hides it
                                        // when that request finishes.
                                        reboot()
                                        return
                                    }
                                }
                                hideLoading()
                                showToast4(R.string.hc_public_operational_fail)
                            }

                            override fun onError(throwable: Throwable) {
                                hideLoading()
                                showToast4(R.string.hc_public_operational_fail)
                            }

                            override fun onComplete() {
                            }
                        })
                    }
                }
            }

            // The device never woke, so no request was sent and the stored mode is untouched.
            override fun onTimeout() {
                hideLoading()
                showToast4(R.string.hc_public_operational_fail)
            }
        })
    }

    /**
     * The row is hidden whenever refresh() reports that the setting does not apply. Click
     * listeners are attached again on each visible update.
     */
    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            layout?.setOnClickListener(this)
            retryButton?.setOnClickListener(this)
            if (!loaded) {
                startHolderPolling(this)
                loaded = true
            }
        } else {
            setItemVisible(false)
        }
    }

    /**
     * A row click is ignored while consumptionMode is still null, meaning nothing has loaded yet
     * or the fetch failed. Otherwise every dialog item is unchecked except the one matching the
     * stored mode.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.device_setting_consumption_mode_layout -> {
                    val consumptionMode = this.consumptionMode ?: return
                    val dialog = selectDialog
                    if (dialog != null) {
                        val modeEnum = ConsumptionModeEnum.fromValue(consumptionMode.devWorkMode)
                        dialog.adapter.items.forEach { item ->
                            item.selected = item.mode == modeEnum
                        }
                        dialog.adapter.notifyDataSetChanged()
                    }
                    selectDialog?.show()
                }

                // Retry runs the same wake-up and fetch sequence as the first load.
                R.id.retry_btn -> {
                    startHolderPolling(this)
                }
            }
        }
    }

    /**
     * Dereferences infoProvider without a check. The waiting dialog opened here is closed by the
     * hideLoading calls in showResultText and showWakeupFailedUi.
     */
    override fun onWakeUpStart() {
        modeText?.visibility = View.GONE
        loadingProgress?.visibility = View.VISIBLE
        retryButton?.visibility = View.GONE
        val waitingText = infoProvider!!.activity.getString(R.string.device_wakeuping)
        infoProvider!!.activity.showWaitingDialog(waitingText)
    }

    override fun onWakeUpTimeout() {
        showWakeupFailedUi()
    }

    /**
     * zip pairs the two single-response GETs and emits once both have answered. parseModes then
     * updates the dialog and passes on only the current-mode response. An error in either request
     * goes to onError and shows the failed state.
     */
    override fun onWakeUpSuccess() {
        val deviceInfoExt = infoProvider?.deviceInfo ?: return
        val activity = infoProvider?.activity ?: return
        val capabilitiesObservable = Observable.fromCallable {
            deviceApi.isapi(
                deviceInfoExt.deviceSerial,
                ISAPI_PORT,
                "GET /ISAPI/System/consumptionMode/capabilities?format=json\r\n"
            ).execute() as TransmissionResp
        }
        val currentModeObservable = Observable.fromCallable {
            deviceApi.isapi(
                deviceInfoExt.deviceSerial,
                ISAPI_PORT,
                "GET /ISAPI/System/consumptionMode?format=json\r\n"
            ).execute() as TransmissionResp
        }
        val observable = Observable.zip(
            capabilitiesObservable,
            currentModeObservable,
            BiFunction(::parseModes)
        )
        subscribe(observable, object : DefaultObserver<TransmissionResp>() {
            // The mode is stored only if the data holds a non-empty ConsumptionMode entry. A bad
            // resultCode, a missing key or unparsable JSON all end in the failed UI with the retry
            // button.
            override fun onNext(resp: TransmissionResp) {
                if (resp.resultCode == 0) {
                    try {
                        val json = JSONObject(resp.data)
                        val consumptionModeJson = json.optString("ConsumptionMode")
                        if (!TextUtils.isEmpty(consumptionModeJson)) {
                            val consumptionMode = JsonUtils.fromJson4<ConsumptionMode>(
                                consumptionModeJson,
                                ConsumptionMode::class.java
                            )
                            this@ConsumptionModeHolder.consumptionMode = consumptionMode
                            showResultText(getModeLabel(activity))
                            return
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                showWakeupFailedUi()
            }

            override fun onError(throwable: Throwable) {
                showWakeupFailedUi()
            }

            override fun onComplete() {
            }
        })
    }

    private fun parseModes(
        modesResp: TransmissionResp,
        modeResp: TransmissionResp
    ): TransmissionResp {
        if (modesResp.resultCode == 0) {
            try {
                val json = JSONObject(modesResp.data)
                val options = json.optJSONObject("ConsumptionMode")
                    .optJSONObject("devWorkMode")
                    .optJSONArray("@opt")
                val items = mutableListOf<ConsumptionModeItemViewModel>()
                for (i in 0 until options.length()) {
                    val opt = options[i] as String
                    val modeEnum = ConsumptionModeEnum.fromValue(opt)
                    if (modeEnum != ConsumptionModeEnum.FULL_POWER) {
                        items.add(ConsumptionModeItemViewModel(modeEnum))
                    }
                }
                // Replaces the whole list, so an empty @opt array leaves the dialog with no
                // choices.
                selectDialog?.items = items
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return modeResp
    }

    /**
     * Success state: it shows the text, hides the spinner and retry button, and closes the waiting
     * dialog.
     */
    private fun showResultText(text: String?) {
        modeText?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        retryButton?.visibility = View.GONE
        modeText?.setText(text)
        hideLoading()
    }

    /**
     * Maps the raw devWorkMode string to a label. Any value other than the two listed, including
     * FULL_POWER's, shows the generic select prompt. It requires consumptionMode to be non-null.
     */
    private fun getModeLabel(context: Context): String {
        val consumptionMode = this.consumptionMode!!
        return when (consumptionMode.devWorkMode) {
            "lowPowerConsumption" -> context.getString(R.string.device_setting_consumption_mode_low)
            "sleepOrWakeup" -> context.getString(R.string.device_setting_consumption_mode_snap)
            else -> context.getString(R.string.device_setting_consumption_mode_select)
        }
    }

    /**
     * Failure state for fetching: it leaves only the retry button visible so the user can start
     * polling again.
     */
    private fun showWakeupFailedUi() {
        modeText?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        retryButton?.visibility = View.VISIBLE
        hideLoading()
        showToast4(R.string.device_wakeup_fail)
    }

    /**
     * Uses an AxiomApi built from ISAPIFactory instead of the deviceApi transport used for the
     * mode requests. A statusCode of 1 reports the switch as done with a reboot, and anything else
     * reports failure.
     */
    private fun reboot() {
        val deviceInfo = infoProvider?.deviceInfo ?: return
        val api = ISAPIFactory.getEmitter().create(AxiomApi::class.java)
        subscribe(Observable.fromCallable { api.reboot(deviceInfo.deviceSerial) }, object : DefaultObserver<ResponseStatus>() {
            override fun onNext(t: ResponseStatus) {
                hideLoading()
                if (t?.statusCode == 1) {
                    showToast4(R.string.device_setting_consumption_mode_switch_done_reboot)
                } else {
                    showToast4(R.string.hc_public_operational_fail)
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                showToast4(R.string.hc_public_operational_fail)
            }

            override fun onComplete() {
            }
        })
    }

    companion object {
        /**
         * Port passed with every deviceApi.isapi call in this holder.
         */
        private const val ISAPI_PORT = 19713
    }
}
