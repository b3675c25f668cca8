/*
 * Lets the user add a new holiday exception, or edit or delete an existing one, where each holiday
 * is a month/day start and end pair picked from one shared picker. The mode is fixed in onCreate
 * by whether a HolidayInfo extra was passed. Every change is first made on a copy of the cached
 * subsystem time config from Axiom2DataManager and sent through the presenter's saveTimeConfig.
 * Only when onSaveResult reports success is the same change applied to the cached config and the
 * activity finished with RESULT_OK. The fields newHoliday, editIndex and deleting hold what was
 * sent so onSaveResult can repeat it.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo
import com.hikvision.hikconnect.axiom2.setting.subsystem.common.SubsystemTimeConfigContract
import com.hikvision.hikconnect.axiom2.setting.subsystem.common.SubsystemTimeConfigPresenter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.DateMdPickerBuilder
import kotlinx.android.synthetic.main.activity_holiday_setting_axiom2_component.*

class HolidaySettingActivity : BaseActivity(), View.OnClickListener, OnOptionsSelectListener, SubsystemTimeConfigContract.View {


    // Holiday passed in by the caller. Null selects add mode; otherwise its dates are the baseline
    // that onBackPressed compares against.
    private var originalHoliday: HolidayInfo? = null
    // A single picker serves both date fields; selectedDateView records which field receives the
    // pick.
    private var datePicker: OptionsPickerView<String>? = null
    private var selectedDateView: TextView? = null
    private var presenter: SubsystemTimeConfigPresenter? = null
    // Built by the save button and kept so that onSaveResult adds this same object to the cached
    // list.
    private var newHoliday: HolidayInfo? = null
    // Position of the edited holiday in the cached HolidayCfg list. It falls back to 0 when the
    // intent carries no index.
    private var editIndex: Int? = null
    // Set just before a delete is sent, so that onSaveResult in edit mode removes the entry
    // instead of updating its dates. It is cleared on either result.
    private var deleting = false
    private var mode = MODE_ADD

    /**
     * 保存结果
     * @param success true 保存成功
     */
    override fun onSaveResult(success: Boolean) {
        // On failure nothing cached changes and the screen stays open. Only the delete flag is
        // reset, so a later date save is not mistaken for a delete.
        if (!success) {
            deleting = false
            return
        }
        if (mode == MODE_ADD) {
            // Repeats on the cached config the add that was already sent on a copy, creating the
            // list when the config has none.
            val simpleTimeRule = Axiom2DataManager.getInstance().getSubSysTimeConfig()
            (simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg
                    ?: ArrayList<HolidayInfo>().also { simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg = it }).add(newHoliday)
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return
        } else if (mode == MODE_EDIT) {
            if (deleting) {
                deleting = false
                Axiom2DataManager.getInstance().getSubSysTimeConfig().SubSysTime.HolidayExceptionsCfg.HolidayCfg.removeAt(editIndex!!)
                setResult(Activity.RESULT_OK, Intent())
                finish()
                return
            }
            // Non-delete edit: the dates still shown are written into the cached entry, converting
            // '/' to '-' just as onBackPressed did when sending.
            val holidayInfo = Axiom2DataManager.getInstance().getSubSysTimeConfig().SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!]
            holidayInfo.startDate = startDateTv.text.toString().replace("/", "-")
            holidayInfo.endDate = endDateTv.text.toString().replace("/", "-")
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_setting_axiom2_component)
        originalHoliday = intent.getSerializableExtra(EXTRA_HOLIDAY) as HolidayInfo?
        editIndex = intent.getIntExtra(EXTRA_HOLIDAY_INDEX, 0)
        mode = if (originalHoliday == null) {
            MODE_ADD
        } else {
            MODE_EDIT
        }

        title_bar.setTitle(R.string.holiday_management)
        startDateLl.setOnClickListener(this)
        endDateLl.setOnClickListener(this)
        deleteGl.setOnClickListener(this)
        saveBtn.setOnClickListener(this)

        // Edit mode shows delete and hides save, because changed dates are sent on back instead.
        // Add mode does the reverse.
        if (mode == MODE_EDIT) {
            // In edit mode the back button goes through onBackPressed, so changed dates are sent
            // before leaving.
            title_bar.addBackButton(View.OnClickListener {
                onBackPressed()
            })
            startDateTv.text = originalHoliday?.startDateStr
            endDateTv.text = originalHoliday?.endDateStr
            deleteGl.visibility = View.VISIBLE
            saveBtn.visibility = View.GONE
        } else {
            title_bar.addBackButton()
            deleteGl.visibility = View.GONE
            saveBtn.visibility = View.VISIBLE
        }
        datePicker = DateMdPickerBuilder().initWithContext(this).fillDateLists().disableCyclic().setOnSelectListener(this).build()

        // Save needs both dates. In add mode both start empty, so the button begins disabled.
        saveBtn.isEnabled = !(TextUtils.isEmpty(startDateTv.text.toString()) || TextUtils.isEmpty(endDateTv.text.toString()))

        presenter = SubsystemTimeConfigPresenter(this, this)

    }

    override fun onClick(view: View?) {
        when (view?.id ?: return) {
            R.id.startDateLl -> showDatePicker(startDateTv)
            R.id.endDateLl -> showDatePicker(endDateTv)
            R.id.deleteGl -> {
                // The entry is removed from a copy only. The cached list changes in onSaveResult
                // once the save succeeds.
                val simpleTimeRule = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg?.removeAt(editIndex!!)
                deleting = true
                presenter?.saveTimeConfig(simpleTimeRule)
            }
            R.id.saveBtn -> {
                val startDate = startDateTv.text.toString()
                val endDate = endDateTv.text.toString()
                newHoliday = HolidayInfo()
                newHoliday?.startDate = startDate.replace("/", "-")
                newHoliday?.endDate = endDate.replace("/", "-")
                val simpleTimeRule = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                (simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg
                        ?: ArrayList<HolidayInfo>().also { simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg = it }).add(newHoliday)
                presenter?.saveTimeConfig(simpleTimeRule)

            }
        }

    }

    override fun onBackPressed() {
        if (mode == MODE_EDIT) {
            // 编辑模式，判断时间是否有修改
            val newStartDate = startDateTv.text.toString().replace("/", "-")
            val newEndDate = endDateTv.text.toString().replace("/", "-")
            // Unchanged dates leave without any request. Changed dates are sent, and the screen
            // stays open until onSaveResult finishes it.
            if (newStartDate == originalHoliday?.startDate && newEndDate == originalHoliday?.endDate) {
                super.onBackPressed()
            } else {
                // 时间有修改,保存
                val simpleTimeRule = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
                simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!].startDate = newStartDate
                simpleTimeRule.SubSysTime.HolidayExceptionsCfg.HolidayCfg[editIndex!!].endDate = newEndDate
                // 保存
                presenter?.saveTimeConfig(simpleTimeRule)
            }
        } else {
            super.onBackPressed()
        }

    }

    private fun showDatePicker(tv: TextView?) {
        selectedDateView = tv
        datePicker?.show()
    }

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?) {
        // Picker indexes are zero-based, so options1 = 2 and options2 = 4 mean March 5.
        val selectedMonth = options1 + 1
        val selectedDay = options2 + 1
        val isValidate = if (selectedDateView == startDateTv) {
            if (TextUtils.isEmpty(endDateTv.text.toString())) {
                true
            } else {
                // Dates are compared as MMdd numbers. An end of '03/15' becomes 315, so a start of
                // 02/10 (210) passes. A December start with a January end is also allowed, so
                // 12/25 to 01/05 spans the new year.
                val endDateInt = endDateTv.text.toString().replace("/", "").toInt()
                endDateInt >= selectedMonth * 100 + selectedDay || (selectedMonth == 12 && endDateInt / 100 == 1)
            }
        } else {
            if (TextUtils.isEmpty(startDateTv.text.toString())) {
                true
            } else {
                val startDateInt = startDateTv.text.toString().replace("/", "").toInt()
                // Mirror check for the end date: it must not fall before the start, unless the end
                // is in January and the start is in December.
                startDateInt <= selectedMonth * 100 + selectedDay || (selectedMonth == 1 && startDateInt / 100 == 12)
            }
        }
        // A rejected pick leaves the field unchanged and only shows a toast.
        if (!isValidate) {
            showToastRes(R.string.holiday_not_vilidate)
            return
        }
        val time = StringBuilder()
        // Zero-pads to MM/dd: month 3 and day 5 give '03/05', while month 11 and day 20 give
        // '11/20'.
        if (options1 < 9) {
            time.append("0")
                .append(selectedMonth)
                .append("/")
        } else {
            time.append(selectedMonth)
                .append("/")
        }
        if (options2 < 9) {
            time.append("0").append(selectedDay)
        } else {
            time.append(selectedDay)
        }
        selectedDateView?.text = time.toString()
        // Re-evaluated after each pick, so save turns on once both fields are filled.
        saveBtn.isEnabled = !(TextUtils.isEmpty(startDateTv.text.toString()) || TextUtils.isEmpty(endDateTv.text.toString()))
    }

    companion object {

        private const val MODE_EDIT = 1
        private const val MODE_ADD = 2

        private const val EXTRA_HOLIDAY = "extra_holiday_info"

        /**
         * Public so callers can pass the list position. The holiday extra key is private and is
         * read only in onCreate.
         */
        const val EXTRA_HOLIDAY_INDEX = "com.hikvision.hikconnect.EXTRA_INDEX"
    }


}
