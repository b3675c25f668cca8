/*
 * Handles a sub-system status reply after an arm or disarm request. It copies each reported
 * sub-system's alarm and arming state into both the presenter's status list and the shared hub
 * cache. It then refreshes the presenter and signals that loading is done. Finally it toasts the
 * ids of sub-systems whose arming state differs from the pending arm way.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubStatusSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomAsyncListener<Any?, Throwable>(view) {
    override fun onSuccess(result: Any?) {
        // A null reply skips the update loop, but the refresh and the failure check below still
        // run.
        val resp = result as SubSystemResp?
        presenter.view.dismissWaitingDialog()
        if (resp?.SubSysList != null && resp.SubSysList.size > 0) {
            for (sub in resp.SubSysList) {

                //更新子系统报警状态
                val armStatusResp = presenter.getSubSysStatusList().find {
                            // Matching is by id; a reported sub-system with no entry in a list
                            // leaves that list unchanged.
                            it.id == sub.SubSys.id
                }
                armStatusResp?.alarm = sub.SubSys.alarm
                armStatusResp?.arming = sub.SubSys.arming

                //更新本地缓存数据
                val hikRespCache = AxiomHubDataManager.getInstance()
                // The cache is updated as well, so other screens reading the hub data see the same
                // state.
                val item = hikRespCache.subsysList.find {
                    it.id == sub.SubSys.id
                }
                item?.alarm = sub.SubSys.alarm
                item?.arming = sub.SubSys.arming
            }

        }

        presenter.refreshSubSysStatus()
        presenter.onSubsysStatusLoaded()

        // Any sub-system whose arming value is not the pending way counts as failed. With no
        // pending way, only a null arming value counts as success.
        val notArmedSubSystems = presenter.getSubSysStatusList().filter {
            !TextUtils.equals(it.arming, presenter.pendingArmWay?.value)
        }
        val ids = notArmedSubSystems.map { it.id }
        if (ids.isNotEmpty()) {
            // List toString gives "[1, 3]"; dropping the first and last characters leaves "1, 3"
            // for the message.
            val subIds = ids.toString().substring(1, ids.toString().length - 1)
            // DISARM selects the disarm-failure text; every other way uses the arm-failure text.
            if (presenter.pendingArmWay == ArmWay.DISARM) {
                presenter.view.showToast(
                    presenter.context.getString(
                        R.string.subsys_disarm_fail_format,
                        subIds
                    )
                )
            } else {
                presenter.view.showToast(presenter.context.getString(R.string.subsys_arm_fail_format, subIds))
            }
        }
    }

    /**
     * Both failure paths expect a BaseException and share one handler.
     */
    override fun onFailure(e: Throwable) {
        handleException(e as BaseException)
    }

    override fun onError(exception: Any?) {
        handleException(exception as BaseException)
    }


    private fun handleException(exception: BaseException) {
        // The base failure handling runs first, then the waiting dialog is closed.
        super.onFailure(exception)
        presenter.view.dismissWaitingDialog()
    }
}
