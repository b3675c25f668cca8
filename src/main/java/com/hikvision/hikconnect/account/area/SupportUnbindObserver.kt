/*
 * Saves in CommonVariables whether the app may unbind devices, and counts down the presenter's
 * latch when the unbind support request ends, on success or failure.
 */
package com.hikvision.hikconnect.account.area

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import io.reactivex.observers.DefaultObserver

class SupportUnbindObserver(
    private val presenter: LoginAutoSelectCountryPresenter
) : DefaultObserver<Any>(){
    override fun onNext(t: Any) {
        val isSupport =  t as Boolean
        presenter.countDownLatch.countDown()
        CommonVariables.supportAppUnbindDevice.set(isSupport)
    }

    override fun onError(e: Throwable) {
        // On failure the stored flag keeps its earlier value.
        presenter.countDownLatch.countDown()
    }


    override fun onComplete() {
    }
}
