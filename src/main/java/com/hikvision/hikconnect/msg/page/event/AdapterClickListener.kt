/*
 * Routes the event list adapter's callbacks back into the owning fragment. A tap only logs a
 * button event. A long press on a valid alarm row opens the fragment's delete dialog for that
 * single alarm id. A selection change makes the fragment rebuild its check-mode layout.
 */
package com.hikvision.hikconnect.msg.page.event

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.isAdapterEmpty
import com.hikvision.hikconnect.sdk.util.isValidAlarmLog
import com.ys.yslog.YsLog

class AdapterClickListener internal constructor(private val fragment: EventMessageListFragment) :
    EventMessageListAdapter.OnClickListener {
    override fun onItemClick() {
        YsLog.log(AppBtnEvent(160001, "hc"))
    }

    override fun onItemLongPress(position: Int) {
        //The Adapter list is EMPTY, return.
        if (isAdapterEmpty(fragment.adapter))
            return
        //The position is invalid.
        if (fragment.adapter!!.items.size == 0 || position >= fragment.adapter!!.items.size)
            return
        val bean = fragment.adapter!!.items[position] as AlarmLogInfoEx
        if (!isValidAlarmLog(bean)) return

        //Ask to delete the long-pressed message.
        val ids = arrayOf(bean.alarmId)
        fragment.showDeleteDialog(*ids)
    }

    override fun onSelectionChanged() {
        fragment.resetCheckModeLayout()
    }

}
