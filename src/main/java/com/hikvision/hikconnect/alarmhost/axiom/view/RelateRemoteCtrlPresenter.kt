/*
 * Sends a remote control's subsystem links to the hub and reports the result to the screen. relate
 * builds the list of subsystem numbers, writes it into the request, shows a waiting dialog and
 * calls the repository asynchronously. On success the dialog is dismissed and the view is told.
 * Failure and error both go through one handler, which also closes the screen for a few error
 * codes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo

class RelateRemoteCtrlPresenter(private val remoteView: RelateSubsysContract.View, val context: Context) : RelateSubsysPresenter(remoteView) {
    /**
     * id is one subsystem id, or -1 for all of them. req must be a ConfigRemoteCtrlReq, or the
     * cast below throws.
     */
    override fun relate(id: Int, req: RelateDeviceInfo?) {
        val subsysList: MutableList<Int> = mutableListOf()
        // -1 relates every subsystem the remote control supports
        if (id == -1) {
            // Expands -1 into the capability's whole range, e.g. min 1 and max 4 give [1, 2, 3,
            // 4]. If no capability is found the list stays empty and is sent empty.
            val cap = CapabilityManager.getInstance().getRemoteCtrlCap(hubId)
            cap?.run {
                for (subsysNo in subSystemNo.min!!..subSystemNo.max!!) {
                    subsysList.add(subsysNo)
                }
            }
        } else {
            subsysList.add(id)
        }

        // The dialog opens before the call, and both the success and the error paths dismiss it.
        remoteView.showWaitingDialog()
        (req as ConfigRemoteCtrlReq).RemoteCtrl.subSystem = subsysList
        // req.RemoteCtrl.id picks which remote control on the hub gets the new subsystem list.
        AlarmHostRepository.setRemoteCtrl(hubId, req.RemoteCtrl.id, req).asyncRemote(object: AxiomAsyncListener<Null, BaseException>(remoteView) {
            override fun onFailure(t: BaseException) {
                handleError(t as BaseException)
            }

            // onError receives Any?, so it is cast to BaseException before sharing the failure
            // handling.
            override fun onError(error: Any?) {
                handleError(error as BaseException)
            }

            private fun handleError(error: BaseException) {
                // Passes the error to the base listener before this screen's own handling.
                super.onFailure(error)
                remoteView.dismissWaitingDialog()
                // For armed status, added by others or already added, the hosting Activity is
                // finished. Any other code leaves the screen open.
                when (ErrorHandler.fromErrorCode(error.errorCode)) {
                    ErrorHandler.ERROR_CODE.ARMED_STATUS,
                    ErrorHandler.ERROR_CODE.DEV_ADD_BY_OTHERS,
                    ErrorHandler.ERROR_CODE.DEV_ALREADY_ADDED -> {
                        (context as Activity).finish()
                    }
                    else -> {
                    }
                }
            }

            override fun onSuccess(t: Null) {
                remoteView.dismissWaitingDialog()
                remoteView.onRelateSucceeded()
            }
        })
    }
}
