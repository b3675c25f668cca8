/*
 * Handles the reply to a disarm request from ArmProcessPresenter. On success it hides the loading,
 * shows the disarm-success toast, always posts RefreshAX2Event(21) and closes the view. On error
 * it only hides the loading before the base handling.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import org.greenrobot.eventbus.EventBus

class DisarmSubscriber(private val presenter: ArmProcessPresenter, view: BaseContract.View) : Axiom2Subscriber<Any?>(view, false) {
    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }

    override fun onNext(data: Any) {
        presenter.view.hideLoading()
        presenter.view.showToastRes(R.string.disarm_success)
        EventBus.getDefault().post(RefreshAX2Event(21))
        presenter.view.dismissView()
    }
}
