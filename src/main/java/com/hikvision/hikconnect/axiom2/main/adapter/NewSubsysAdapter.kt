/*
 * Fills one list row per SubsysInfo with its name and its state. An active alarm overrides
 * everything else with alarm text and icon. Otherwise the status enum supplies both the text and
 * the arm-state image.
 */
package com.hikvision.hikconnect.axiom2.main.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo

/**
 * @解决问题: 子系统列表
 */
class NewSubsysAdapter(list: List<SubsysInfo>) :
    BaseQuickAdapter<SubsysInfo, BaseViewHolder>(
        R.layout.item_subsys_axiom2_component,
        list
    ) {
    override fun convert(holder: BaseViewHolder, subsysInfo: SubsysInfo?) {
        val tvSubsysName = holder.getView<TextView>(R.id.tv_subsystem_name)
        val tvSubStatus = holder.getView<TextView>(R.id.tv_status)
        val ivArmStatus = holder.getView<ImageView>(R.id.iv_arm_status)
        // 子系统名称
        tvSubsysName.text = if (subsysInfo?.name.isNullOrEmpty()) {
            // A null or empty name falls back to the subsystem format string filled with subsysId.
            mContext.getString(R.string.subsystem_name_format, subsysInfo?.subsysId)
        } else {
            subsysInfo?.name
        }
        val armStatusEnum = subsysInfo?.status
        // 子系统状态：报警中，或布撤防状态
        if (subsysInfo?.alarm == true) {
            tvSubStatus.setText(R.string.alarming)
            ivArmStatus.setImageResource(R.drawable.axiom2_subsys_alarm)
        } else {
            // With no alarm, status must be non-null, or binding throws NullPointerException. A
            // non-null status then drives both the text and the image.
            tvSubStatus.setText(armStatusEnum?.textResId ?: throw NullPointerException())
            ivArmStatus.setImageResource(armStatusEnum.imgResId)
        }
    }
}
