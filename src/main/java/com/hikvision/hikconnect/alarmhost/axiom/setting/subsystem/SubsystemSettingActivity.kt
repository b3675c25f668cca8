/*
 * Shows and edits the settings of one alarm-host subsystem: the enable switch, linked zones,
 * sounder duration, entry, exit and perimeter delays, auto arming and disarming, late warning, and
 * weekend and holiday exceptions. The activity acts as the view for SubsystemSettingPresenter.
 * onCreate builds the presenter and calls setEnabled, which asks it to load settings, and the
 * presenter then calls back showTimeCapability, showSubsystemTime, showLinkedIds and the per-item
 * setters to fill the screen. Toggles and time pickers build a request from
 * presenter.configTimeInfo.copy(), set presenter.itemType and call saveSubsystemTime. Values that
 * need a range or a list open child activities instead, and their results come back through
 * onActivityResult and are saved the same way.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.app.Activity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.util.WeekLanguageUtil
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.TimeSelectActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import kotlinx.android.synthetic.main.activity_subsytem_detail_setting.*

import java.io.Serializable

/**
 * The same instance is both the click listener for every setting row and the presenter's view, so
 * user clicks and presenter callbacks update the same widgets.
 */
class SubsystemSettingActivity : BaseAxiomActivity(), View.OnClickListener, SubsystemSettingContract.View {
    /**
     * Each time picker is created on its first use and reused afterwards. Later openings only
     * reset its time from the text currently shown in its row.
     */
    private var autoArmDialog: TimePickerDialog? = null
    private var autoDisarmDialog: TimePickerDialog? = null
    private var lateWarnDialog: TimePickerDialog? = null
    /**
     * Created in onCreate and dereferenced with !! in callbacks, clicks and results, so none of
     * them may run before onCreate has set it.
     */
    private var presenter: SubsystemSettingPresenter? = null
    /**
     * Holds the last state passed to setEnabled. The enable switch sends the negation of this
     * value to the presenter.
     */
    private var subsystemEnabled = false
    /**
     * Zero-based zone ids linked to this subsystem; they are displayed as one-based numbers. The
     * field is lateinit and is assigned in onCreate before setEnabled, which can lead to
     * showLinkedArea reading it.
     */
    private lateinit var mLinkedArea: List<Int>
    private val onIconRes = R.drawable.autologin_on
    private val offIconRes = R.drawable.autologin_off
    /**
     * Read once when the activity is constructed. showLinkedIds and onClick read
     * currentSubsystemId again at the time they run.
     */
    private var subsystemId = AxiomHubDataManager.getInstance().currentSubsystemId
    // Whether the device offers week days to choose for the weekend exception
    private var weekSelectSupported = true

