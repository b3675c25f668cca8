/*
 * Handles the hub's reply to an arm command. Success dismisses the waiting dialog, posts
 * RefreshSubsysEvent(1) through EventBus and finishes the presenter's context, which must be an
 * Activity. Failures and errors share one path that leaves the screen open.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.BaseResponseStatusResp
import org.greenrobot.eventbus.EventBus

class ArmAsyncListener(
    private val presenter: ArmProcessPresenter,
    view: BaseAxiomContract.View
) : AxiomAsyncListener<BaseResponseStatusResp?, BaseException>(view) {

    override fun onSuccess(model: BaseResponseStatusResp?) {
        presenter.view.dismissWaitingDialog()
        EventBus.getDefault().post(RefreshSubsysEvent(1))
        (presenter.context as Activity).finish()
    }

    override fun onFailure(throwable: BaseException) {
        showFailure(throwable)
    }

    override fun onError(ex: Any?) {
        showFailure(ex as BaseException)
    }

    /**
     * Passes the error to the base listener's onFailure first, then dismisses the dialog; unlike
     * onSuccess, it does not finish the Activity.
     */
    private fun showFailure(bex: BaseException) {
        super.onFailure(bex)
        presenter.view.dismissWaitingDialog()
    }
}
