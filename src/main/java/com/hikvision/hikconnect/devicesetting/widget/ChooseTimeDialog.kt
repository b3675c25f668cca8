/*
 * Shows the date pattern wheel in a dialog and keeps the entry the wheel last reported in
 * selected. Confirm hands that entry to onSelectListener, while cancel closes the dialog without
 * calling it.
 */
package com.hikvision.hikconnect.devicesetting.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.widget.timepiker.TimeFormatPicker
import com.hikvision.hikconnect.devicesetting.widget.timepiker.TimePaternData

/**
 * Picks the device's date display pattern on a wheel. The entry named by the argument
 * "current_select_index" starts selected; confirming passes the chosen entry to [onSelectListener].
 */
class ChooseTimeDialog : DialogFragment() {

    var onSelectListener: ((TimePaternData?) -> Unit)? = null

    private var selected: TimePaternData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_time_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = view.findViewById<TimeFormatPicker>(R.id.time_format_picker)
        // A missing argument and a missing arguments bundle both start at entry 0.
        val index = arguments?.getInt("current_select_index", 0) ?: 0
        val items = TimeFormatPicker.getItems()
        // An index past the end falls back to the first entry: 7 with 4 items selects items[0]. A
        // negative index gives null.
        selected = items.getOrNull(if (index >= items.size) 0 else index)
        picker.setOnTimeFormatChangeListener { selected = it }
        picker.setCurrentItem(index)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.confirm_btn).setOnClickListener {
            // The dialog closes before the listener runs. The listener receives null when no entry
            // was found.
            dismiss()
            onSelectListener?.invoke(selected)
        }
    }
}