    /**
     * Binds the layout, registers this activity as the listener for every clickable row, and hides
     * rows not offered on lite devices. It then reads the enable flag and linked zones from the
     * launching intent and hands off to setEnabled. The presenter and mLinkedArea must both be set
     * before that last call, because setEnabled dereferences the presenter and the loading it
     * starts ends in showLinkedArea.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Locks the screen to portrait (ActivityInfo orientation value 1) before the base onCreate
        // runs.
        setRequestedOrientation(1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsytem_detail_setting)
        ButterKnife.bind(this)
        // The presenter is bound to the subsystem id captured when this activity was constructed.
        presenter = SubsystemSettingPresenter(this, subsystemId, this)
        // The title and the enable-row label both embed the subsystem id through format strings,
        // and the two entry-delay labels embed 1 and 2.
        title_bar.setTitle(getString(R.string.subsystem_name_format, subsystemId))
        title_bar.addBackButton()
        subsystemNameTv.text = getString(R.string.subsystem_num_enable_format, subsystemId)
        tv_delay1.text = getString(R.string.entry_delay_format, 1)
        tv_delay2.text = getString(R.string.entry_delay_format, 2)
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
        // On lite devices the sounder-duration and perimeter-delay rows are hidden, so their
        // pickers cannot be opened.
        if (AxiomHubDataManager.getInstance().isLiteDevice) {
            ly_alarm_duration.visibility = View.GONE
            ly_p_delay.visibility = View.GONE
        } else {
            ly_alarm_duration.visibility = View.VISIBLE
            ly_p_delay.visibility = View.VISIBLE
        }
        // A missing extra means the subsystem starts out disabled, which hides every setting group
        // and skips loading.
        subsystemEnabled = intent.getBooleanExtra("intent_sub_enable", false)
        // If the intent carries no linked-zone list, an empty ArrayList is used, so the field is
        // never left unassigned.
        mLinkedArea = if (intent.getIntegerArrayListExtra("intent_sub_linked_area") != null) {
            intent.getIntegerArrayListExtra("intent_sub_linked_area")
        } else {
            ArrayList()
        }
        // Applies the initial state. When it is enabled, this also starts loading the settings.
        setEnabled(subsystemEnabled)
    }

    /**
     * Called from onCreate and through the view contract after the enable state changes. It
     * updates the switch icon, shows or hides every setting group, and when enabled reloads the
     * settings. When no zone range capability is cached yet for the device serial, it also loads
     * zone numbers. onClick needs that capability to list the zones that can be selected.
     */
    override fun setEnabled(enable: Boolean) {
        subsystemEnabled = enable
        // Subsystem 1 always shows the on-but-disabled icon and its switch is made unclickable,
        // whatever value enable has.
        if (subsystemId == 1) {
            subsystemEnableIv.setImageResource(R.drawable.autologin_on_dis)
            subsystemEnableIv.isEnabled = false
        } else {
            subsystemEnableIv.setImageResource(if (enable) onIconRes else offIconRes)
        }
        // All setting groups are hidden while the subsystem is disabled.
        val visibility = if (enable) View.VISIBLE else View.GONE
        associateAreaLl.visibility = visibility
        delayConfigDesc.visibility = visibility
        delayConfigGl.visibility = visibility
        alarmGl.visibility = visibility
        armGl.visibility = visibility
        timeGl.visibility = visibility
        exceptGl.visibility = visibility
        // Loading runs on every enable, including re-enabling after a toggle, not only on
        // creation.
        if (subsystemEnabled) {
            presenter!!.loadSettings()
            if (CapabilityManager.getInstance().getRangeCap(AxiomHubDataManager.getInstance().deviceSerial) == null) {
                presenter?.loadZoneNumbers()
            }
        }
    }

    /**
     * Stores the new zone list, redraws it, and writes it into the cached config item for the
     * current subsystem. This lets the exclusion step in onClick see this subsystem's latest
     * zones. Items for other subsystems are skipped, and nothing is written when the cache list is
     * null.
     */
    override fun showLinkedIds(ids: List<Int>) {
        mLinkedArea = ids
        showLinkedArea()
        val configList = Axiom2DataManager.getInstance().subsysConfigItems
        if (configList != null) {
            for (item in configList) {
                if (item.SubSys?.id != AxiomHubDataManager.getInstance().currentSubsystemId) {
                    continue
                }
                item.SubSys?.linkageZones = mLinkedArea
            }
        }
    }

    /**
     * Builds "number-name" entries joined by commas. For example, links [0, 2], where zone 0 is
     * named "Door" and zone 2 is not in zoneStatusMap, give "1-Door," followed by "3-" and the
     * zone_name_format text for 3. An empty list gives empty text.
     */
    private fun showLinkedArea() {
        val stringBuilder = StringBuilder()
        var index = 0
        for (zoneId in mLinkedArea) {
            val zone = Axiom2DataManager.getInstance().zoneStatusMap.get(zoneId)
            val zoneName = if (zone == null) {
                getString(R.string.zone_name_format, zoneId + 1)
            } else {
                zone.name
            }
            // The two branches differ only in the leading comma, so entries are separated with no
            // trailing comma.
            if (index == 0) {
                stringBuilder.append((zoneId + 1).toString())
                stringBuilder.append("-")
                stringBuilder.append(zoneName)
            } else {
                stringBuilder.append(',')
                stringBuilder.append((zoneId + 1).toString())
                stringBuilder.append("-")
                stringBuilder.append(zoneName)
            }
            index++
        }
        associateAreaTv.text = stringBuilder.toString()
    }

    /**
     * Shows the delay section, then shows each optional row only when its capability flag is
     * exactly true; a null flag counts as unsupported. The holiday row appears whenever any
     * holiday config is present. weekSelectSupported becomes true only when WeekCfg offers at
     * least one day option, and any missing level gives false. updateWeekendExcept reads this flag
     * when it runs, so the order in which capability and time reach this view decides which value
     * applies.
     */
    override fun showTimeCapability(resp: SubSysTimeCapResp) {
        delayConfigDesc.visibility = View.VISIBLE
        delayConfigGl.visibility = View.VISIBLE
        ll_auto_arm.visibility = if (resp.autoArmingEnable == true) View.VISIBLE else View.GONE
        ll_auto_disarm.visibility = if (resp.autoDisarmingEnable == true) View.VISIBLE else View.GONE
        ll_late_warn.visibility = if (resp.lateWarningEnable == true) View.VISIBLE else View.GONE
        ll_except_weekend.visibility = if (resp.weekendsExceptEnable == true) View.VISIBLE else View.GONE
        holidayExceptionsLl.visibility = if (resp.HolidayExceptionsCfg != null) View.VISIBLE else View.GONE
        weekSelectSupported = resp.WeekCfg?.dayOfWeek?.opt?.isNotEmpty() ?: false
    }

