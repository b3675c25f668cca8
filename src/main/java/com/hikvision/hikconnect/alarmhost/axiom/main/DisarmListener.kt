/*
 * Receives the result of the disarm request sent by ArmProcessPresenter.disarm and drives the
 * presenter's view from it. Success hides the waiting dialog, broadcasts a subsystem refresh on
 * the default EventBus and closes the dialog. Failure and error both take one shared path.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import org.greenrobot.eventbus.EventBus

class DisarmListener (
    private val presenter: ArmProcessPresenter,
    view: BaseAxiomContract.View
) : AxiomAsyncListener<Any?, Throwable?>(view) {

    override fun onFailure(e: Throwable?) {
        handleError(e as BaseException)
    }

    override fun onError(exception: Any?) {
        handleError(exception as BaseException)
    }

    /**
     * Failure hides only the waiting dialog; unlike success, it keeps the dialog open.
     */
    private fun handleError(e: BaseException){
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onSuccess(result: Any?) {
        presenter.view.dismissWaitingDialog()
        EventBus.getDefault().post(RefreshSubsysEvent(1))
        presenter.view.closeDialog()
    }
}
