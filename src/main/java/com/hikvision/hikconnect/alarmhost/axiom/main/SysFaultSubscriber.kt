/*
 * Polls the hub's pre-arming fault check. Once the status is checked, it counts system and
 * sub-system faults. With none, it shows the selected sub-system message with the pending arm way.
 * Otherwise it gathers readable fault texts and shows them, along with whether every sub-system
 * allows arming with faults. While the check is not finished, it asks MainHandler to query again
 * after 2000 ms, until getSysFaultCount reaches 8. At that point it closes the dialog and sets the
 * defend state instead.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmFaultStatusEnum

class SysFaultSubscriber(
    private val presenter: AxiomMainNewPresenter,
    view: BaseAxiomContract.View
) : AxiomAsyncListener<Any?, Throwable>(view) {

    override fun onSuccess(result: Any?) {
        val resp = result as SystemFaultResp?
        val status = resp?.ArmFault?.status

        if (status == ArmFaultStatusEnum.checked) {
            // Safe to assert here because status was read from resp and matched a non-null value.
            val armFault = resp!!.ArmFault
            presenter.view.dismissWaitingDialog()

            // Null lists count as zero; two sub-systems with 2 and 1 faults give 3.
            var faultSize = 0
            armFault?.SubSysFaultList?.forEach {
                faultSize += it?.SubSysFault?.FaultList?.size ?: 0
            }
            val faultCount = armFault?.SysFault?.FaultList?.size ?: 0

            // With no faults, pendingArmWay must be set, or the non-null assertion throws.
            if (faultSize == 0 && faultCount == 0) {
                presenter.view.showSubsysMessage(
                    presenter.getSelectedSubsysId(),
                    presenter.pendingArmWay?.value!!
                )
                return
            }
            // System fault texts come first, followed by each sub-system's texts in list order.
            val faultInfoList = mutableListOf<String>()
            armFault?.SysFault?.let {
                faultInfoList += it.generateFaultInfo(presenter.context)
            }
            if (armFault?.SubSysFaultList?.isNotEmpty() == true) {
                for (item in armFault.SubSysFaultList!!) {
                    faultInfoList += item.SubSysFault.generateFaultInfo(
                        presenter.context
                    )
                }

            }
            presenter.view.dismissWaitingDialog()
            // Starts true and is cleared by any sub-system whose flag is false or null; with no
            // sub-system list it stays true.
            var armWithFault = true
            armFault?.SubSysFaultList?.forEach {
                if (true != it.SubSysFault?.armWithFault) {
                    armWithFault = false
                }
            }
            presenter.view.showZoneList(faultInfoList, armWithFault)
        } else {
            // Each retry waits 2000 ms, then MainHandler calls requestSysFault(false).
            if (presenter.getSysFaultCount() < 8) {
                presenter.getHandler().sendEmptyMessageDelayed(0, 2000)
            } else {
                presenter.view.dismissWaitingDialog()
                // Reached after 8 or more attempts, when polling stops.
                presenter.view.setDefendState(true, 2)
            }
        }
    }

    override fun onFailure(e: Throwable) {
        handleException(e as BaseException)
    }

    override fun onError(exception: Any?) {
        handleException(exception as BaseException)
    }


    /**
     * The base failure handling runs first, then the waiting dialog is closed.
     */
    private fun handleException(exception: BaseException) {
        super.onFailure(exception)
        presenter.view.dismissWaitingDialog()
    }
}
