/*
 * Shows and edits how long an access-control door stays open, as one row of the device settings
 * list. update() sets the row's visibility from refresh(). It fills in the duration from the
 * cached acsOpenTime in the device status. For ISAPI entrance doors with no cached value, it
 * fetches the duration from the device instead. showDurationText and showRetry switch the row
 * between the text, a spinner and a retry icon. Tapping the row opens a DskTimeDialog; a confirmed
 * value is written to the device through one of two request paths and, on success, cached back
 * into the status info. The view fields are filled by initView, and until then every ?. call on
 * them does nothing.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.widget.DskTimeDialog
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

/**
 * 门禁开门时长设置
 */
@BindType(SettingType.TYPE_DOOR_OPEN)
class DoorOpenHolder(
        containerLayout: View,
        infoProvider: InfoProvider?,
        compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * Created anew on each row tap; kept so the success handlers can dismiss the dialog that
     * started the request.
     */
    private var dialog: DskTimeDialog? = null
    /**
     * Exactly one of durationText, loadingProgress and retryButton is made visible by the fetch,
     * showDurationText and showRetry steps.
     */
    private var durationText: TextView? = null
    private var loadingProgress: ProgressBar? = null
    private var retryButton: ImageView? = null
    /** 是否已经请求过远程接口 */
    private var doorTimeRequested = false

    /**
     * The layout resource id serves as this holder's item type.
     */
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_door_open
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        // Both conditions must hold: an offline device, or an online one outside the ENTRANCE_DOOR
        // group, gets false.
        return ext.isOnline && DeviceModelGroup.ENTRANCE_DOOR.isBelong(ext.deviceModel)
    }

    override fun initView() {
        durationText = findView<TextView>(R.id.open_door_info)
        loadingProgress = findView<ProgressBar>(R.id.loading_progress)
        retryButton = findView<ImageView>(R.id.retry_btn)
    }

    /**
     * Shows the door-open duration row only when refresh() passes. A cached acsOpenTime is used
     * first; an ISAPI entrance door with no cached value is fetched from the device once per
     * holder (or again from the retry icon), and any other case leaves the text as it is.
     */
    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // The whole row, not a child view, opens the duration dialog in onClick.
            containerView.setOnClickListener(this)
            // Throws when refresh() passed but no device info is available.
            val ext = infoProvider?.deviceInfo ?: throw NullPointerException()

            val statusInfo = ext.statusInfo
            // -1 marks "no cached value"; it is also used when statusInfo or its optionals are
            // null.
            val acsOpenTime = statusInfo?.optionals?.acsOpenTime ?: -1
            if (acsOpenTime != -1) {
                // For example, a cached acsOpenTime of 5 shows "5s" and no request is made.
                showDurationText(statusInfo!!.optionals.acsOpenTime)
            } else if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(ext.deviceModel) && !doorTimeRequested) {
                infoProvider?.deviceInfo?.let { deviceInfoExt ->
                    durationText?.visibility = View.GONE
                    // The spinner replaces the text and retry icon while the door parameters are
                    // being fetched.
                    loadingProgress?.visibility = View.VISIBLE
                    retryButton?.visibility = View.GONE
                    val hasGroupCamera = !infoProvider?.deviceInfo?.deviceInfoEx?.loadCameras(false).isNullOrEmpty()
                    val requestOptions = EntranceOptionRepository.fetchDoorParams(deviceInfoExt.deviceSerial, 1)
                    subscribe(requestOptions.rxGet(), object : DefaultObserver<Any>() {
                        override fun onNext(value: Any) {
                            // The emitted value is cast to an Optional; an absent value is handled
                            // like a failure.
                            val result = value as Optional<EntraceDoorParamSet>
                            if (result.isPresent()) {
                                deviceInfoExt.statusInfo?.run {
                                    // Caching openDuration in the status info means later update()
                                    // calls take the cached branch instead of fetching again.
                                    optionals.acsOpenTime = result.get().openDuration
                                    save()
                                }
                                showDurationText(result.get().openDuration)
                            } else {
                                // An empty result and an error both end on the retry icon, which
                                // resets doorTimeRequested.
                                showRetry()
                            }
                        }

                        override fun onError(e: Throwable) {
                            showRetry()
                        }

                        override fun onComplete() {}
                    })
                }
                // This is set as soon as the request is subscribed, not when it succeeds. A failed
                // fetch is therefore repeated only when the retry icon is tapped.
                doorTimeRequested = true
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        LogUtil.printDebug("open_door_layout", "open_door_layout")
        // Without device info, no dialog is opened.
        val ext = infoProvider?.deviceInfo ?: return
        infoProvider?.let {
            dialog = DskTimeDialog(
                    it.activity,
                    ext,
                    object : DskTimeDialog.OnDeterminOnClickListener {
                        override fun onDetermined(openTime: Int) {
                            infoProvider?.deviceInfo?.apply {
                                // ISAPI entrance doors are written through
                                // EntranceOptionRepository; every other model goes through
                                // IEntraceGuardBiz.setDoorTime.
                                if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceModel)) {
                                    val requestOption = EntranceOptionRepository.fetchIsapiOption(deviceSerial, openTime).rxGet()
                                    showLoading()
                                    subscribe(requestOption, object : DefaultObserver<Any>() {
                                        override fun onNext(value: Any) {
                                            hideLoading()
                                            statusInfo?.run {
                                                // On success the new value replaces the cached
                                                // acsOpenTime, so update() shows it without a fetch.
                                                optionals.acsOpenTime = openTime
                                                save()
                                            }
                                            showToast4(R.string.save_encrypt_password_success)
                                            // Uses the same "<n>s" format as showDurationText, for
                                            // example 10 becomes "10s".
                                            durationText?.text = "${openTime}s"
                                            dialog?.dismiss()
                                        }

                                        // This handler does not dismiss the dialog; the failure is
                                        // passed to infoProvider.onValueChanged.
                                        override fun onError(e: Throwable) {
                                            hideLoading()
                                            // Errors that are not YSNetSDKException are reported
                                            // with error code 0.
                                            val errorCode = (e as? YSNetSDKException)?.errorCode ?: 0
                                            infoProvider?.onValueChanged(R.string.hc_public_operational_fail, errorCode)
                                        }

                                        override fun onComplete() {}
                                    })
                                } else {
                                    val requestOption = BizFactory.create(IEntraceGuardBiz::class.java)
                                            .setDoorTime(deviceSerial, openTime)
                                    showLoading()
                                    subscribe(requestOption, object : DefaultObserver<Any>() {
                                        override fun onNext(value: Any) {
                                            hideLoading()
                                            statusInfo?.run {
                                                optionals.acsOpenTime = openTime
                                                save()
                                            }
                                            showToast4(R.string.save_encrypt_password_success)
                                            durationText?.text = "${openTime}s"
                                            dialog?.dismiss()
                                        }

                                        override fun onError(e: Throwable) {
                                            hideLoading()
                                            // As on the ISAPI path, non-SDK errors are still
                                            // reported, using error code 0.
                                            val errorCode = (e as? YSNetSDKException)?.errorCode ?: 0
                                            infoProvider?.onValueChanged(R.string.hc_public_operational_fail, errorCode)
                                        }

                                        override fun onComplete() {}
                                    })
                                }
                            }
                        }
                    })
            // Shows the dialog just built; the request starts only once the user confirms a value
            // in it.
            dialog?.show()
        }
    }

    /**
     * Lint's SetTextI18n warning is suppressed for the literal "s" suffix.
     */
    @SuppressLint("SetTextI18n")
    private fun showDurationText(time: Int) {
        // Makes the text the only visible element, for example 30 becomes "30s".
        durationText?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        retryButton?.visibility = View.GONE

        durationText?.text = "${time}s"
    }

    /**
     * Leaves only the retry icon visible after a failed or empty fetch.
     */
    private fun showRetry() {
        durationText?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        retryButton?.visibility = View.VISIBLE
        retryButton?.setOnClickListener {
            // Clearing the flag before update() lets the fetch branch run again, provided no
            // cached value has appeared meanwhile.
            doorTimeRequested = false
            update()
        }
    }
}
