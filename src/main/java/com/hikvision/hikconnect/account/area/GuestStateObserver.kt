/*
 * Counts down the presenter's latch once the guest state request ends, whether it succeeds or
 * fails, so the country info wait can finish.
 */
package com.hikvision.hikconnect.account.area

import io.reactivex.observers.DefaultObserver

class GuestStateObserver(
        private val presenter: LoginAutoSelectCountryPresenter
) : DefaultObserver<Any>() {
    override fun onNext(t: Any) {
        val isMember = t as Boolean
        presenter.countDownLatch.countDown()
    }

    override fun onError(e: Throwable) {
        presenter.countDownLatch.countDown()
    }

    override fun onComplete() {
    }
}