    /**
     * Renders a loaded config. It closes the waiting dialog, redraws linked zones, then fills each
     * row. The time row under each auto or late switch shows only when that enable flag is exactly
     * true. An empty time falls back to 18:00, 08:00 or 07:00. These displayed texts are what the
     * time pickers later parse as their starting time.
     */
    override fun showSubsystemTime(subsysTime: SubSysTimeInfo) {
        dismissWaitingDialog()
        showLinkedArea()
        setSounderTime(subsysTime.sounderTime)
        iv_auto_arm.setImageResource(if (subsysTime.autoArmingEnable == true) onIconRes else offIconRes)
        ly_auto_arm_time.visibility = if (subsysTime.autoArmingEnable == true) View.VISIBLE else View.GONE
        // For example, a null or empty autoArming shows "18:00", so the arm picker then opens at
        // 18:00.
        tv_auto_arm_time.text = if (!TextUtils.isEmpty(subsysTime.autoArming)) subsysTime.autoArming else "18:00"
        iv_auto_disarm.setImageResource(if (subsysTime.autoDisarmingEnable == true) onIconRes else offIconRes)
        ly_auto_disarm_time.visibility = if (subsysTime.autoDisarmingEnable == true) View.VISIBLE else View.GONE
        tv_auto_disarm_time.text = if (!TextUtils.isEmpty(subsysTime.autoDisarming)) subsysTime.autoDisarming else "08:00"
        // Receives the enable flag and selected days together. The capability flag set by
        // showTimeCapability decides whether the day list is shown.
        updateWeekendExcept(subsysTime.weekendsExceptEnable, subsysTime.WeekCfg)
        iv_late_warn.setImageResource(if (subsysTime.lateWarningEnable == true) onIconRes else offIconRes)
        ly_late_time.visibility = if (subsysTime.lateWarningEnable != true) View.GONE else View.VISIBLE
        tv_late_time.text = if (!TextUtils.isEmpty(subsysTime.lateWarning)) subsysTime.lateWarning else "07:00"
        setEntryDelay1(subsysTime.enteyDelay1)
        setEntryDelay2(subsysTime.enteyDelay2)
        setExitDelay(subsysTime.exitDelay)
        setPerimeterDelay(subsysTime.permeterDelayTime)
        showHolidayExceptions(subsysTime.HolidayExceptionsCfg)
    }

    /**
     * A null config and a disabled config are handled the same way: the switch is off and the
     * holiday list row is hidden.
     */
    override fun showHolidayExceptions(holidayExceptionsInfo: HolidayExceptionsInfo?) {
        if (holidayExceptionsInfo != null && holidayExceptionsInfo.enable) {
            holidayExceptionsIv.setImageResource(onIconRes)
            holidaySettingLl.visibility = View.VISIBLE
            // The holidays text is shown as it arrives, with no formatting here.
            holidaySettingTv.text = holidayExceptionsInfo.holidays
            return
        }
        holidayExceptionsIv.setImageResource(offIconRes)
        holidaySettingLl.visibility = View.GONE
    }

    // The selected week days are only listed when the device offers them
    private fun updateWeekendExcept(enable: Boolean?, list: List<WeekInfo>?) {
        // When the flag is true but week selection is not offered, only the icon is switched on.
        // The method returns without changing the day row's visibility or text.
        if (enable == true) {
            iv_except_weekend.setImageResource(onIconRes)
            if (weekSelectSupported) {
                weekendSettingLl.visibility = View.VISIBLE
                val stringBuilder = StringBuilder()
                if (list != null && list.isNotEmpty()) {
                    for (week in list) {
                        // Each day is localized and followed by a space, so two entries give two
                        // names and a trailing space. A null dayOfWeek is passed as an empty
                        // string. A null or empty list gives empty text while the row stays
                        // visible.
                        stringBuilder.append(WeekLanguageUtil.getLocalizedWeekday(this, week.dayOfWeek ?: ""))
                        stringBuilder.append(" ")
                    }
                }
                weekendSettingTv.text = stringBuilder.toString()
                return
            }
        } else {
            iv_except_weekend.setImageResource(offIconRes)
            weekendSettingLl.visibility = View.GONE
        }
    }

