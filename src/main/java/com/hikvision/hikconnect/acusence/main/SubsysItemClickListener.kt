/*
 * Handles a tap on a partition tile by reading the presenter's subsysInfos at the tapped position
 * and acting on that partition's state. It first stores the partition id as selectedSubsysNo. A
 * partition in alarm also becomes selectedSubsysId and its zones are loaded. Otherwise an arming
 * partition shows a toast, a disarmed one is armed away, and any other status is disarmed.
 */
package com.hikvision.hikconnect.acusence.main

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.acusence.constant.SubStatusEnum

class SubsysItemClickListener(val fragment: SubsysFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val activity = fragment.activity as AcuSenceMainActivity
        val presenter = activity.presenter

        val info = presenter.subsysInfos.get(position)
        presenter.selectedSubsysNo = info.subsysId
        if (info.alarm) {  // 报警状态
            presenter.selectedSubsysId = info.subsysId
            presenter.loadZones()
        } else {
            when(info.status) {
                SubStatusEnum.arming -> {
                    presenter.view.showToast(R.string.arming)
                }
                SubStatusEnum.disarm -> {
                    presenter.armSubsys(ArmWay.AWAY)
                }
                else -> {
                    presenter.disarmSubsys()
                }
            }
        }

    }
}
