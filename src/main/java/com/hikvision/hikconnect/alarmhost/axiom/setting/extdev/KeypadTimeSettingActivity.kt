/*
 * Lets the user edit a start and end time passed in through intent extras, and returns them to the
 * caller as an activity result. onCreate fills the two time labels from the extras, wires each row
 * to a 24-hour TimePickerDialog and adds a save button that starts disabled. Each picker writes
 * the chosen time as HH:mm into its value field and its label, then calls updateSaveEnabled.
 * saveTimeRange refuses a start that is not before the end, and otherwise returns both values
 * under the same keys used for input.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.widget.TitleBar

class KeypadTimeSettingActivity : BaseAxiomActivity() {

    /**
     * The original times from the intent, which updateSaveEnabled compares against to detect a
     * change.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private lateinit var mBtnSave: Button
    private var startTimePicker: TimePickerDialog? = null
    private var endTimePicker: TimePickerDialog? = null

    /**
     * The currently chosen times, seeded from the originals when they are non-empty and replaced
     * by each picker choice; saveTimeRange returns these.
     */
    private var startTimeValue: String? = null
    private var endTimeValue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keypad_time_setting)

        startTime = intent.getStringExtra(KEY_START_TIME)
        endTime = intent.getStringExtra(KEY_END_TIME)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.light_time_config)
        // The save button is built in code and placed at the right of the title bar.
        mBtnSave = Button(this@KeypadTimeSettingActivity)
        mBtnSave.setBackgroundResource(R.drawable.title_save)
        findViewById<TitleBar>(R.id.title_bar).addRightView(mBtnSave, 0)
        mBtnSave.setOnClickListener({
            saveTimeRange()
        })
        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { finish() })

        // A missing or empty extra leaves the label as laid out and the value field null.
        if (!TextUtils.isEmpty(startTime)) {
            findViewById<TextView>(R.id.tv_start_time).setText(startTime)
            startTimeValue = startTime
        }
        if (!TextUtils.isEmpty(endTime)) {
            findViewById<TextView>(R.id.tv_end_time).setText(endTime)
            endTimeValue = endTime
        }

        findViewById<LinearLayout>(R.id.ly_start_time).setOnClickListener {
            showStartTimeDialog()
        }

        findViewById<LinearLayout>(R.id.ly_end_time).setOnClickListener {
            showEndTimeDialog()
        }

        // Saving stays disabled until a picker changes a time, so an unchanged range cannot be
        // submitted.
        mBtnSave.setEnabled(false)
    }

    private fun setStartTimeValue(hour: String) {
        startTimeValue = hour
    }

    private fun setEndTimeValue(hour: String) {
        endTimeValue = hour
    }

    private fun saveTimeRange() {
        val tiStart = StringUtils.parseTime(findViewById<TextView>(R.id.tv_start_time).getText().toString())
        // The check reads the label texts, which after each picker choice hold the same text as
        // the value fields. Times become minutes since midnight, e.g. 08:30 is 510 and 17:00 is
        // 1020, so that range passes.
        val tiEnd = StringUtils.parseTime(findViewById<TextView>(R.id.tv_end_time).getText().toString())
        // 开始时间需要小于结束时间
        if (tiStart.hour * 60 + tiStart.minute >= tiEnd.hour * 60 + tiEnd.minute) {
            // Reached when the start minutes are not less than the end minutes, e.g. 22:00 (1320)
            // to 06:00 (360). A range over midnight or of zero length is refused with a toast, and
            // the screen stays open.
            showToast(R.string.end_time_after_start_time)
            return
        }

        // Both value fields go back with RESULT_OK under the same keys that carried the input.
        val data = Intent()
        data.putExtra(KEY_START_TIME, startTimeValue)
        data.putExtra(KEY_END_TIME, endTimeValue)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun showStartTimeDialog() {
        // The picker opens at the time now shown in the start label.
        val currentTime = StringUtils.parseTime(findViewById<TextView>(R.id.tv_start_time).getText().toString().trim())
        // Created once and reused; later openings only move it to the label's current time with
        // updateTime.
        if (null == startTimePicker) {
            startTimePicker = TimePickerDialog(this, object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    // Gives zero-padded 24-hour text, e.g. hour 7 and minute 5 give 07:05.
                    val hour = String.format("%02d:%02d", hourOfDay, minute)
                    setStartTimeValue(hour)
                    findViewById<TextView>(R.id.tv_start_time).setText(getStartTimeValue())
                    updateSaveEnabled()
                }
            }, currentTime.hour, currentTime.minute, true)
        } else {
            startTimePicker?.updateTime(currentTime.hour, currentTime.minute)
        }
        startTimePicker?.show()
    }

    private fun showEndTimeDialog() {
        // Same flow as showStartTimeDialog, but for the end label, endTimePicker and endTimeValue.
        val currentTime = StringUtils.parseTime(findViewById<TextView>(R.id.tv_end_time).getText().toString().trim())
        if (null == endTimePicker) {
            endTimePicker = TimePickerDialog(this, object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    val hour = String.format("%02d:%02d", hourOfDay, minute)
                    setEndTimeValue(hour)
                    findViewById<TextView>(R.id.tv_end_time).setText(getEndTimeValue())
                    updateSaveEnabled()
                }
            }, currentTime.hour, currentTime.minute, true)
        } else {
            endTimePicker?.updateTime(currentTime.hour, currentTime.minute)
        }
        endTimePicker?.show()
    }

    // Saving is only possible once both times are set and one of them differs from the initial value
    private fun updateSaveEnabled() {
        // Compares the value fields with the intent originals, so picking a different time and
        // then the original again disables saving again.
        if (startTimeValue == startTime && endTimeValue == endTime) {
            mBtnSave.setEnabled(false)
            return
        }

        val strStartTime = findViewById<TextView>(R.id.tv_start_time).getText().toString()
        val strEndTime = findViewById<TextView>(R.id.tv_end_time).getText().toString()
        // When something has changed, both labels must still hold text; an empty label keeps
        // saving disabled until that time is picked.
        mBtnSave.setEnabled(!TextUtils.isEmpty(strStartTime) && !TextUtils.isEmpty(strEndTime))
    }

    private fun getStartTimeValue(): String? {
        return startTimeValue
    }

    private fun getEndTimeValue(): String? {
        return endTimeValue
    }

    /**
     * These keys are used both to read the incoming extras and to write the result extras.
     */
    companion object {
        const val KEY_START_TIME = "key_start_time"
        const val KEY_END_TIME = "key_end_time"
    }
}
