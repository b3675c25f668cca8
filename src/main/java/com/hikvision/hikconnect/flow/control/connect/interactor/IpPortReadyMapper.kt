/*
 * The input is ignored. Each subscription to the returned stream gets its own emission, so the
 * stream works as a constant success marker in a chain.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function

/**
 * emit a single true, then complete.
 */
object IpPortReadyMapper : Function<Any, Observable<Boolean>> {
    override fun apply(t: Any): Observable<Boolean> {
        return Observable.create(ObservableOnSubscribe<Boolean> {
            it.onNext(true)
            it.onComplete()
        })
    }
}
