/*
 * Lets the user add one holiday range, or edit or delete an existing one, by picking month and day
 * values into two text fields. Each change is applied to a copy of the cached subsystem time
 * config and sent through the presenter. Only when showSaveResult reports success does the
 * activity apply the same change to the cached config and finish with RESULT_OK. The fields mode,
 * editIndex, newHoliday and deleting carry state from the click or back press that started a save
 * to that callback.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.app.Activity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common.SubsystemTimeConfigContract
import com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common.SubsystemTimeConfigPresenter
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.DateMdPickerBuilder
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_holiday_setting.*
import java.util.ArrayList

/**
 * 节假日设置
 *
 */
class HolidaySettingActivity : BaseAxiomActivity(), View.OnClickListener, OnOptionsSelectListener, SubsystemTimeConfigContract.View {

    /**
     * Holiday passed in for editing; null means a new one is being added, and this decides mode.
     */
    private var holidayInfo: HolidayInfo? = null
    private var datePicker: OptionsPickerView<String>? = null
    private var presenter: SubsystemTimeConfigPresenter? = null
    /**
     * Position of the edited holiday in the cached HolidayCfg list; it defaults to 0 when the
     * extra is absent and is read only in edit mode.
     */
    private var editIndex: Int? = null
    /**
     * Holiday built on save and kept so showSaveResult can append the same object to the cache
     * once the save succeeds.
     */
    private var newHoliday: HolidayInfo? = null
    /**
     * Set before a delete save so that showSaveResult removes the entry instead of rewriting its
     * dates; it is cleared on every result.
     */
    private var deleting = false
    /**
     * Which of the two date fields the next picker selection is written into.
     */
    private var selectedDateTv: TextView? = null
    // 1表示编辑已有节假日，2表示新增
    private var mode: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_setting)
        holidayInfo = intent.getSerializableExtra("extra_holiday_info") as HolidayInfo?
        editIndex = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_INDEX", 0)
        mode = if (holidayInfo == null) 2 else 1
        title_bar.setTitle(R.string.holiday_management)
        startDateLl.setOnClickListener(this)
        endDateLl.setOnClickListener(this)
        deleteGl.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
       if (mode == 1){
           // In edit mode the back button goes through onBackPressed, so leaving also saves any
           // changed dates.
           title_bar.addBackButton(View.OnClickListener { onBackPressed() })
           startDateTv.setText(holidayInfo?.startDateStr)
           endDateTv.setText(holidayInfo?.endDateStr)
           deleteGl.visibility = View.VISIBLE
           saveBtn.visibility = View.GONE
       }else{
           title_bar.addBackButton()
           deleteGl.visibility = View.GONE
           saveBtn.visibility = View.VISIBLE
       }
        datePicker = DateMdPickerBuilder().setContext(this)
                .populateDates()
                .disableCyclic()
                .setOnOptionsSelectListener(this)
                .build()
        // Saving needs a date in both fields; in edit mode the button is hidden anyway.
        saveBtn.isEnabled = !TextUtils.isEmpty(startDateTv.text.toString()) && !TextUtils.isEmpty(endDateTv.text.toString())
        presenter = SubsystemTimeConfigPresenter(this,this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.startDateLl -> {
                showDatePicker(startDateTv)
            }
            R.id.endDateLl -> {
                showDatePicker(endDateTv)
            }
            R.id.deleteGl -> {
                val newSubsysTimeConfig = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                // Removes the entry from a copy only; the cached list changes in showSaveResult,
                // after success.
                newSubsysTimeConfig.SubSysTime.HolidayExceptionsCfg.HolidayCfg?.removeAt(editIndex!!)
                deleting = true
                presenter?.saveTimeConfig(newSubsysTimeConfig)
            }
            R.id.saveBtn -> {
                val startDate = startDateTv.text.toString()
                val endDate = endDateTv.text.toString()
                newHoliday = HolidayInfo().apply {
                    // The fields show month and day with a slash, while the stored form uses a
                    // dash, so "03/05" becomes "03-05".
                    this.startDate = startDate.replace("/", "-")
                    this.endDate = endDate.replace("/", "-")
                }
                val newSubsysTimeConfig = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                // Creates and attaches an empty list when the config has none, so the first
                // holiday can be added.
                val holidayCfg = newSubsysTimeConfig.SubSysTime.HolidayExceptionsCfg.HolidayCfg
                        ?: ArrayList<HolidayInfo>().also { newSubsysTimeConfig.SubSysTime.HolidayExceptionsCfg.HolidayCfg = it }
                holidayCfg.add(newHoliday!!)
                presenter?.saveTimeConfig(newSubsysTimeConfig)

            }
        }
    }

    override fun onBackPressed() {
        if (mode == 1){
            val startDate =startDateTv.text.toString().replace("/", "-")
            val endDate = endDateTv.text.toString().replace("/", "-")
            // Compares the shown dates, in dash form, with the original ones. If either differs, a
            // save starts and the activity stays open until showSaveResult finishes it.
            if (startDate != holidayInfo?.startDate || endDate != holidayInfo?.endDate){
                val newSubsysTimeConfig = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                newSubsysTimeConfig.SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!].startDate = startDate
                newSubsysTimeConfig.SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!].endDate = endDate
                presenter?.saveTimeConfig(newSubsysTimeConfig)
            }else{
                super.onBackPressed()
            }
        }else{
            super.onBackPressed()
        }
    }

    private fun showDatePicker(startDateTv: TextView) {
        // The argument, not the field of the same name, is what gets recorded.
        selectedDateTv = startDateTv
        datePicker?.show()
    }

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Picker indices start at zero, so index 0 means month 1 and day 1.
        val month = options1 + 1
        val day = options2 + 1
        val canSelect =
                if (selectedDateTv == startDateTv) {
                    if (TextUtils.isEmpty(endDateTv.text.toString())) {
                        true
                    } else {
                        val endDate = endDateTv.text.toString().replace("/", "")
                        val endTime = Integer.parseInt(endDate)
                        // A start is accepted if it is not after the end: end 305 accepts start
                        // 210 but rejects 401. It is also accepted if the start is in December and
                        // the end is in January, a range across the year's end, such as start 1220
                        // with end 105.
                        if (endTime >= month * 100 + day || (month == 12 && endTime / 100 == 1)) {
                            true
                        } else {
                            false
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(startDateTv.text.toString())) {
                        true
                    } else {
                        val startDate = startDateTv.text.toString().replace("/", "")
                        val startTime = Integer.parseInt(startDate)
                        // The end follows the mirror rule: it must not be before the start, unless
                        // the end is in January and the start is in December.
                        if (startTime <= month * 100 + day || (month == 1 && startTime / 100 == 12)) {
                            true
                        } else {
                            false
                        }
                    }
                }

        if (!canSelect) {
            showToast(R.string.holiday_not_vilidate)
            return
        }
        // Zero-pads the date to "MM/DD", so month 3 and day 5 give "03/05", the form parsed above.
        val builder = StringBuilder()
        if (month < 10) {
            builder.append("0").append(month).append("/")
        } else {
            builder.append(month).append("/")
        }

        if (day < 10) {
            builder.append("0").append(day)
        } else {
            builder.append(day)
        }
        selectedDateTv?.setText(builder.toString())
        // Checked again after every pick, because this is the only place where field text changes
        // after onCreate.
        saveBtn.isEnabled = !TextUtils.isEmpty(startDateTv.text.toString()) && !TextUtils.isEmpty(endDateTv.text.toString())
    }

    override fun showSaveResult(hasSaved: Boolean) {
        // On failure the activity stays open and the cache is left as it was. Clearing deleting
        // means a later save is not taken as a delete.
        if (!hasSaved){
            deleting = false
            return
        }
        if(mode == 2){
            // Applies to the live cached config the same change already sent, so the cache matches
            // what was saved without reloading.
            val config = Axiom2DataManager.getInstance().getSubSysTimeConfig()
            val cachedHolidays = config.SubSysTime.HolidayExceptionsCfg.HolidayCfg
                    ?: ArrayList<HolidayInfo>().also { config.SubSysTime.HolidayExceptionsCfg.HolidayCfg = it }
            cachedHolidays.add(newHoliday!!)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }else if (mode == 1) {
            if (deleting){
                deleting = false
                val holidayList = Axiom2DataManager.getInstance().getSubSysTimeConfig().SubSysTime.HolidayExceptionsCfg.HolidayCfg
                // Removes the entry from the cache at the same index that was used for the copy
                // sent in the delete.
                holidayList.removeAt(editIndex!!)
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }else{
                val holidayInfo = Axiom2DataManager.getInstance().getSubSysTimeConfig().SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!]
                // Writes the current field values, in dash form, into the cached entry, matching
                // what onBackPressed sent.
                holidayInfo.startDate = startDateTv.text.toString().replace("/", "-")
                holidayInfo.endDate = endDateTv.text.toString().replace("/", "-")
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    companion object
}
