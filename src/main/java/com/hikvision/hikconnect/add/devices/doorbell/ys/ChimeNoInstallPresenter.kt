/*
 * Saves a device's chime type and duration through DeviceApi and reports the outcome to the view.
 * setChimeInfo shows a waiting dialog, builds the request and subscribes through
 * subscribeOnMainThread. Success and error both dismiss the dialog before calling back.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import io.reactivex.observers.DefaultObserver

class ChimeNoInstallPresenter(mView: ChimeNoInstallContract.View, mContext: Context) : BasePresenter(mView), ChimeNoInstallContract.Presenter {

    private val view: ChimeNoInstallContract.View = mView
    private val context: Context = mContext

    companion object {
        private val contractName = ChimeNoInstallContract::class.java.name
    }

    fun setChimeInfo(deviceId: String, chimeType: Int, chimeDuration: Int) {
        view.showWaitingDialog("")
        val observable = RetrofitFactory.getDomainRetrofitAlt()
                .create(DeviceApi::class.java)
                .setDeviceChimeInfo(deviceId, 1, chimeType, chimeDuration)

        subscribeOnMainThread(observable, object : DefaultObserver<BaseRespV3>() {
            override fun onNext(boolean: BaseRespV3) {
                view.dismissWaitingDialog()
                // Passes back the duration given to this call, not a value read from the response.
                view.onChimeSetSuccess(chimeDuration)
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                // Only BaseException errors produce the failure callback. Any other error just
                // closes the dialog and shows no message.
                if (e is BaseException) {
                    e.errorCode
                    e.message
                    view.onOperationFailed()
                }
            }

            override fun onComplete() {
            }
        })
    }

}
