/*
 * Binds one alarm-message card row in the thermometry list: the adapter framework inflates the
 * alarm layout through getLayoutId and onCreateViewHolder, and onBindViewHolder fills the holder
 * from a CardAlarmMessageInfo. The text is either a no-alarm tip or a formatted time followed by
 * status labels, and a tap on the row goes to the listener's onMoreClick.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.isEmptyText
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardAlarmMessageHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardAlarmMessageInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * 卡片式报警信息holder
 */
class CardAlarmMessageHolderManager(
    private val listener: IThermometryItemClickListener,
    private val context: Context
) : BaseViewHolderManager<Any, BaseViewHolder>() {

    override fun getLayoutId(): Int {
        return R.layout.alarm_message_layout
    }

    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardAlarmMessageHolder(inflateItemView(parent))
    }

    override fun onBindViewHolder(item: Any?, viewHolder: BaseViewHolder) {
        // Both casts throw ClassCastException if the adapter routes another item or holder type
        // here, so this manager can only serve CardAlarmMessageInfo items with
        // CardAlarmMessageHolder holders.
        val alarm = (item as CardAlarmMessageInfo)
        val alarmMessageHolder = (viewHolder as CardAlarmMessageHolder)
        val time = alarm.alarmTime
        if (time.isEmptyText()) {
            alarmMessageHolder.alarmTime.setText(R.string.no_alarm_tip)
        } else {
            val timeStringBuilder = StringBuilder()
            alarmMessageHolder.alarmTime.visibility = View.VISIBLE
            val formatTime = DateTimeUtil.formatDateTime(time)
            val hasMask =
                if (alarm.withoutMask) context.getString(R.string.tmt_no_wear_mask) else ""
            val hasThermalAbnormal =
                if (alarm.thermalAbnormal) "" else context.getString(R.string.person_temp_abnormal)
            // Parts are joined with single spaces even when a label is empty, so the text is
            // always the formatted time, a space, the mask slot, a space, then the temperature
            // slot.
            timeStringBuilder.append(formatTime).append(" ").append(hasMask)
                .append(" ").append(hasThermalAbnormal)
            alarmMessageHolder.alarmTime.text = timeStringBuilder.toString()
        }
        // The click carries no item data, so every alarm row triggers the same onMoreClick call.
        alarmMessageHolder.alarmItemLayout.setOnClickListener {
            listener.onMoreClick()
        }
    }
}
