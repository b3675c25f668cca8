/*
 * Subscriber for responses of any type that hides the view's loading indicator after both success
 * and the base class's error handling.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber

internal class RepeatersMatchCapSubscriber(private val presenter: RepeatersMatchPresenter) : Axiom2Subscriber<Any>(presenter.view,false) {


    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.hideLoading()
    }

    override fun onNext(result: Any) {
        presenter.view.hideLoading()
    }

}
