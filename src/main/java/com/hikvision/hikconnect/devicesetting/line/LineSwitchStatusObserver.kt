/*
 * Applies a fetched switch state to the view without animation. Errors are ignored, so the switch
 * keeps its last state.
 */
package com.hikvision.hikconnect.devicesetting.line

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import io.reactivex.observers.DefaultObserver

class LineSwitchStatusObserver(private val presenter: LineSwitchPresenter) : DefaultObserver<Any>() {


    override fun onComplete() {
    }

    override fun onNext(o: Any) {
        val optional = o as Optional<*>
        var resp = optional.orNull() as LineSwitchStatusResp?
        val status = resp?.deviceBindInfo?.status ?: 0
        presenter.view.setSwitchStatus(status, false)
    }

    override fun onError(e: Throwable) {

    }
}
