/*
 * Blocks its subscribing thread until the presenter's latch reaches zero, then emits one value and
 * completes, so the country info round can end.
 */
package com.hikvision.hikconnect.account.area

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CountryInfoSubscribe(
    private val presenter: LoginAutoSelectCountryPresenter
) : ObservableOnSubscribe<Unit> {
    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        try {
            // 等待访客状态和解绑能力两个请求都结束
            presenter.countDownLatch.await()
        } catch (e: InterruptedException) {
            emitter.onError(e)
        }
        emitter.onNext(Unit)
        emitter.onComplete()
    }
}
