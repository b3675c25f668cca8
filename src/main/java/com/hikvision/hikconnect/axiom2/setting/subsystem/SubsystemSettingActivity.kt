/*
 * Shows and edits one alarm subsystem's settings: the enable switch, name, linked zones, alarm
 * duration, automatic arm and disarm times, late warning, weekend and holiday exceptions, and
 * entry, exit and perimeter delays. Start-up values for enabled state, name and linked zones come
 * from intent extras, and setEnabledState then asks the presenter to load the subsystem when it is
 * enabled. The presenter answers through the contract's View callbacks: the capability callbacks
 * decide which rows exist, and onLoadSubsystemInfo fills in their values. Clicks and time-picker
 * results go back to the presenter. Name and linked-zone changes are also broadcast on EventBus so
 * that list screens refresh.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.util.WeekLanguageUtil
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import kotlinx.android.synthetic.main.activity_subsytem_detail_setting_axiom2_component.*
import org.greenrobot.eventbus.EventBus

class SubsystemSettingActivity : BaseActivity(), SubsystemSettingContract.View, View.OnClickListener {

    /**
     * Each picker is built lazily on first use and kept, and on later opens it is only moved to
     * the time shown in its text view.
     */
    private var autoArmTimeDialog: TimePickerDialog? = null
    private var autoDisarmTimeDialog: TimePickerDialog? = null
    private var lateTimeDialog: TimePickerDialog? = null

    /**
     * Stays null until onLoadSubsystemCap runs. Its name.max caps the name dialog's length, and
     * its linkage flag decides whether the linked-zones row may show.
     */
    private var subsysCap: SubsysCapResp.SubsysCap? = null
    private var enabled: Boolean = false

    /**
     * Read once from the data manager when the activity is constructed. It is used for the titles,
     * the presenter and the rule that subsystem 1 cannot be toggled.
     */
    private var subsystemId: Int = Axiom2DataManager.getInstance().currentSiteId
    /**
     * Holds zero-based zone indices, and the UI shows each one plus 1. It is assigned in onCreate
     * before any method reads it.
     */
    private lateinit var linkedArea: List<Int>

    private val enabledIcon = R.drawable.autologin_on
    private val disabledIcon = R.drawable.autologin_off

    private var presenter: SubsystemSettingPresenter? = null

    /**
     * Stays true until the time capability reports an empty or missing day-of-week option list.
     * While false, the weekend day row is left untouched.
     */
    private var weekOptionsAvailable: Boolean = true

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created in portrait from the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsytem_detail_setting_axiom2_component)
        // Must exist before setEnabledState below, which calls loadSubsystemInfo through a
        // non-null assertion.
        presenter = SubsystemSettingPresenter(this, subsystemId, this)
        
        title_bar.setTitle(getString(R.string.subsystem_name_format, subsystemId))
        title_bar.addBackButton()
        subsystemNameTv.text = getString(R.string.subsystem_num_enable_format, subsystemId)
        tv_delay1.text = getString(R.string.entry_delay_format, 1)
        tv_delay2.text = getString(R.string.entry_delay_format, 2)

        // Listeners
        subsystemEnableIv.setOnClickListener(this)
        associateAreaLl.setOnClickListener(this)

        ly_alarm_duration.setOnClickListener(this)
        iv_auto_arm.setOnClickListener(this)
        ly_auto_arm_time.setOnClickListener(this)
        iv_auto_disarm.setOnClickListener(this)
        ly_auto_disarm_time.setOnClickListener(this)
        iv_except_weekend.setOnClickListener(this)
        iv_late_warn.setOnClickListener(this)
        ly_late_time.setOnClickListener(this)
        ly_delay1.setOnClickListener(this)
        ly_delay2.setOnClickListener(this)
        ly_exit_delay.setOnClickListener(this)
        ly_p_delay.setOnClickListener(this)
        holidaySettingLl.setOnClickListener(this)
        weekendSettingLl.setOnClickListener(this)
        holidayExceptionsIv.setOnClickListener(this)
        // Starts hidden, and showAlarmDuration shows it only when the loaded sounderTime is
        // non-null.
        ly_alarm_duration.setVisibility(View.GONE)

        enabled = intent.getBooleanExtra("intent_sub_enable", false)
        // A missing extra becomes an empty list, so the linked-zone text renders empty instead of
        // failing.
        linkedArea = intent.getIntegerArrayListExtra("intent_sub_linked_area") ?: arrayListOf()
        val name = intent.getStringExtra("intent_sub_name")
        subsystemNameEditTv.text = name
        subsystemNameEditTv.setOnClickListener {
            showEditNameDialog(subsystemNameEditTv.text.toString())
        }
        // Renders the switch and row visibility from the intent value. When enabled, it also
        // starts the first load; subsysCap is still null at that point, so the linked-zones row
        // keeps its layout visibility.
        setEnabledState(enabled)
    }

    override fun showSubsystemName(name: String) {
        subsystemNameEditTv.text = name
        // Two events go out: a plain list refresh, and a RefreshAX2Event(24) that carries the
        // subsystem id in count and the new name in message.
        EventBus.getDefault().post(RefreshSubsystemList())
        EventBus.getDefault().post(RefreshAX2Event(24).apply {
            this.count = subsystemId
            this.message = name
        })
    }

    fun showEditNameDialog(defaultName: String) {
        EditNameDialog(this) { name ->
            if (name.isNullOrEmpty()) {
                showToastRes(R.string.kErrorDeviceNameNull)
                showEditNameDialog(defaultName)
            } else {
                // Passes true as the enable flag together with the new name. The name view updates
                // only when the presenter later calls showSubsystemName.
                presenter?.saveSubsystemConfig(true, null, name)
            }
        }
            .setTitleRes(R.string.subsystem_name_left)
            .setNegativeButton(R.string.hc_public_cancel)
            .setPositiveButton(R.string.hc_public_confirm)
            .setHintRes(R.string.hint_input_name)
            .setMaxLength(subsysCap?.name?.max)
            .createDialog().show(defaultName)
    }

    override fun setEnabledState(enabled: Boolean) {
        this.enabled = enabled
        if (subsystemId == 1) { // Subsystem 1 is always enabled and cannot be toggled
            // The view is disabled as well as dimmed, so its click listener never fires and
            // onClick never toggles subsystem 1.
            subsystemEnableIv.setImageResource(R.drawable.autologin_on_dis)
            subsystemEnableIv.setEnabled(false)
        } else {
            subsystemEnableIv.setImageResource(if (enabled) enabledIcon else disabledIcon)
        }
        val visibility = if (enabled) View.VISIBLE else View.GONE
        
        // There are three outcomes. An unsupported capability or a disabled subsystem hides the
        // row. A loaded, supporting capability shows it. A null capability while enabled leaves
        // the visibility as it was.
        if (subsysCap?.isNotSupportLinkageZonesCfg == true || !this.enabled) {
            associateAreaLl.visibility = View.GONE
        } else if (subsysCap != null) {
            associateAreaLl.visibility = View.VISIBLE
        }

        subsystemNameLl.visibility = visibility
        alarmGl.visibility = visibility
        armGl.visibility = visibility
        timeGl.visibility = visibility
        exceptGl.visibility = visibility

        if (this.enabled) {
            // Every call with true reloads from the presenter, so toggling the switch on refetches
            // all the settings.
            presenter!!.loadSubsystemInfo()
        }
    }

    /**
     * Called after linked zones are saved. It refreshes the list, redraws the text and writes the
     * new list into the cached entry whose subsysId matches the current site id, so other readers
     * of the cache see the change.
     */
    override fun setLinkedAreas(list: List<Int>) {
        EventBus.getDefault().post(RefreshSubsystemList())
        this.linkedArea = list
        updateAssociateAreaText()
        val subSysCacheInfos = Axiom2DataManager.getInstance().getSubSysCacheInfos()
        if (subSysCacheInfos != null) {
            for (subSysCacheInfo in subSysCacheInfos) {
                if (subSysCacheInfo != null && subSysCacheInfo.subsysId == Axiom2DataManager.getInstance().getCurrentSiteId()) {
                    subSysCacheInfo.linkageZones = this.linkedArea
                }
            }
        }
    }

    /**
     * Builds "index+1-name" pairs joined by commas. For example, [0, 3] where zone 0 is named Door
     * and zone 3 is missing from the status map gives "1-Door,4-" followed by zone_name_format
     * applied to 4.
     */
    private fun updateAssociateAreaText() {
        val ids = StringBuilder()
        var i = 0
        for (areaId in linkedArea) {
            // The map is fetched again on every pass, and zones missing from it fall back to the
            // formatted default name.
            val zoneStatusMap = Axiom2DataManager.getInstance().getZoneStatusMap()
            val zoneStatusResp = zoneStatusMap[areaId]
            val name =
                if (zoneStatusResp == null) getString(R.string.zone_name_format, areaId + 1) else zoneStatusResp.name
            if (i == 0) {
                ids.append((areaId + 1).toString()).append("-").append(name)
            } else {
                ids.append(',').append((areaId + 1).toString()).append("-").append(name)
            }
            i++
        }
        associateAreaTv.text = ids.toString()
    }

    /**
     * Unlike setEnabledState, a null cap here counts as supported, so an enabled subsystem shows
     * the row.
     */
    override fun onLoadSubsystemCap(cap: SubsysCapResp.SubsysCap?) {
        this.subsysCap = cap
        if (subsysCap?.isNotSupportLinkageZonesCfg == true || !enabled) {
            associateAreaLl.visibility = View.GONE
        } else {
            associateAreaLl.visibility = View.VISIBLE
        }
    }

    /**
     * Each optional row shows only when its capability flag is exactly true or its config object
     * is present. A null flag hides the row.
     */
    override fun onLoadSubsystemTimeCap(resp: SubSysTimeCapResp) {
        ll_auto_arm.visibility = if (resp.autoArmingEnable == true) View.VISIBLE else View.GONE
        ll_auto_disarm.visibility = if (resp.autoDisarmingEnable == true) View.VISIBLE else View.GONE
        ll_late_warn.visibility = if (resp.lateWarningEnable == true) View.VISIBLE else View.GONE
        ll_except_weekend.visibility = if (resp.weekendsExceptEnable == true) View.VISIBLE else View.GONE
        holidayExceptionsLl.visibility = if (resp.HolidayExceptionsCfg != null) View.VISIBLE else View.GONE
        gl_p_delay.visibility = if (resp.permeterDelayTime != null) View.VISIBLE else View.GONE
        // Evaluates to false when WeekCfg, dayOfWeek or opt is null, as well as when the list is
        // empty.
        weekOptionsAvailable = resp.WeekCfg?.dayOfWeek?.opt?.isNotEmpty() ?: false
    }

    /**
     * Fills every row from one response. Empty times fall back to 18:00, 08:00 and 07:00, and
     * those texts later become the pickers' starting times.
     */
    override fun onLoadSubsystemInfo(info: SubSysTimeInfo) {
        hideLoading()
        updateAssociateAreaText()
        showAlarmDuration(info.sounderTime)
        iv_auto_arm.setImageResource(if (info.autoArmingEnable == true) enabledIcon else disabledIcon)
        ly_auto_arm_time.visibility = if (info.autoArmingEnable == true) View.VISIBLE else View.GONE
        tv_auto_arm_time.text = if (!TextUtils.isEmpty(info.autoArming)) info.autoArming else "18:00"

        iv_auto_disarm.setImageResource(if (info.autoDisarmingEnable == true) enabledIcon else disabledIcon)
        ly_auto_disarm_time.visibility = if (info.autoDisarmingEnable == true) View.VISIBLE else View.GONE
        tv_auto_disarm_time.text = if (!TextUtils.isEmpty(info.autoDisarming)) info.autoDisarming else "08:00"

        // Reads weekOptionsAvailable as it stands now, so if this runs before
        // onLoadSubsystemTimeCap, the default true applies.
        updateWeekendView(info.weekendsExceptEnable, info.WeekCfg)
        iv_late_warn.setImageResource(if (info.lateWarningEnable == true) enabledIcon else disabledIcon)
        ly_late_time.visibility = if (info.lateWarningEnable == true) View.VISIBLE else View.GONE
        tv_late_time.text = if (!TextUtils.isEmpty(info.lateWarning)) info.lateWarning else "07:00"

        showEntryDelay1(info.enteyDelay1)
        showEntryDelay2(info.enteyDelay2)
        showExitDelay(info.exitDelay)
        showPerimeterDelay(info.permeterDelayTime)
        showHolidayExceptions(info.HolidayExceptionsCfg)
    }

    override fun showHolidayExceptions(info: HolidayExceptionsInfo?) {
        if (info?.enable == true) {
            holidayExceptionsIv.setImageResource(enabledIcon)
            holidaySettingLl.visibility = View.VISIBLE
            holidaySettingTv.text = info.holidays
        } else {
            holidayExceptionsIv.setImageResource(disabledIcon)
            holidaySettingLl.visibility = View.GONE
        }
    }

    /**
     * When enabled but day options are unavailable, only the icon changes, and the row keeps its
     * previous visibility and text. Entries with a null dayOfWeek are skipped. Each translated day
     * is followed by a space, so two days give two names each with a trailing space.
     */
    private fun updateWeekendView(exceptEnabled: Boolean?, list: List<WeekInfo>?) {
        if (exceptEnabled == true) {
            iv_except_weekend.setImageResource(enabledIcon)
            if (weekOptionsAvailable) {
                weekendSettingLl.visibility = View.VISIBLE
                val weekendText = StringBuilder()
                if (list != null && !list.isEmpty()) {
                    for (info in list) {
                        weekendText.append(WeekLanguageUtil.translateWeekday(this, info.dayOfWeek ?: continue)).append(" ")
                    }
                }
                weekendSettingTv.text = weekendText.toString()
            }
        } else {
            iv_except_weekend.setImageResource(disabledIcon)
            weekendSettingLl.visibility = View.GONE
        }
    }

    /**
     * Forces the enabled look, because a day-of-week capability list is shown only for an active
     * weekend exception.
     */
    override fun onLoadSubWeekDayCap(list: List<WeekInfo>?) {
        updateWeekendView(true, list)
    }

    /**
     * A null duration hides the whole row, while a value is formatted by
     * StringUtils.formatDuration.
     */
    override fun showAlarmDuration(time: Int?) {
        if (time == null) {
            ly_alarm_duration.visibility = View.GONE
        } else {
            tv_alarm_duration.text = StringUtils.formatDuration(time)
            ly_alarm_duration.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the alarm duration, a null here hides only the time text, and the clickable row stays
     * visible.
     */
    override fun showEntryDelay1(time: Int?) {
        if (time == null) {
            tv_delay1_time.visibility = View.GONE
        } else {
            tv_delay1_time.visibility = View.VISIBLE
            tv_delay1_time.text = StringUtils.formatDuration(time)
        }
    }

    override fun showEntryDelay2(time: Int?) {
        if (time == null) {
            tv_delay2_time.visibility = View.GONE
        } else {
            tv_delay2_time.visibility = View.VISIBLE
            tv_delay2_time.text = StringUtils.formatDuration(time)
        }
    }

    override fun showExitDelay(time: Int?) {
        if (time == null) {
            tv_exit_time.visibility = View.GONE
        } else {
            tv_exit_time.visibility = View.VISIBLE
            tv_exit_time.text = StringUtils.formatDuration(time)
        }
    }

    override fun showPerimeterDelay(time: Int?) {
        if (time == null) {
            tv_p_delay_time.visibility = View.GONE
        } else {
            tv_p_delay_time.visibility = View.VISIBLE
            tv_p_delay_time.text = StringUtils.formatDuration(time)
        }
    }

    /**
     * Opens the automatic-arm time picker in 24-hour mode. Its start time comes from parsing the
     * currently displayed arm time.
     */
    override fun onLoadStart() {
        val shownTime = tv_auto_arm_time.text.toString().trim()
        val info = StringUtils.parseTime(shownTime)
        val dialog = autoArmTimeDialog
        if (dialog == null) {
            autoArmTimeDialog = TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                    val settingPresenter = presenter!!
                    // Zero-pads both parts, so hour 7 and minute 5 become "07:05".
                    var time = String.format("%02d:%02d", hourOfDay, minute)
                    // Arming and disarming at the same minute is shifted by one minute
                    if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoDisarming, time) && settingPresenter.configTimeInfo!!.SubSysTime.autoDisarmingEnable) {
                        time = SubsystemSettingPresenter.incrementMinute(time)
                    }
                    settingPresenter.autoArming = time
                    // The new time is placed on the result of copy() and tagged with pendingCode,
                    // so the presenter can tell which field the save concerns.
                    val copy = settingPresenter.configTimeInfo!!.copy()
                    copy.SubSysTime.autoArming = settingPresenter.autoArming
                    settingPresenter.pendingCode = SubsystemSettingPresenter.AUTO_ARMING_CODE
                    settingPresenter.saveSubsysTimeConfig(copy)
                },
                info.hour,
                info.minute,
                true
            )
        } else {
            dialog.updateTime(info.hour, info.minute)
        }
        // Shown in both branches, whether the dialog was just built or only had its time updated.
        autoArmTimeDialog!!.show()
    }

    /**
     * Opens the automatic-disarm picker, which mirrors the arm picker with the collision check
     * reversed against the enabled arm time.
     */
    override fun onLoadEnd() {
        val shownTime = tv_auto_disarm_time.text.toString().trim()
        val info = StringUtils.parseTime(shownTime)
        val dialog = autoDisarmTimeDialog
        if (dialog == null) {
            autoDisarmTimeDialog = TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                    val settingPresenter = presenter!!
                    var time = String.format("%02d:%02d", hourOfDay, minute)
                    // Arming and disarming at the same minute is shifted by one minute
                    if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoArming, time) && settingPresenter.configTimeInfo!!.SubSysTime.autoArmingEnable) {
                        time = SubsystemSettingPresenter.incrementMinute(time)
                    }
                    settingPresenter.autoDisarming = time
                    val copy = settingPresenter.configTimeInfo!!.copy()
                    copy.SubSysTime.autoDisarming = settingPresenter.autoDisarming
                    settingPresenter.pendingCode = SubsystemSettingPresenter.AUTO_DISARMING_CODE
                    settingPresenter.saveSubsysTimeConfig(copy)
                },
                info.hour,
                info.minute,
                true
            )
        } else {
            dialog.updateTime(info.hour, info.minute)
        }
        autoDisarmTimeDialog!!.show()
    }

    /**
     * Opens the late-warning picker. This one has no collision check: the chosen time is saved as
     * formatted.
     */
    override fun onSaveStart() {
        val shownTime = tv_late_time.text.toString().trim()
        val info = StringUtils.parseTime(shownTime)
        val dialog = lateTimeDialog
        if (dialog == null) {
            lateTimeDialog = TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                    val settingPresenter = presenter!!
                    val time = String.format("%02d:%02d", hourOfDay, minute)
                    settingPresenter.lateWarning = time
                    val copy = settingPresenter.configTimeInfo!!.copy()
                    copy.SubSysTime.lateWarning = time
                    settingPresenter.pendingCode = SubsystemSettingPresenter.LATE_WARNING_CODE
                    settingPresenter.saveSubsysTimeConfig(copy)
                },
                info.hour,
                info.minute,
                true
            )
        } else {
            dialog.updateTime(info.hour, info.minute)
        }
        lateTimeDialog!!.show()
    }

    /**
     * These setters let the presenter redraw single switches after a save without reloading
     * everything.
     */
    override fun setAutoArmEnabled(enabled: Boolean) {
        iv_auto_arm.setImageResource(if (enabled) enabledIcon else disabledIcon)
        ly_auto_arm_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setAutoDisarmEnabled(enabled: Boolean) {
        iv_auto_disarm.setImageResource(if (enabled) enabledIcon else disabledIcon)
        ly_auto_disarm_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setWeekendExcept(enabled: Boolean, list: List<WeekInfo>?) {
        updateWeekendView(enabled, list)
    }

    override fun setLateWarnEnabled(enabled: Boolean) {
        iv_late_warn.setImageResource(if (enabled) enabledIcon else disabledIcon)
        ly_late_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setAutoArmTimeText(str: String) {
        tv_auto_arm_time.text = str
    }

    override fun setAutoDisarmTimeText(str: String) {
        tv_auto_disarm_time.text = str
    }

    override fun setLateTimeText(str: String) {
        tv_late_time.text = str
    }

    /**
     * The enable switch sends the inverse of the current state, and the linked-zone row opens the
     * picker screen with the current list. Every other registered view goes to the presenter by
     * id, which includes the time rows, switches and delay rows.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.subsystemEnableIv) {
            presenter!!.saveSubsystemConfig(!enabled, null)
        } else if (view.id == R.id.associateAreaLl) {
            val intent = Intent(this, LinkedAreaActivity::class.java)
            intent.putExtra("intent_sub_linked_area", linkedArea as ArrayList<Int>)
            startActivityForResult(intent, SubsystemSettingPresenter.REQUEST_CODE_LINKED_AREA)
        } else {
            presenter!!.onTimeConfigClick(view.id)
        }
    }

    /**
     * Every result is forwarded to the presenter unfiltered, including the linked-zone result
     * requested with REQUEST_CODE_LINKED_AREA.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter!!.handleActivityResult(requestCode, resultCode, data)
    }

    companion object
}
