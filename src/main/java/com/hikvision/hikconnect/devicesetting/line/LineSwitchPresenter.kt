/*
 * Sends switch reads and writes for one device through DeviceOptionRepository. Each result goes to
 * an observer that updates the view on the main thread.
 */
package com.hikvision.hikconnect.devicesetting.line

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository

class LineSwitchPresenter(internal val view: LineSwitchContract.View,
                          internal val context: Context,
                          internal val deviceId: String?, initialStatus: Int): BasePresenter(view),
        LineSwitchContract.Presenter {
    /**
     * Holds the value last requested by setStatus so that LineSwitchSetStatusObserver can show it
     * after a successful write. getStatus does not change it.
     */
    internal var currentStatus: Int = initialStatus

    fun getStatus() {
        // map<Any> widens the element type so that the Any-typed observers can subscribe.
        val observable = DeviceOptionRepository.getLineSwitchStatus(deviceId).rxGet().map<Any> { it }
        subscribeOnMainThread(observable, LineSwitchStatusObserver(this))
    }

    fun setStatus(status: Int) {
        currentStatus = status
        // Closed again by LineSwitchSetStatusObserver in both onNext and onError.
        view.showWaitingDialog()
        val observable = DeviceOptionRepository.setLineSwitchStatus(deviceId, status).rxGet().map<Any> { it }
        subscribeOnMainThread(observable, LineSwitchSetStatusObserver(this))
    }

}