    /**
     * Always treats the weekend exception as enabled and shows the given days.
     */
    override fun showWeekDays(list: List<WeekInfo>?) {
        updateWeekendExcept(true, list)
    }

    /**
     * A null duration hides only the value text. The row stays visible and clickable.
     */
    override fun setSounderTime(time: Int?) {
        if (time == null) {
            tv_alarm_duration.visibility = View.GONE
            return
        }
        tv_alarm_duration.text = StringUtils.formatDuration(time)
        tv_alarm_duration.visibility = View.VISIBLE
    }

    /**
     * Same pattern as the sounder time: null hides the value text, and otherwise it shows the
     * formatted duration.
     */
    override fun setEntryDelay1(delay: Int?) {
        if (delay == null) {
            tv_delay1_time.visibility = View.GONE
            return
        }
        tv_delay1_time.visibility = View.VISIBLE
        tv_delay1_time.text = StringUtils.formatDuration(delay)
    }

    override fun setEntryDelay2(delay: Int?) {
        if (delay == null) {
            tv_delay2_time.visibility = View.GONE
            return
        }
        tv_delay2_time.visibility = View.VISIBLE
        tv_delay2_time.text = StringUtils.formatDuration(delay)
    }

    override fun setExitDelay(delay: Int?) {
        if (delay == null) {
            tv_exit_time.visibility = View.GONE
            return
        }
        tv_exit_time.visibility = View.VISIBLE
        tv_exit_time.text = StringUtils.formatDuration(delay)
    }

    /**
     * On lite devices the whole row is already hidden by onCreate, so this only affects other
     * devices.
     */
    override fun setPerimeterDelay(delay: Int?) {
        if (delay == null) {
            tv_p_delay_time.visibility = View.GONE
            return
        }
        tv_p_delay_time.visibility = View.VISIBLE
        tv_p_delay_time.text = StringUtils.formatDuration(delay)
    }

