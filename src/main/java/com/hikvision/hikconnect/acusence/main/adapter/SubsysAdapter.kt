/*
 * Binds each subsystem record to a list row, showing its name, a status text and a status icon.
 */
package com.hikvision.hikconnect.acusence.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.main.model.SubsysInfo

class SubsysAdapter(list: MutableList<*>) :
    BaseQuickAdapter<SubsysInfo, BaseViewHolder>(R.layout.item_subsys_layout_acusence, list as MutableList<SubsysInfo>) {

    override fun convert(helper: BaseViewHolder, item: SubsysInfo) {
        val ivSubsysStatus = helper.getView<ImageView>(R.id.iv_arm_status)
        val tvName = helper.getView<TextView>(R.id.tv_subsystem_name)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // An empty or null name falls back to a formatted label built from the subsystem id.
        if (TextUtils.isEmpty(item.name)) {
            tvName.text = mContext.getString(R.string.subsystem_name_format, item.subsysId)
        } else {
            tvName.text = item.name
        }
        // The alarm flag overrides the status. An alarming subsystem shows the alarm text and icon
        // whatever its status value is. Otherwise both come from the resources held by the status
        // enum constant.
        if (item.alarm) {
            tvStatus.setText(R.string.alarming)
            ivSubsysStatus.setImageResource(R.drawable.acusence_subsys_alarm)
        } else {
            tvStatus.setText(item.status.textResId)
            ivSubsysStatus.setImageResource(item.status.imgResId)
        }
    }
}
