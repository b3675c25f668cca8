/*
 * Builds the list of a device's channels with their custom audio type and configuration status,
 * and separately checks whether the device supports custom audio. loadChannels gets the cameras
 * stored for the device. loadAudioTypeInfo then fetches the audio type list on an IO thread and
 * makes a model for each matching camera. Only after that does it fetch the config status, attach
 * it to those models and show the list on the main thread. Any empty answer or failed request
 * shows the error view; getDeviceIsApiAbility runs on its own through three helper classes that
 * share this presenter.
 */
package com.hikvision.hikconnect.audioprocess.config.channel

import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelCameraInfoModel
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.pre.http.api.CustomAudioApi
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioTypeInfoResp
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.isInvalid
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class CustomAudioChannelPresenter(val view: CustomAudioChannelContract.View) :
        BasePresenter(view), CustomAudioChannelContract.Presenter {


    /**
     * Built on first use, on whichever thread first asks for it; it is internal so that
     * DeviceIsApiAbilityCallable can call it.
     */
    internal val customAudioApi by lazy { ISAPIFactory.getEmitter().create(CustomAudioApi::class.java) }


    /**
     * Filled from the audio type answer and then updated from the config status answer; this same
     * list instance is passed to view.showList and cleared on the next load.
     */
    private val channelModels = arrayListOf<ChannelCameraInfoModel>()

    /**
     * Holds only the subscriptions of the current channel load, so a new loadChannels can cancel
     * them without touching the capability query.
     */
    private val loadDisposables = CompositeDisposable()

    override fun loadChannels(deviceSerial: String) {
        // A null result means the device is invalid or has no cameras; both cases end in showError
        // before any request is made.
        val cameraInfos = getCameraInfos(deviceSerial)
        if (cameraInfos == null || cameraInfos.isEmpty()) {
            view.showError()
            return
        }

        // Disposing the previous load first stops an old answer from adding models to the list
        // that is cleared next.
        loadDisposables.clear()
        if (!channelModels.isEmpty()) {
            channelModels.clear()
        }


        loadAudioTypeInfo(deviceSerial, cameraInfos)
    }


    /**
     * 获取通道音频类型及配置状态
     */
    private fun loadAudioTypeInfo(deviceSerial: String, cameraInfos: ArrayList<CameraInfoEx>) {
        // fromCallable runs the blocking call on an IO thread, and results come back on the main
        // thread, which is where channelModels is changed.
        val audioTypeInfoObservable = Observable
                .fromCallable(Callable<Any> { customAudioApi.getChannelAudioTypeInfos(deviceSerial, 0x4d01) })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        val audioTypeInfoDisposable = audioTypeInfoObservable.subscribe(Consumer<Any> { value ->
            val customAudioTypeInfoResp = value as CustomAudioTypeInfoResp
            val customAudioTypeInfoList = customAudioTypeInfoResp.CustomAudioTypeInfoList
            // A null or empty list stops here with showError, so the config status is never
            // fetched.
            if (customAudioTypeInfoList == null || customAudioTypeInfoList.isEmpty()) {
                view.showError()
                return@Consumer
            }

            // Null entries are skipped, and each entry is compared with every camera; for example,
            // channelID "2" matches the camera whose channelNo is 2, and a camera matched by two
            // entries gets two models.
            for (i in customAudioTypeInfoList.indices) {
                val customAudioInfoBean = customAudioTypeInfoList[i]
                if (customAudioInfoBean == null || customAudioInfoBean.CustomAudioTypeInfo == null) {
                    continue
                }

                for (cameraInfo in cameraInfos) {
                    // The channel ID is a string, so the channel number is converted to text before
                    // comparing. A camera with no matching entry gets no model and does not appear
                    // in the list.
                    if (customAudioInfoBean.CustomAudioTypeInfo.channelID ==
                            cameraInfo.channelNo.toString()) {
                        channelModels.add(
                                ChannelCameraInfoModel().apply {
                                    this.cameraInfo = cameraInfo
                                    val audioType = customAudioInfoBean.CustomAudioTypeInfo.audioType
                                    // The camera keeps its model even when audioType is null or
                                    // empty; in that case audioTypeInfo is simply not set.
                                    if (audioType != null && !audioType.isEmpty()) {
                                        audioTypeInfo = customAudioInfoBean.CustomAudioTypeInfo
                                    }
                                }
                        )
                    }
                }
            }

            // The status request starts only after the models exist, because its answers are
            // matched against channelModels.
            val customAudioInfoObservable = Observable
                    .fromCallable(Callable<Any> { customAudioApi.getAudioConfigStatus(deviceSerial, 0x4d01) })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            val customAudioInfoDisposable = customAudioInfoObservable.subscribe(Consumer { customAudioInfoResp ->
                val customAudioInfoList = (customAudioInfoResp as CustomAudioConfigStatusResp).CustomAudioInfoList
                // An empty status list shows the error even though the models are already built,
                // and the list is not shown.
                if (customAudioInfoList == null || customAudioInfoList.isEmpty()) {
                    view.showError()
                    return@Consumer
                }

                for (customAudioInfo in customAudioInfoList) {
                    for (channelCameraInfoModel in channelModels) {
                        if (customAudioInfo.channelID == channelCameraInfoModel.cameraInfo?.channelNo.toString()) {
                            // Only the statuses "0", "1" and "3" are attached; a channel whose
                            // status is "2" or missing gets no configStatus but is still listed.
                            if ("0" == customAudioInfo.audioStatus
                                    || "1" == customAudioInfo.audioStatus
                                    || "3" == customAudioInfo.audioStatus
                            ) {
                                channelCameraInfoModel.configStatus = customAudioInfo
                            }
                        }
                    }
                }

                view.showList(channelModels)
            }, Consumer { view.showError() })
            // Adding this inner subscription to loadDisposables lets a later loadChannels cancel
            // it too.
            trackDisposable(customAudioInfoDisposable)
            loadDisposables.add(customAudioInfoDisposable)
        }, Consumer { view.showError() })

        trackDisposable(audioTypeInfoDisposable)
        loadDisposables.add(audioTypeInfoDisposable)
    }


    /**
     * Stays false until DeviceIsApiAbilityResponseConsumer sees a device with custom audio
     * support; a failed or negative answer never changes it.
     */
    var supportHttpsAudioUrl = false

    /**
     * Asks the device whether it takes custom audio; the answer ends the loading or shows the error.
     */
    fun getDeviceIsApiAbility(deviceSerial: String) {
        // The callable and both consumers hold this presenter so they can reach customAudioApi,
        // view and supportHttpsAudioUrl; this subscription goes only to trackDisposable, so
        // loadChannels never cancels it.
        trackDisposable(Observable.fromCallable(DeviceIsApiAbilityCallable(this, deviceSerial))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceIsApiAbilityResponseConsumer(this), DeviceIsApiAbilityErrorConsumer(this)))
    }

    companion object {

        /**
         * 获取通道列表
         *
         * @param serial 设备序列号
         * @return 通道列表
         */
        private fun getCameraInfos(serial: String): ArrayList<CameraInfoEx>? {
            val deviceInfoExt = DeviceManager.getDevice(serial).local() as DeviceInfoExt

            //如果设备信息无效，直接返回
            if (isInvalid(deviceInfoExt)) {
                return null
            }

            val cameraInfoExes = deviceInfoExt.getCameraInfoExts<CameraInfoExt>()
            //如果设备通道为空，直接返回
            if (cameraInfoExes == null || cameraInfoExes.isEmpty()) {
                return null
            }

            // Each CameraInfoExt is unwrapped to its CameraInfoEx in the same order, giving one
            // entry per stored channel.
            val channelCameraInfos = arrayListOf<CameraInfoEx>()
            //全通道
            for (i in cameraInfoExes.indices) {
                channelCameraInfos.add(cameraInfoExes[i].cameraInfoEx)
            }
            return channelCameraInfos
        }
    }
}
