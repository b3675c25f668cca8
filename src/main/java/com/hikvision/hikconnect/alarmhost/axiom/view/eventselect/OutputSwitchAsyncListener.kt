/*
 * Handles the hub's reply to a manual output switch. On success it flips the item's status between
 * on and off, copies it into the cached hub output and refreshes the view. On failure or error it
 * passes the exception to the base listener and closes the waiting dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view.eventselect

import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null

class OutputSwitchAsyncListener constructor(
    private val presenter: OutputSettingNewPresenter,
    private val info: OutputItemInfo,
    view: BaseAxiomContract.View
) :
    AxiomAsyncListener<Null, BaseException>(view) {
    override fun onSuccess(response: Null) {
        presenter.view.dismissWaitingDialog()

        // Any status other than off becomes off, matching the OPEN or CLOSE choice made in
        // switchOutout.
        if (info.status == OutputStatus.off) {
            info.status = OutputStatus.on
        } else {
            info.status = OutputStatus.off
        }
        // The cache stores the enum name. If the hub cache has no output with this id, only the
        // item is updated.
        AxiomHubDataManager.getInstance().getOutput(info.info.id)?.status = info.status.name

        presenter.view.showManualCtrlStatus()
    }

    override fun onFailure(exception: BaseException) {
        handleException(exception)
    }

    override fun onError(o: Any?) {
        handleException(o as BaseException)
    }

    private fun handleException(exception: BaseException) {
        super.onFailure(exception)
        presenter.view.dismissWaitingDialog()
    }

}
