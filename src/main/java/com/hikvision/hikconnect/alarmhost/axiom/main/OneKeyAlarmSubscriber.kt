/*
 * Handles the reply to the one-key emergency alarm request. On success it shows an alarm-sent
 * toast, and on failure it closes the waiting dialog before the base class handles the error.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract

/**
 * @Info : 紧急报警信号Subscriber
 *
 */
class OneKeyAlarmSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomSubscriber<Any>(view, true) {

    /**
     * The dialog is dismissed before the base handling runs, so it never stays open after a
     * failure.
     */
    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        super.onError(e)
    }

    override fun onNext(o: Any) {
        presenter.view.showToast(R.string.alarm_host_send_alarm)
        presenter.view.dismissWaitingDialog()
    }

}
