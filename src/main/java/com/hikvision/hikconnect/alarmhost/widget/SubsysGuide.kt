package com.hikvision.hikconnect.alarmhost.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R

/**
 * Hint shown under the subsystem page indicator of the hub screen, telling the user that the
 * subsystem pages can be swiped; a tap on it or outside it closes it.
 */
class SubsysGuide(private val context: Context) {

    private var popupWindow: PopupWindow? = null

    fun show(anchor: View) {
        if (popupWindow?.isShowing == true) {
            return
        }
        val tipView = TextView(context)
        tipView.setText(R.string.subsys_guide_tip)
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        tipView.setPadding(padding, padding, padding, padding)
        val window = PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        tipView.setOnClickListener { window.dismiss() }
        popupWindow = window
        window.showAsDropDown(anchor)
    }
}