    /**
     * Seeds the picker by parsing the arm time currently displayed. The listener reads
     * presenter.configTimeInfo at the moment a time is picked, not when the dialog was created,
     * and dereferences it with !!, so a config must be loaded by then. The save is tagged
     * ITEM_AUTO_ARMING_TIME.
     */
    override fun showArmTimePicker() {
        val time = StringUtils.parseTime(tv_auto_arm_time.text.toString().trim())
        if (autoArmDialog == null) {
            autoArmDialog = TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val settingPresenter = presenter!!
                // Formats as zero-padded 24-hour HH:mm; hour 7 and minute 5 give "07:05", matching
                // the displayed texts that are parsed.
                var armTime = String.format("%02d:%02d", hourOfDay, minute)
                // Arming and disarming may not share the same time, so shift the new one
                if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoDisarming, armTime)) {
                    // The shift applies only while disarming is enabled. For example, picking
                    // 08:00 while disarming is enabled at "08:00" sends addOneMinute("08:00");
                    // with disarming off, "08:00" is sent unchanged.
                    if (settingPresenter.configTimeInfo!!.SubSysTime.autoDisarmingEnable) {
                        armTime = SubsystemSettingPresenter.addOneMinute(armTime)
                    }
                }
                // The presenter keeps the chosen text in autoArmingText, and the request carries
                // that same value.
                settingPresenter.autoArmingText = armTime
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.autoArming = settingPresenter.autoArmingText
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_AUTO_ARMING_TIME
                settingPresenter.saveSubsystemTime(req)
            }, time.hour, time.minute, true)
        } else {
            // The listener made on the first opening stays attached; only the starting time is
            // refreshed from the row text.
            autoArmDialog!!.updateTime(time.hour, time.minute)
        }
        autoArmDialog!!.show()
    }

    /**
     * Mirrors showArmTimePicker for disarming. It is seeded from the disarm text, checks for a
     * clash against the arm time and the arm enable flag, and saves with ITEM_AUTO_DISARMING_TIME.
     */
    override fun showDisarmTimePicker() {
        val time = StringUtils.parseTime(tv_auto_disarm_time.text.toString().trim())
        if (autoDisarmDialog == null) {
            autoDisarmDialog = TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val settingPresenter = presenter!!
                var disarmTime = String.format("%02d:%02d", hourOfDay, minute)
                // Arming and disarming may not share the same time, so shift the new one
                if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoArming, disarmTime)) {
                    if (settingPresenter.configTimeInfo!!.SubSysTime.autoArmingEnable) {
                        // For example, picking 18:00 while arming is enabled at "18:00" sends
                        // addOneMinute("18:00") as the disarm time.
                        disarmTime = SubsystemSettingPresenter.addOneMinute(disarmTime)
                    }
                }
                settingPresenter.autoDisarmingText = disarmTime
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.autoDisarming = settingPresenter.autoDisarmingText
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_AUTO_DISARMING_TIME
                settingPresenter.saveSubsystemTime(req)
            }, time.hour, time.minute, true)
        } else {
            autoDisarmDialog!!.updateTime(time.hour, time.minute)
        }
        autoDisarmDialog!!.show()
    }

    /**
     * The late-warning time is not compared with the arm or disarm times. The picked HH:mm is
     * stored as lateWarningText and saved with ITEM_LATE_WARNING_TIME.
     */
    override fun showLateWarningTimePicker() {
        val time = StringUtils.parseTime(tv_late_time.text.toString().trim())
        if (lateWarnDialog == null) {
            lateWarnDialog = TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val settingPresenter = presenter!!
                val lateTime = String.format("%02d:%02d", hourOfDay, minute)
                settingPresenter.lateWarningText = lateTime
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.lateWarning = lateTime
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_LATE_WARNING_TIME
                settingPresenter.saveSubsystemTime(req)
            }, time.hour, time.minute, true)
        } else {
            lateWarnDialog!!.updateTime(time.hour, time.minute)
        }
        lateWarnDialog!!.show()
    }

    /**
     * Sets the auto-arm switch and shows or hides the arm-time row.
     */
    override fun setArmingEnabled(enabled: Boolean) {
        iv_auto_arm.setImageResource(if (enabled) onIconRes else offIconRes)
        ly_auto_arm_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Sets the auto-disarm switch and its time row.
     */
    override fun setDisarmingEnabled(enabled: Boolean) {
        iv_auto_disarm.setImageResource(if (enabled) onIconRes else offIconRes)
        ly_auto_disarm_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun showWeekSchedule(selected: Boolean, list: List<WeekInfo>?) {
        // Passes the flag through unchanged, unlike showWeekDays, which forces it to true.
        updateWeekendExcept(selected, list)
    }

    /**
     * Sets the late-warning switch and its time row.
     */
    override fun setLateWarningEnabled(enabled: Boolean) {
        iv_late_warn.setImageResource(if (enabled) onIconRes else offIconRes)
        ly_late_time.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Changing this text also changes where the next arm picker starts, because the picker parses
     * the row text.
     */
    override fun setArmTime(time: String) {
        tv_auto_arm_time.text = time
    }

    override fun setDisarmTime(time: String) {
        tv_auto_disarm_time.text = time
    }

    override fun setLateWarningTime(time: String) {
        tv_late_time.text = time
    }

    /**
     * Dispatches by view id. The enable switch and the linked-area row are handled first and skip
     * the permission and loaded-config checks. Every other row needs config permission on shared
     * devices, plus both the time capability and the current time config. Without them the click
     * is ignored, after a toast in the permission case.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.subsystemEnableIv) {
            // subsystemEnabled is not changed here; it changes only when setEnabled is called. The
            // null zone list means no zone list is sent with this change.
            presenter!!.saveLinkageConfig(!subsystemEnabled, null)
            return
        }
        if (id == R.id.associateAreaLl) {
            // Selectable zones are the capability range, inclusive, minus zones linked to other
            // subsystems. For example, min 0 and max 3 give [0, 1, 2, 3]; if another subsystem
            // links [1], the result is [0, 2, 3]. This subsystem's own links stay selectable.
            val canLinkArea = ArrayList<Int>()
            val zoneCapability = CapabilityManager.getInstance().getRangeCap(AxiomHubDataManager.getInstance().deviceSerial)
            if (zoneCapability != null) {
                // Both bounds are dereferenced with !!, and the range includes max.
                for (zone in zoneCapability.min!!..zoneCapability.max!!) {
                    canLinkArea.add(zone)
                }
                val configList: List<SubsysConfigItem> = Axiom2DataManager.getInstance().subsysConfigItems
                val currentId = AxiomHubDataManager.getInstance().currentSubsystemId
                // Zones already linked to other subsystems cannot be chosen
                for (subsysConfigItem in configList) {
                    if (subsysConfigItem.SubSys?.id != currentId) {
                        if (subsysConfigItem.SubSys?.linkageZones != null) {
                            canLinkArea.removeAll(subsysConfigItem.SubSys?.linkageZones!!)
                        }
                    }
                }
            }
            // This is also reached when no range capability is cached, because the list then stays
            // empty.
            if (canLinkArea.isEmpty()) {
                showToast(R.string.have_not_linked_area)
                return
            }
            val intent = Intent(this, LinkedAreaActivity::class.java)
            // Sends the current links and the selectable zones. The selection returns as an int
            // array under CODE_SEVENTH.
            intent.putExtra("intent_sub_linked_area", mLinkedArea as ArrayList<Int>)
            intent.putExtra("intent_sub_can_link_area", canLinkArea as Serializable)
            startActivityForResult(intent, SubsystemSettingPresenter.CODE_SEVENTH)
            return
        }
        val settingPresenter = presenter!!
        val viewId = v.id
        // On a shared device without config permission, every remaining row is blocked.
        if (settingPresenter.mIsShared && !settingPresenter.mHasConfigPermission) {
            settingPresenter.view.showToast(R.string.no_permission)
            return
        }
        // The range-limited pickers and the toggles read both objects, so nothing happens until
        // both have been loaded.
        if (settingPresenter.subSysTimeCap == null || settingPresenter.configTimeInfo == null
                || settingPresenter.configTimeInfo!!.SubSysTime == null) {
            return
        }
        // TimeSelectActivity receives the current value, the allowed min and max from the
        // capability, and a type number. Each delay row uses its own type number and request code
        // so that onActivityResult can tell the results apart.
        if (viewId == R.id.ly_alarm_duration) {
            val intent = Intent(settingPresenter.context, TimeSelectActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", settingPresenter.configTimeInfo!!.SubSysTime.sounderTime)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", settingPresenter.subSysTimeCap!!.sounderTime.min)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", settingPresenter.subSysTimeCap!!.sounderTime.max)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 3)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_BASE)
        } else if (viewId == R.id.iv_auto_arm) {
            // The current flag is read from the loaded config and inverted, so any flag previously
            // left in the presenter is overwritten.
            settingPresenter.autoArmingEnabled = settingPresenter.configTimeInfo!!.SubSysTime.autoArmingEnable
            settingPresenter.autoArmingEnabled = !settingPresenter.autoArmingEnabled
            val req = settingPresenter.configTimeInfo!!.copy()
            req.SubSysTime.autoArmingEnable = settingPresenter.autoArmingEnabled
            settingPresenter.autoArmingTime = null
            // Turning auto arming off clears its time in the request; turning it on while
            // disarming is enabled and at the same time shifts the arm time, and the shifted value
            // is kept in autoArmingTime, which is reset to null on every toggle.
            if (!settingPresenter.autoArmingEnabled) {
                req.SubSysTime.autoArming = null
            } else if (settingPresenter.configTimeInfo!!.SubSysTime.autoDisarmingEnable) {
                if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoArming,
                                settingPresenter.configTimeInfo!!.SubSysTime.autoDisarming)) {
                    // For example, turning arming on while disarming is enabled and both times are
                    // "08:00" sends addOneMinute("08:00") as the arm time and keeps it in
                    // autoArmingTime.
                    settingPresenter.autoArmingTime =
                            SubsystemSettingPresenter.addOneMinute(settingPresenter.configTimeInfo!!.SubSysTime.autoArming)
                    req.SubSysTime.autoArming = settingPresenter.autoArmingTime
                }
            }
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_AUTO_ARMING
            settingPresenter.saveSubsystemTime(req)
        } else if (viewId == R.id.ly_auto_arm_time) {
            settingPresenter.view.showArmTimePicker()
        } else if (viewId == R.id.iv_auto_disarm) {
            // Mirrors the arm toggle. Turning disarming off clears its time in the request.
            // Turning it on while arming is enabled at the same time shifts the disarm time with
            // addOneMinute and keeps the result in autoDisarmingTime, which is reset to null on
            // every toggle.
            settingPresenter.autoDisarmingEnabled = settingPresenter.configTimeInfo!!.SubSysTime.autoDisarmingEnable
            settingPresenter.autoDisarmingEnabled = !settingPresenter.autoDisarmingEnabled
            val req = settingPresenter.configTimeInfo!!.copy()
            req.SubSysTime.autoDisarmingEnable = settingPresenter.autoDisarmingEnabled
            settingPresenter.autoDisarmingTime = null
            if (!settingPresenter.autoDisarmingEnabled) {
                req.SubSysTime.autoDisarming = null
            } else if (settingPresenter.configTimeInfo!!.SubSysTime.autoArmingEnable) {
                if (TextUtils.equals(settingPresenter.configTimeInfo!!.SubSysTime.autoArming,
                                settingPresenter.configTimeInfo!!.SubSysTime.autoDisarming)) {
                    settingPresenter.autoDisarmingTime =
                            SubsystemSettingPresenter.addOneMinute(settingPresenter.configTimeInfo!!.SubSysTime.autoDisarming)
                    req.SubSysTime.autoDisarming = settingPresenter.autoDisarmingTime
                }
            }
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_AUTO_DISARMING
            settingPresenter.saveSubsystemTime(req)
        } else if (viewId == R.id.ly_auto_disarm_time) {
            settingPresenter.view.showDisarmTimePicker()
        } else if (viewId == R.id.iv_except_weekend) {
            // Only the enable flag is flipped; the request keeps WeekCfg as it was loaded.
            settingPresenter.weekendsExceptEnabled = settingPresenter.configTimeInfo!!.SubSysTime.weekendsExceptEnable
            settingPresenter.weekendsExceptEnabled = !settingPresenter.weekendsExceptEnabled
            val req = settingPresenter.configTimeInfo!!.copy()
            req.SubSysTime.weekendsExceptEnable = settingPresenter.weekendsExceptEnabled
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_WEEKENDS_EXCEPT
            settingPresenter.saveSubsystemTime(req)
        } else if (viewId == R.id.iv_late_warn) {
            settingPresenter.lateWarningEnabled = settingPresenter.configTimeInfo!!.SubSysTime.lateWarningEnable
            settingPresenter.lateWarningEnabled = !settingPresenter.lateWarningEnabled
            val req = settingPresenter.configTimeInfo!!.copy()
            req.SubSysTime.lateWarningEnable = settingPresenter.lateWarningEnabled
            // Turning late warning off clears its time in the request. Turning it on sends the
            // loaded time unchanged.
            if (!settingPresenter.lateWarningEnabled) {
                req.SubSysTime.lateWarning = null
            }
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_LATE_WARNING
            settingPresenter.saveSubsystemTime(req)
        } else if (viewId == R.id.ly_late_time) {
            settingPresenter.view.showLateWarningTimePicker()
        } else if (viewId == R.id.ly_delay1) {
            val intent = Intent(settingPresenter.context, TimeSelectActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", settingPresenter.configTimeInfo!!.SubSysTime.enteyDelay1)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", settingPresenter.subSysTimeCap!!.enteyDelay1.min)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", settingPresenter.subSysTimeCap!!.enteyDelay1.max)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 1)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_THIRD)
        } else if (viewId == R.id.ly_delay2) {
            val intent = Intent(settingPresenter.context, TimeSelectActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", settingPresenter.configTimeInfo!!.SubSysTime.enteyDelay2)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", settingPresenter.subSysTimeCap!!.enteyDelay2.min)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", settingPresenter.subSysTimeCap!!.enteyDelay2.max)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 2)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_FOURTH)
        } else if (viewId == R.id.ly_exit_delay) {
            val intent = Intent(settingPresenter.context, TimeSelectActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", settingPresenter.configTimeInfo!!.SubSysTime.exitDelay)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", settingPresenter.subSysTimeCap!!.exitDelay.min)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", settingPresenter.subSysTimeCap!!.exitDelay.max)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 4)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_FIFTH)
        } else if (viewId == R.id.ly_p_delay) {
            val intent = Intent(settingPresenter.context, TimeSelectActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", settingPresenter.configTimeInfo!!.SubSysTime.permeterDelayTime)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", settingPresenter.subSysTimeCap!!.permeterDelayTime.min)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", settingPresenter.subSysTimeCap!!.permeterDelayTime.max)
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 5)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_SIXTH)
        } else if (viewId == R.id.holidaySettingLl) {
            // Passes the loaded holiday list, or null when any step of the chain is missing. The
            // result under CODE_EIGHTH only redisplays the holiday state and saves nothing.
            val intent = Intent(settingPresenter.context, HolidayManagementActivity::class.java)
            intent.putExtra("intent_holiday_list",
                    settingPresenter.configTimeInfo?.SubSysTime?.HolidayExceptionsCfg?.HolidayCfg as Serializable?)
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_EIGHTH)
        } else if (viewId == R.id.holidayExceptionsIv) {
            // Flips the enable flag in the request's holiday config and records that config as
            // presenter.holidayExceptions before saving.
            val enable = settingPresenter.configTimeInfo!!.SubSysTime.HolidayExceptionsCfg.enable
            val req = settingPresenter.configTimeInfo!!.copy()
            req.SubSysTime.HolidayExceptionsCfg.enable = !enable
            settingPresenter.holidayExceptions = req.SubSysTime.HolidayExceptionsCfg
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_HOLIDAY_EXCEPTIONS
            settingPresenter.saveSubsystemTime(req)
        } else if (viewId == R.id.weekendSettingLl) {
            // The day options are sent only when the presenter has them, and the current selection
            // only when WeekCfg exists. itemType is set before launching, but the save happens
            // only when a result arrives under CODE_NINTH.
            val intent = Intent(settingPresenter.context, WeekendSelectActivity::class.java)
            if (settingPresenter.dayOfWeekOptions != null) {
                intent.putStringArrayListExtra("intent_week_list", settingPresenter.dayOfWeekOptions as ArrayList<String>)
            }
            if (settingPresenter.configTimeInfo?.SubSysTime?.WeekCfg != null) {
                intent.putExtra("intent_week_selected_list",
                        settingPresenter.configTimeInfo?.SubSysTime?.WeekCfg as ArrayList<WeekInfo>)
            }
            settingPresenter.itemType = SubsystemSettingPresenter.ITEM_WEEK_CONFIG
            (settingPresenter.context as Activity).startActivityForResult(intent, SubsystemSettingPresenter.CODE_NINTH)
        }
    }

    /**
     * Only results equal to Activity.RESULT_OK (-1) are handled; any other result code is ignored.
     * For each numeric picker, the chosen value (0 if the extra is missing) is stored on the
     * presenter, written into a request copied from configTimeInfo, tagged with its item type and
     * saved. CODE_BASE is the sounder time, THIRD and FOURTH the entry delays, FIFTH the exit
     * delay, and SIXTH the perimeter delay.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val settingPresenter = presenter!!
        if (resultCode == -1) {
            if (requestCode == SubsystemSettingPresenter.CODE_BASE) {
                settingPresenter.sounderTime = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.sounderTime = settingPresenter.sounderTime
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_SOUNDER_TIME
                settingPresenter.saveSubsystemTime(req)
            } else if (requestCode == SubsystemSettingPresenter.CODE_THIRD) {
                settingPresenter.entryDelay1 = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.enteyDelay1 = settingPresenter.entryDelay1
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_ENTRY_DELAY_1
                settingPresenter.saveSubsystemTime(req)
            } else if (requestCode == SubsystemSettingPresenter.CODE_FOURTH) {
                settingPresenter.entryDelay2 = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.enteyDelay2 = settingPresenter.entryDelay2
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_ENTRY_DELAY_2
                settingPresenter.saveSubsystemTime(req)
            } else if (requestCode == SubsystemSettingPresenter.CODE_FIFTH) {
                settingPresenter.exitDelay = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.exitDelay = settingPresenter.exitDelay
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_EXIT_DELAY
                settingPresenter.saveSubsystemTime(req)
            } else if (requestCode == SubsystemSettingPresenter.CODE_SIXTH) {
                settingPresenter.perimeterDelay = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.permeterDelayTime = settingPresenter.perimeterDelay
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_PERIMETER_DELAY
                settingPresenter.saveSubsystemTime(req)
            } else if (requestCode == SubsystemSettingPresenter.CODE_SEVENTH) {
                // The linked-area row is visible only while the subsystem is enabled, so the save
                // sends enable as true together with the chosen zones.
                val linkedAreaArray = data!!.getIntArrayExtra("result_sub_linked_area")
                settingPresenter.saveLinkageConfig(true, linkedAreaArray.toMutableList())
            } else if (requestCode == SubsystemSettingPresenter.CODE_EIGHTH) {
                // No extras are read from this result. The holiday state is shown again from the
                // presenter's current configTimeInfo.
                settingPresenter.holidayExceptions = settingPresenter.configTimeInfo?.SubSysTime?.HolidayExceptionsCfg
                settingPresenter.view.showHolidayExceptions(settingPresenter.holidayExceptions)
            } else if (requestCode == SubsystemSettingPresenter.CODE_NINTH) {
                // The returned selection replaces WeekCfg in the request and is also kept as
                // presenter.weekInfos before the save.
                val weekList = data!!.getSerializableExtra("intent_week_selected_list") as ArrayList<WeekInfo>
                val req = settingPresenter.configTimeInfo!!.copy()
                req.SubSysTime.WeekCfg = weekList
                settingPresenter.weekInfos = req.SubSysTime.WeekCfg
                settingPresenter.itemType = SubsystemSettingPresenter.ITEM_WEEK_CONFIG
                settingPresenter.saveSubsystemTime(req)
            }
        }
    }
}
