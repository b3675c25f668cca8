/*
 * Shows and changes a device's language in the settings list. update reads the language cached in
 * the device's status info. When that language is blank and the device is in the ISAPI entrance
 * door group, it fetches the language from the device, then either caches and shows it or switches
 * to a retry button. Tapping the row gets the selectable languages, from the device for entrance
 * doors or from the cloud support field otherwise, and opens ChooseLanguageActivity. setLanguage
 * and setLanguageByIsapi apply a choice through the cloud or the device. Their observers write the
 * new value back to the status info before the row is redrawn.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.language.ChooseLanguageActivity
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

@BindType(value = SettingType.TYPE_LANGUAGE)
class DeviceLanguageHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?)
    : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    private var languageText: TextView?      = null
    private var languageRow: ViewGroup?      = null
    private var loadingView: ProgressBar?    = null
    private var retryButton: ImageView?      = null
    /**
     * True while a language fetch from the device is running. Only showRetry clears it, so it
     * stays set after a successful fetch.
     */
    private var requesting                   = false

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_language
    }

    /**
     * The row appears only for a device that is known, online and reports a non-empty
     * supportLanguage.
     */
    override fun checkSupport(deviceInfo: DeviceInfoExt?): Boolean {
        if (deviceInfo == null) {
            return false
        }

        return if (!deviceInfo.isOnline) {
            false
        } else !TextUtils.isEmpty(deviceInfo.deviceSupport.supportLanguage)
    }

    override fun initView() {
        languageText = findView<TextView>(R.id.deviceLanguage)
        languageRow  = findView<ViewGroup>(R.id.device_language_row)
        loadingView  = findView<ProgressBar>(R.id.loading_progress)
        retryButton  = findView<ImageView>(R.id.retry_btn)
        retryButton?.setOnClickListener { update() }
    }

    override fun update() {
        // When refresh returns false the row is hidden and no device data is read.
        if (refresh()) {
            setItemVisible(true)

            // The !! throws if the provider or its device info is null at this point.
            val deviceInfoExt = infoProvider?.getDeviceInfo()!!
            val statusInfo    = deviceInfoExt.statusInfo

            // A null status info or null optionals also counts as blank, because the safe calls
            // yield null. For a device outside the entrance door group, or while a fetch is
            // running, this branch changes no view.
            if (statusInfo?.optionals?.language.isNullOrBlank()) {
                // The requesting flag allows only one fetch at a time, so repeated update() calls
                // do not send duplicate requests.
                if (  DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(
                        deviceInfoExt.deviceModel) && !requesting) {

                    //门禁设备，拉取ISAPI获取语言信息
                    // This is set before subscribing and cleared when the fetch fails, so the retry
                    // button can request again through update().
                    requesting = true
                    loadingView?.visibility = View.VISIBLE
                    retryButton?.visibility = View.GONE
                    languageText?.visibility = View.GONE
                    subscribe(EntranceOptionRepository
                            .fetchDeviceLanguage(deviceInfoExt.deviceSerial).rxGet(), object : DefaultObserver<Any>() {
                        override fun onNext(t: Any) {
                            t as Optional<DeviceLanguageRes>
                            // An absent result or a blank language is handled like a failure and
                            // shows the retry button.
                            if (t.isPresent && !t.get().language.isNullOrBlank()) {
                                // Saving the value into status info means later update calls take
                                // the else branch and show it without another request.
                                deviceInfoExt.statusInfo?.optionals?.language = t.get().language
                                deviceInfoExt.statusInfo?.save()
                                showLanguage(t.get().language)
                            } else {
                                showRetry()
                            }
                        }

                        override fun onError(e: Throwable) {
                            showRetry()
                        }

                        override fun onComplete() {
                        }
                    })
                }
            } else {
                // The !! cannot fail here, since this branch is reached only when the language is
                // neither null nor blank.
                showLanguage(statusInfo?.optionals?.language!!)
            }
            // The click listener is attached whenever the row is visible, even while the fetch is
            // loading or after it failed.
            languageRow?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }



    override fun onClick(v: View) {
        val infoProvider  = infoProvider ?: return
        val deviceInfoExt = infoProvider.getDeviceInfo() ?: return
        val activity      = infoProvider.getActivity()
        // Entrance doors are asked for their language list on each tap. Other devices use the list
        // already held in supportLanguage.
        if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceInfoExt.deviceModel)) {
            val observable = EntranceOptionRepository.fetchAllLanguages(deviceInfoExt.deviceSerial).rxGet()
            showLoading()
            subscribe(observable,
                object : DefaultObserver<Any>() {
                    override fun onNext(t: Any) {
                        hideLoading()
                        t as Optional<DeviceAllLanguageRes>
                        // An absent or blank list opens nothing. The loading indicator is already
                        // hidden, so the tap simply ends.
                        if (t.isPresent && !t.get().langauges.isNullOrBlank()) {
                            val chooseMoreIntent =
                                Intent(activity, ChooseLanguageActivity::class.java)
                            chooseMoreIntent.putExtra("language", t.get().langauges)
                            // The chosen language returns to the activity's onActivityResult under
                            // request code 1003, the same code the cloud path uses below.
                            activity.startActivityForResult(
                                chooseMoreIntent,
                                1003
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        // Only SDK errors are reported to the provider, with their error code. Any
                        // other throwable just hides the loading indicator.
                        if (e is YSNetSDKException) {
                            this@DeviceLanguageHolder.infoProvider?.onValueChanged(
                                R.string.hc_public_operational_fail,
                                e.errorCode
                            )
                        }
                    }

                    override fun onComplete() {
                    }
                })
        } else if (!TextUtils.isEmpty(deviceInfoExt.deviceSupport.supportLanguage)) {
            val chooseMoreIntent = Intent(activity, ChooseLanguageActivity::class.java)
            chooseMoreIntent.putExtra("language", deviceInfoExt.deviceSupport.supportLanguage)
            activity.startActivityForResult(chooseMoreIntent, 1003)
        }


    }

    /**
     * Sets the device language through the cloud (for devices that are not ISAPI door stations).
     */
    fun setLanguage(language: String) {
        val ext = infoProvider?.getDeviceInfo() ?: return
        showLoading()
        // fromCallable runs the cloud request inside the subscription, so an exception thrown by
        // SetLanguageCallable reaches the observer's onError rather than this caller.
        subscribe(Observable.fromCallable(SetLanguageCallable(ext, language)), SetLanguageObserver(this, ext, language))
    }

    /**
     * Sets the language of an ISAPI door station on the device itself.
     */
    fun setLanguageByIsapi(language: String) {
        val ext = infoProvider?.getDeviceInfo() ?: return
        showLoading()
        subscribe(EntranceOptionRepository.setDeviceLanguage(ext.deviceSerial, language).rxGet(),
            SetLanguageByIsapiObserver(this, ext, language))
    }

    private fun showRetry() {
        requesting = false
        loadingView?.visibility  = View.GONE
        retryButton?.visibility  = View.VISIBLE
        languageText?.visibility = View.GONE
    }

    private fun showLanguage(language: String) {
        loadingView?.visibility  = View.GONE
        retryButton?.visibility  = View.GONE
        languageText?.visibility = View.VISIBLE
        languageText?.text       = language
    }

    // Handles the result of setting the language through the cloud API
    class SetLanguageObserver(private val holder: DeviceLanguageHolder,
                              private val ext: DeviceInfoExt, private val language: String) : DefaultObserver<Any>() {

        override fun onNext(t: Any) {
            // A false result leaves everything unchanged. The loading indicator is still hidden,
            // because onComplete follows.
            t as Boolean
            if (t) {
                ext.statusInfo?.optionals?.language = language
                ext.statusInfo?.save()
                // update then finds the cached language non-blank and shows it without a new
                // fetch.
                holder.update()
            }
        }

        override fun onComplete() {
            // Loading is hidden on completion rather than in onNext, so this covers both true and
            // false results.
            holder.hideLoading()
        }

        override fun onError(e: Throwable) {
            holder.hideLoading()
            if (e is YSNetSDKException) {
                holder.infoProvider?.onValueChanged(R.string.settings_failure, e.errorCode)
            }
        }
    }

    // Handles the result of setting the language through ISAPI
    class SetLanguageByIsapiObserver(private val holder: DeviceLanguageHolder,
                                     private val ext: DeviceInfoExt, private val language: String)
        : DefaultObserver<Any>() {

        override fun onNext(t: Any) {
            t as Optional<NormalIsapiRes>
            holder.hideLoading()
            if (t.isPresent) {
                // Only a status code of 1 counts as success. Any other code, or an absent
                // response, keeps the old language and shows a failure toast.
                if (t.get().statusCode == 1)  {
                    ext.statusInfo?.optionals?.language = language
                    ext.statusInfo?.save()
                    // Unlike the cloud observer, this redraws only the text and does not call
                    // update.
                    holder.showLanguage(language)
                } else {
                    holder.showToast4(R.string.settings_failure)
                }
            } else {
                holder.showToast4(R.string.settings_failure)
            }
        }

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            holder.hideLoading()
            if (e is YSNetSDKException) {
                holder.infoProvider?.onValueChanged(R.string.settings_failure, e.errorCode)
            }
        }
    }
}
