/*
 * Lets the user edit a start and an end time of day, and returns them to the caller only when the
 * end falls after the start. onCreate shows the times passed in the intent, connects each row to a
 * 24-hour TimePickerDialog that is built lazily, and starts with saving disabled. Each pick in a
 * dialog writes an HH:mm string to its text view and to the matching selected field.
 * updateSaveButtonState then enables saving only when both views hold text and a value differs
 * from the one passed in. saveTime compares the two times in minutes before returning them.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.widget.TitleBar

class KeypadTimeSettingActivity : BaseActivity() {

    private lateinit var mBtnSave: Button
    /**
     * Values passed in, kept unchanged so that later picks can be compared with them.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Latest chosen values, returned on save; they start as the passed-in values when those are
     * non-empty.
     */
    private var selectedStartTime: String? = null
    private var selectedEndTime: String? = null
    /**
     * Each dialog is built on first use and reused afterwards.
     */
    private var startTimeDialog: TimePickerDialog? = null
    private var endTimeDialog: TimePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keypad_time_setting_axiom2_component)

        // Get data from intent
        startTime = intent.getStringExtra("key_start_time")
        endTime = intent.getStringExtra("key_end_time")

        // Set titlebar
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.light_time_config)

        // Create save button
        mBtnSave = Button(this).apply {
            setBackgroundResource(R.drawable.title_save)
        }
        findViewById<TitleBar>(R.id.title_bar).addRightView(mBtnSave, 0)
        mBtnSave.setOnClickListener {
            saveTime()
        }

        // Set titlebar back button
        findViewById<TitleBar>(R.id.title_bar).addBackButton { finish() }

        // Initialize time views
        if (!startTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_start_time).text = startTime
            selectedStartTime = startTime // Initialize selectedStartTime
        }
        if (!endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_end_time).text = endTime
            selectedEndTime = endTime // Initialize selectedEndTime
        }
        findViewById<LinearLayout>(R.id.ly_start_time).setOnClickListener {
            showStartTimeDialog()
        }
        findViewById<LinearLayout>(R.id.ly_end_time).setOnClickListener {
            showEndTimeDialog()
        }

        // Saving stays off until a picker changes a time, so untouched values cannot be saved.
        mBtnSave.isEnabled = false
    }

    private fun saveTime() {
        // Validate end time is after start time
        val startTimeInfo = StringUtils.parseTime(findViewById<TextView>(R.id.tv_start_time).text.toString())
        val endTimeInfo = StringUtils.parseTime(findViewById<TextView>(R.id.tv_end_time).text.toString())
        // Minutes since midnight; for example, 08:30 gives 8*60+30 = 510.
        val startTimeMinutes = startTimeInfo.hour * 60 + startTimeInfo.minute
        val endTimeMinutes = endTimeInfo.hour * 60 + endTimeInfo.minute
        // Equal times are rejected as well: 08:00 to 08:00 gives 480 >= 480. A range that crosses
        // midnight, such as 22:00 to 06:00 (1320 >= 360), is also rejected.
        if (startTimeMinutes >= endTimeMinutes) {
            showToastRes(R.string.end_time_after_start_time)
            return
        }
        // 返回上一页
        val intent = android.content.Intent().apply {
            // The selected fields match the text views because every pick updates both together.
            putExtra("key_start_time", selectedStartTime)
            putExtra("key_end_time", selectedEndTime)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun showStartTimeDialog() {
        val startTimeText = findViewById<TextView>(R.id.tv_start_time).text.toString().trim()
        // The dialog opens at the time currently shown, not at the value passed in; a reused
        // dialog is moved there with updateTime.
        val startTimeInfo = StringUtils.parseTime(startTimeText)
        if (startTimeDialog == null) {
            startTimeDialog = android.app.TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    selectedStartTime = String.format("%02d:%02d", hour, minute)
                    findViewById<TextView>(R.id.tv_start_time).text = selectedStartTime
                    updateSaveButtonState()
                },
                startTimeInfo.hour,
                startTimeInfo.minute,
                true
            )
        } else {
            startTimeDialog?.updateTime(startTimeInfo.hour, startTimeInfo.minute)
        }
        startTimeDialog?.show()
    }

    private fun showEndTimeDialog() {
        val endTimeText = findViewById<TextView>(R.id.tv_end_time).text.toString().trim()
        val endTimeInfo = StringUtils.parseTime(endTimeText)
        if (endTimeDialog == null) {
            endTimeDialog = android.app.TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    selectedEndTime = String.format("%02d:%02d", hour, minute)
                    findViewById<TextView>(R.id.tv_end_time).text = selectedEndTime
                    updateSaveButtonState()
                },
                endTimeInfo.hour,
                endTimeInfo.minute,
                true
            )
        } else {
            endTimeDialog?.updateTime(endTimeInfo.hour, endTimeInfo.minute)
        }
        endTimeDialog?.show()
    }

    private fun updateSaveButtonState() {
        // Picking a time back to its original value turns saving off again.
        val isTimeChanged = selectedStartTime != startTime || selectedEndTime != endTime
        val startTimeValid = findViewById<TextView>(R.id.tv_start_time).text.toString().isNotEmpty()
        val endTimeValid = findViewById<TextView>(R.id.tv_end_time).text.toString().isNotEmpty()
        mBtnSave.isEnabled = startTimeValid && endTimeValid && isTimeChanged
    }
}
