/*
 * Handles the reply to the on/off command sent by SirenSettingPresenter.switch. On success it
 * flips the presenter's deviceInfo.status, redraws the switch, copies the new status into the
 * hub's cached device entry and marks the Activity result OK. On failure or error it reports
 * through the base listener and closes the waiting dialog. It reads and writes the presenter's
 * internal fields directly.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SirenSettingPresenterSwitchListener internal constructor(private val presenter: SirenSettingPresenter, view: BaseAxiomContract.View) : AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onFailure(e: BaseException) {
        handleError(e)
    }

    override fun onError(o: Any?) {
        handleError(o as BaseException)
    }

    private fun handleError(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onSuccess(o: Null?) {
        presenter.view.dismissWaitingDialog()
        // The status is flipped locally because the reply carries no data.
        if (presenter.deviceInfo?.status == OutputStatus.on) {
            presenter.deviceInfo?.status = OutputStatus.off
        } else {
            presenter.deviceInfo?.status = OutputStatus.on
        }
        presenter.view.setSirenStates(presenter.deviceInfo?.status == OutputStatus.on, presenter.isLinkageListMissing())
        AxiomHubDataManager.getInstance().getExtDevice(presenter.deviceInfo!!.deviceType, presenter.deviceInfo!!.id)?.let {
            it.status = presenter.deviceInfo!!.status
        }
        (presenter.context as Activity).setResult(Activity.RESULT_OK)
    }
}
