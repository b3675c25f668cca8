/*
 * Turns a tap on a subsystem row into one presenter action: clear the alarm, arm in away mode,
 * report that arming is under way, or disarm.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay

internal class SubsysItemClickListener(private val fragment: SubsysFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val presenter: Axiom2MainPresenter = (fragment.activity as Axiom2MainActivity).presenter
        val cacheSubsysInfo = presenter.subsysList[position]
        // The presenter actions called below take no id, so the selection must be stored before
        // any of them runs.
        presenter.selectedSubsysId = cacheSubsysInfo.subsysId
        if (cacheSubsysInfo.alarm) {
            presenter.selectedSubsysId = cacheSubsysInfo.subsysId
            presenter.clearAlarm()
        } else {
            when (cacheSubsysInfo.status) {
                SubStatusEnum.disarm -> {
                    presenter.armSubsys(ArmWay.AWAY)
                }
                SubStatusEnum.arming -> {
                    presenter.view.showToastRes(R.string.arming)
                }
                else -> {
                    // Every status other than disarm and arming, such as away or stay, is disarmed
                    // on tap.
                    presenter.disarmSubsys()
                }
            }
        }
    }
}
