/*
 * Polls the arm-fault check and presents its result. Until the status is checked, it schedules
 * another poll on the presenter's handler two seconds later, and gives up with an arm-failure
 * toast once requestCount reaches 8. A checked response with no system or subsystem faults goes to
 * showError. Otherwise fault descriptions are gathered and shown, with a flag telling whether
 * every subsystem allows arming with faults.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmFaultStatusEnum

class GetSysFaultSubscriber(private val presenter: Axiom2MainPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view, true) {
    override fun onNext(t: Any) {
        val resp = t as SystemFaultResp

        if (resp.ArmFault?.status != ArmFaultStatusEnum.checked) {
            if (presenter.requestCount < 8) {
                // PresenterHandler answers this message by calling requestSysFault(false).
                // requestCount is not changed in this class, so reaching the limit of 8 depends on
                // the presenter advancing it.
                presenter.mHandler.sendEmptyMessageDelayed(0, 2 * 1000)
            } else {
                presenter.view.hideLoading()
                presenter.view.showToastRes(R.string.arm_fail)
                presenter.view.setPageState(21)
            }
            return
        }

        presenter.view.hideLoading()

        // Counts faults only to decide whether any exist; null entries or null lists count as
        // zero.
        var fullSubFaultNum = 0

        var subsysFaultList = resp.ArmFault?.SubSysFaultList
        if (resp.ArmFault != null && subsysFaultList != null) {
            for (systemEntryFaultItem in subsysFaultList) {
                val subFault = systemEntryFaultItem?.SubSysFault
                val list = subFault?.FaultList
                val faultCount = list?.size ?: 0
                fullSubFaultNum += faultCount
            }
        }

        val sysFault = resp.ArmFault?.SysFault
        val sysFaultCount = sysFault?.FaultList?.size ?: 0

        if (fullSubFaultNum == 0 && sysFaultCount == 0) {
            // The !! throws if armWay is null when no faults are found.
            presenter.view.showError(presenter.selectedSubsysId, presenter.armWay?.value!!)
            return
        }

        val deviceNames = ArrayList<String>()
        if (resp.ArmFault.SysFault != null) {
            val names = resp.ArmFault.SysFault.generateFaultInfo(presenter.context)
            deviceNames.addAll(names)
        }
        subsysFaultList = resp.ArmFault.SubSysFaultList
        if (resp.ArmFault.SubSysFaultList != null && subsysFaultList?.size ?: 0 > 0) {
            for (systemEntryFaultItem in subsysFaultList!!) {
                val names = systemEntryFaultItem.SubSysFault.generateFaultInfo(presenter.context)
                deviceNames.addAll(names)
            }
        }
        presenter.view.hideLoading()
        // Starts true, and any subsystem with armWithFault false clears it; with no subsystem
        // fault list it stays true.
        var isAllCanArm = true
        subsysFaultList = resp.ArmFault.SubSysFaultList
        if (subsysFaultList != null) {
            for (systemEntryFaultItem in subsysFaultList) {
                if (!systemEntryFaultItem.SubSysFault.armWithFault) {
                    isAllCanArm = false
                }
            }
        }
        // 展示错误列表
        presenter.view.showDeviceNames(deviceNames, isAllCanArm)
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }
}
