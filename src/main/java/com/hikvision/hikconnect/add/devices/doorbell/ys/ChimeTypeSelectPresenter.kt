/*
 * Loads a device's chime info over HTTP for the chime type screen. getDeviceChimeInfo shows a
 * waiting dialog and calls DeviceApi through the domain Retrofit. On a result or an error it
 * dismisses the dialog and then calls showChimeInfo or showLoadFailed on the view.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import io.reactivex.observers.DefaultObserver

class ChimeTypeSelectPresenter(val view: ChimeTypeSelectContract.View,
                                  private val context: Context)
    : BasePresenter(view),ChimeTypeSelectContract.Presenter {

    companion object {
        private val TAG = ChimeTypeSelectPresenter::class.java.name
    }

    fun getDeviceChimeInfo(deviceId: String) {
        view.showWaitingDialog("")
        val observable = RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java).getDeviceChimeInfo(deviceId, 1)
        subscribeOnMainThread(observable, object : DefaultObserver<ChimeInfo>() {
            override fun onNext(chimeInfo: ChimeInfo) {
                view.dismissWaitingDialog()
                view.showChimeInfo(chimeInfo)
            }

            // The dialog is dismissed on the error path as well, and both kinds of exception lead
            // to the same failure message.
            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                if (e is BaseException) {
                    view.showLoadFailed()
                    return
                }
                view.showLoadFailed()
            }

            // Nothing is left to do here, because onNext already dismissed the dialog and handed
            // over the result.
            override fun onComplete() {
            }
        })
    }

}
