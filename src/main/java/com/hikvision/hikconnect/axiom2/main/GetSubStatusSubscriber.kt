/*
 * Handles the subsystem status response after an arm or disarm request. It copies alarm and arming
 * state into the presenter's subsystem list and refreshes the view. It then reports each subsystem
 * whose status name differs from the requested arm way. Disarm failures list the raw ids, while
 * arm failures list names resolved through Axiom2Util.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.axiom2.util.Axiom2Util

class GetSubStatusSubscriber(private val presenter: Axiom2MainPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view, true) {
    override fun onNext(t: Any) {
        val resp = t as SubSystemResp
        presenter.view.hideLoading()
        val subSysList = resp.SubSysList
        if (subSysList != null && subSysList.size > 0) {
            for( subSysWithStatusResp in subSysList) {
                // Response entries with no matching local subsystem are skipped through the
                // null-safe assignments. SubStatusEnum.valueOf throws for an arming string that
                // names no constant.
                var tempSubsys = presenter.subsysList.find { item -> item.subsysId == subSysWithStatusResp.SubSys.id }
                tempSubsys?.alarm = subSysWithStatusResp.SubSys.alarm
                tempSubsys?.status = SubStatusEnum.valueOf(subSysWithStatusResp.SubSys.arming)
            }
        }

        presenter.view.showSubsysInfo(presenter.subsysList)
        // Compares enum names with the arm way's value, so both must use the same spelling. A null
        // armWay makes every subsystem count as failed.
        var list = presenter.subsysList.filter{item -> item.status.name != presenter.armWay?.value}.map { it.subsysId }

        if(list.isNotEmpty()) {
            var result = list.toString()
            // Strips the brackets from the list's toString, so [1, 2] becomes "1, 2".
            result = result.substring(1, result.length-1)
            if (presenter.armWay == ArmWay.DISARM) {
                presenter.view.showToast(presenter.context.getString(R.string.subsys_disarm_fail_format, result))
            } else {
                val builder = StringBuilder()
                for (name in list) {
                    if (builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(Axiom2Util.getSubsystemName(name, presenter.context))
                }
                val resultString = builder.toString()
                presenter.view.showToast(presenter.context.getString(R.string.subsys_arm_fail_format, resultString))
            }
        }
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
        super.onError(e)
    }
}
