/*
 * Handles an arm reply for ArmProcessPresenter with the same steps as ArmSubscriber. On success
 * the view always gets the success toast, the refresh event is posted only when flag is not 2, and
 * the view is closed. On error the loading is hidden before Axiom2Subscriber's handling.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import org.greenrobot.eventbus.EventBus

class ShareArmSubscriber(private val presenter: ArmProcessPresenter, view: BaseContract.View) : Axiom2Subscriber<Any?>(view, false) {
    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }

    override fun onNext(data: Any) {
        presenter.view.hideLoading()
        if (presenter.flag == 2) {
            presenter.view.showToastRes(R.string.arm_success)
        } else {
            presenter.view.showToastRes(R.string.arm_success)
            EventBus.getDefault().post(RefreshAX2Event(21))
        }
        presenter.view.dismissView()
    }
}
