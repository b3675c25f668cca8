/*
 * Applies a time chosen in a TimePickerDialog to one of four schedule start or end fields on the
 * scenario add screen. The field is picked by the id of the view that opened the picker. The time
 * is shown in that TextView and written into the matching time segment of scheduleConfigs. The
 * save button state is refreshed afterwards.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario

import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.StringUtils

internal class ScenarioTimeSetListener(private val activity: ScenarioAddActivity, private val anchorView: View?) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val timeText = StringUtils.formatTwoDigits(hourOfDay) + ":" + StringUtils.formatTwoDigits(minute)
        // A null anchor or an unlisted id changes no field, but the save button is still
        // refreshed.
        when (anchorView?.id) {
            R.id.scheduleTimeEndOneTv -> {
                // ensureOneSegment is called before index 0 of scheduleConfigs is used.
                activity.ensureOneSegment()
                val tv = activity.findViewById<TextView>(R.id.scheduleTimeEndOneTv)
                tv.text = timeText
                activity.scheduleConfigs?.get(0)?.timeSegment?.endTime = timeText
            }
            R.id.scheduleTimeStartOneTv -> {
                activity.ensureOneSegment()
                val tv = activity.findViewById<TextView>(R.id.scheduleTimeStartOneTv)
                tv.text = timeText
                activity.scheduleConfigs?.get(0)?.timeSegment?.beginTime = timeText
            }
            R.id.scheduleTimeStartTwoTv -> {
                // Fields for the second segment write index 1 and call ensureTwoSegments first.
                activity.ensureTwoSegments()
                val tv = activity.findViewById<TextView>(R.id.scheduleTimeStartTwoTv)
                tv.text = timeText
                activity.scheduleConfigs?.get(1)?.timeSegment?.beginTime = timeText
            }
            R.id.scheduleTimeEndTwoTv -> {
                activity.ensureTwoSegments()
                val tv = activity.findViewById<TextView>(R.id.scheduleTimeEndTwoTv)
                tv.text = timeText
                activity.scheduleConfigs?.get(1)?.timeSegment?.endTime = timeText
            }
        }
        // This runs after every pick, so the button reflects the latest times.
        activity.refreshSaveButton()
    }
}
