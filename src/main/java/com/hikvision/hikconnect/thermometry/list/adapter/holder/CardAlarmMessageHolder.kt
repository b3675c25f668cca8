/*
 * Caches an alarm row's container and time label at construction; a missing id leaves a null that
 * fails only when a field is used.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardAlarmMessageHolder(view: View) : BaseViewHolder(view) {

    val alarmItemLayout = view.findViewById<LinearLayout>(R.id.alarm_item)

    val alarmTime = view.findViewById<TextView>(R.id.alarmTimeTv)



}
