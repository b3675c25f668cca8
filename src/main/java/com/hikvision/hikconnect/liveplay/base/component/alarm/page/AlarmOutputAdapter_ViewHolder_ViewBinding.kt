/*
 * Fills the three view fields of an AlarmOutputAdapter.ViewHolder from its item view, and drops
 * its reference to the holder when unbind is called.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.hikvision.hikconnect.liveplay.R

class AlarmOutputAdapter_ViewHolder_ViewBinding @UiThread constructor(
        target: AlarmOutputAdapter.ViewHolder,
        source: View) : Unbinder {
    /**
     * Kept only so that unbind can tell whether it has already run.
     */
    private var targetCopy: AlarmOutputAdapter.ViewHolder? = target

    init {
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.alarmOutputSwitchIv = Utils.findRequiredViewAsType(source, R.id.alarm_output_switch, "field 'alarmOutputSwitchIv'", ImageView::class.java)
        target.alarmOutputNameTv = Utils.findRequiredViewAsType(source, R.id.alarm_output_textview, "field 'alarmOutputNameTv'", TextView::class.java)
        target.line = Utils.findRequiredViewAsType(source, R.id.alarm_output_list_group_divider, "field 'line'", TextView::class.java)
    }

    override fun unbind() {
        val target = targetCopy

        if (target == null) {
            // A second call to unbind throws, because the first call cleared the reference.
            throw IllegalStateException("Bindings already cleared.")
        } else {
            targetCopy = null
            // the bound views are lateinit and cannot be reset to null
        }
    }
}
