/*
 * Supplies the section header for a row. It reads the alarm at that position from the shared
 * AlarmLogInfoManager list, not from the adapter, parses its time with the fragment's date format
 * and formats the calendar through the fragment. Negative or out-of-range positions return null.
 */
package com.hikvision.hikconnect.msg.page.event

import com.hikvision.hikconnect.library.view.recyclerview.widget.GroupListener
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager
import java.util.Calendar

/**
 * Listener to provide group title.
 *
 */
internal class GroupTitleListener(val fragment: EventMessageListFragment) : GroupListener {
    override fun getGroupName(position: Int): String? {
        if (AlarmLogInfoManager.getInstance().alarmLogList.size > position && position >= 0) {
            val calendar = Calendar.getInstance()
            calendar.time = fragment.dateFormat.parse((AlarmLogInfoManager.getInstance().alarmLogList[position] as AlarmLogInfoEx).time)
            return fragment.formatMessageTime(calendar)
        }
        return null
    }
}
