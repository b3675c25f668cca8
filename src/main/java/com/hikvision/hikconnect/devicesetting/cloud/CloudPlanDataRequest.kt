/*
 * Sends channel cloud-service requests through Retrofit, running them on the io scheduler and
 * calling back on the main thread. One method switches a channel's cloud service and reports
 * success as a Boolean. The other fetches cloud info for every camera channel of a device in
 * parallel and reports once, after all of them finish. Only the fetch batch is kept in the shared
 * disposable, so a new fetch cancels any batch still running.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import android.annotation.SuppressLint
import com.hikvision.hikconnect.sdk.pre.http.api.CloudApiEx
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.cloud.CloudChannelInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

object CloudPlanDataRequest {
    /**
     * Holds only the latest requestCloudDeviceInfo subscription; switch requests are not stored
     * here.
     */
    private var disposable: Disposable? = null
    @JvmStatic
    @SuppressLint("CheckResult")
    fun switchCloudChannelEnable(deviceSerial: String, channelNo: Int, enable: Boolean, callback: ((Boolean)->Unit)?){
        RetrofitFactory.getDomainRetrofit().create(CloudApiEx::class.java)
            .setDeviceCloudServerEnable(deviceSerial, channelNo, if (enable) 1 else 0)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { baseResp ->
                    val result = baseResp?.resultCode == 0
                    // A null response counts as failure because resultCode must equal 0;
                    // resultCode 1 gives callback(false).
                    callback?.invoke(result)
                },
                Consumer { t ->
                    LogUtil.errorWithThrowable("CloudPlanDataRequest", "switchCloudChannelEnable failed", t)
                    callback?.invoke(false)
                })
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestCloudDeviceInfo(ext: DeviceInfoExt, function: ((Boolean, List<CloudChannelInfo>?) -> Unit)?) {
        // Cancels an unfinished earlier batch so that its callback never fires and its results
        // never mix with this one.
        if (disposable != null && disposable?.isDisposed == false)
            disposable?.dispose()

        val observable = mutableListOf<Observable<CloudChannelInfo>>()
        ext.getCameraInfoExts<CameraInfoExt>().forEach {
            val ob = RetrofitFactory.getDomainRetrofit().create(CloudApiEx::class.java)
                .getCloudDeviceInfo(ext.deviceSerial, it.channelNo, true)
            observable.add(ob.toObservable().subscribeOn(Schedulers.io()))
        }

        // Filled in arrival order, which need not match channel order.
        val channelInfos = mutableListOf<CloudChannelInfo>()
        // With no camera channels, the merge completes at once and reports true with an empty
        // list.
        disposable = Observable.merge(observable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    channelInfos.add(it)
                },
                Consumer { t ->
                    LogUtil.errorWithThrowable("CloudPlanDataRequest", "requestCloudDeviceInfo failed", t)
                    // The first channel that fails ends the whole batch with (false, null) and
                    // drops results already collected.
                    function?.invoke(false, null)
                },
                Action {
                    function?.invoke(true, channelInfos)
                }, Functions.emptyConsumer()
            )
    }
}
