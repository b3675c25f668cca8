/*
 * Reacts to the result of saving which subsystems a user is linked to. On success it closes the
 * waiting dialog and shows the chosen subsystems. It also copies them into the presenter's cached
 * permission, so later reads see the new list. Failures close the dialog and go to the base
 * failure handling.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.ys.ezdatasource.Null

class ChangeRelateSubsysListener(
        private val presenter: UserSettingPresenter,
        private val subsystems: ArrayList<Int>?,
        view: BaseAxiomContract.View
) : AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onFailure(e: BaseException) {
        handleError(e)
    }

    override fun onError(o: Any?) {
        handleError(o as BaseException)
    }

    private fun handleError(e: BaseException) {
        presenter.view.dismissWaitingDialog()
        super.onFailure(e)
    }

    override fun onSuccess(o: Null?) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showRelateSubsys(subsystems)
        // A null list only updates the display, and the cached permission keeps its previous
        // subsystems.
        if (subsystems != null) {
            // Missing containers are created first so the clear-and-add below has a list to fill.
            // If permission or remotePermission is null, the safe calls turn every step into a
            // no-op.
            if (presenter.permission?.remotePermission?.subsystemList == null) {
                presenter.permission?.remotePermission?.subsystemList = RemotePermission.SubsystemList()
            }
            if (presenter.permission?.remotePermission?.subsystemList?.subSystem == null) {
                presenter.permission?.remotePermission?.subsystemList?.subSystem = ArrayList()
            }
            presenter.permission?.remotePermission?.subsystemList?.subSystem?.clear()
            presenter.permission?.remotePermission?.subsystemList?.subSystem?.addAll(subsystems)
        }
    }
}
