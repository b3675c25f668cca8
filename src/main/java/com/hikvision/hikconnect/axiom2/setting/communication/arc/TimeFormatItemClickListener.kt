/*
 * Changes the heartbeat time unit from an action sheet. On a real change it clears the typed
 * heartbeat time and refreshes the unit label, the input filter and the limits.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.widget.EditText
import android.widget.TextView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class TimeFormatItemClickListener(private val fragment: ArcConfigFragment) : ActionSheetListDialog.ActionSheetListClickListener {
    override fun onItemClick(index: Int) {
        // Picking the unit already in use returns early, so typed input is kept. Item values must
        // parse as integers.
        if (fragment.heartBeatUnit == fragment.timeFormatItems[index].value!!.toInt()) {
            return
        }
        fragment.heartBeatUnit = fragment.timeFormatItems[index].value!!.toInt()
        fragment.requireView().findViewById<EditText>(R.id.et_heart_beat_time).setText("")
        fragment.resetHeartBeatTime()
        fragment.requireView().findViewById<TextView>(R.id.tv_heart_beat).text = fragment.timeFormatItems[index].name
        fragment.updateHeartBeatFilter()
        fragment.refreshHeartBeatLimit()
    }
}
