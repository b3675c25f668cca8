/*
 * Handles the reply to switching one output. On success it flips that item's status, writes the
 * new status into the hub's cached output so later redraws agree, and shows the presenter's shared
 * list again. Every outcome closes the waiting dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SwitchOutputListener(private val presenter: OutputModuleSettingPresenter, private val info: OutputItemInfo, view: BaseAxiomContract.View) : AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onSuccess(o: Null?) {
        presenter.view.dismissWaitingDialog()

        // Off becomes on, and any other status becomes off.
        if (info.status == OutputStatus.off) {
            info.status = OutputStatus.on
        } else {
            info.status = OutputStatus.off
        }
        val resp = AxiomHubDataManager.getInstance().getOutput(info.info.id)
        if (resp != null) {
            // Stored as the enum name, the same string form that refreshView passes to
            // OutputStatus.getStatus.
            resp.status = info.status.name
        }
        presenter.view.showOutputs(presenter.outputItems)
    }

    override fun onFailure(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(o: Any?) {
        val ex = o as BaseException
        super.onFailure(ex)
        presenter.view.dismissWaitingDialog()
    }
}
