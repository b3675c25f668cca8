/*
 * Lets the user add or edit one output scenario of an output module: pick a scenario type, fill in
 * that type's settings, and save them into a copy of the inherited output configuration. onCreate
 * wires every row to onClick, and an edit request goes straight to applyEventType. applyEventType
 * resets the working state and decides which rows are visible. The chooser dialogs write the
 * user's picks into scenarioConfig or scheduleConfigs and into the row labels. After each change,
 * refreshSaveButton turns the Save button on only when every visible row has text, and the save
 * branch of onClick checks the schedule times and hands the merged copy to saveOutputConfig.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.AlarmTypeEnum
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.OutputModuleStatusEnum
import com.hikvision.hikconnect.axiom2.constant.ScenarioTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.setting.subsystem.AreaLinkSelectDialog
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetSelectListDialog
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.util.Locale

/**
 * Both outputInfo and outputCapInfo come from ScenarioBaseActivity; this activity reads them and
 * never replaces them. Its working state is scenarioType plus one of two containers:
 * scenarioConfig serves every non-schedule type and scheduleConfigs serves the Schedule type.
 */
class ScenarioAddActivity : ScenarioBaseActivity(), View.OnClickListener {
    /**
     * Built and cached on the first showEventTypeDialog call. Its item list, disabled values and
     * selected value are fixed at that moment.
     */
    private var actionSheetDialog: ActionSheetSelectListDialog<ActionSheetSelectListDialog.ItemInfo>? = null
    /** 事件类型 */
    private var scenarioType: String? = null
    /** 编辑时传入的事件类型 */
    private var extraActionType: String? = null
    /**
     * Working settings for the current non-schedule type. applyEventType replaces it with a fresh
     * object or with a copy of the saved config, so edits never touch outputInfo until Save copies
     * it in.
     */
    var scenarioConfig: OutputInfo.OutputScenarioConfig? = null
    /**
     * Working schedule segments. Index 0 backs the first time segment and index 1 backs the
     * second. applyEventType sets a new empty list only for the Schedule type, and while it is
     * null the ensure helpers add nothing.
     */
    var scheduleConfigs: MutableList<OutputInfo.OutputScheduleConfig>? = null
    /**
     * Capability block for the current non-schedule type, taken from outputCapInfo in
     * applyEventType. It supplies the options for relay mode, contact status, the sub-type dialogs
     * and the pulse duration limits.
     */
    private var scenarioCap: OutputCapInfo.OutputScenarioConfigCap? = null
    /**
     * Capability block for the Schedule type. It supplies the contact status options for both
     * schedule segments.
     */
    private var scheduleCap: OutputCapInfo.OutputScheduleConfigCap? = null
    /**
     * The last hour and minute picked in any schedule time dialog. Every schedule time field opens
     * its dialog at this value, whichever field set it.
     */
    private var hour:Int = 0
    private var minute:Int = 0
    /**
     * Pulse duration limits in seconds, copied from scenarioCap just before the picker opens.
     * timeSelectListener reads them afterwards to check the result, so they must be set before the
     * picker is shown.
     */
    private var mCurrentTimeMax: Int = 0
    private var mCurrentTimeMin: Int = 0
    /**
     * Kept after the picker is shown because timeSelectListener turns the selected wheel indexes
     * into values through this builder.
     */
    private var timePickerBuilder: AlarmTimePickerBuilder? = null

    /**
     * Turns the picked wheel positions back into seconds. Its column layout must match the one
     * onClick built: three columns (hours, minutes, seconds) when the maximum is an hour or more,
     * two columns (minutes, seconds) when it is less.
     */
    private val timeSelectListener = OnOptionsSelectListener { options1, options2, options3, v ->
        var totalSeconds: Int
        // Three-column example: 1 h, 2 min, 5 s gives 1*3600 + 2*60 + 5 = 3725 seconds. Two-column
        // example: 3 min, 20 s gives 3*60 + 20 = 200 seconds.
        if (mCurrentTimeMax >= 60 * 60) {
            totalSeconds = timePickerBuilder!!.getFirstLevelValue(options1) * 3600 + timePickerBuilder!!.getSecondLevelValue(options1, options2) * 60 + timePickerBuilder!!.getThirdLevelValue(options1, options2, options3)
        } else {
            totalSeconds = timePickerBuilder!!.getFirstLevelValue(options1) * 60 + timePickerBuilder!!.getSecondLevelValue(options1, options2)
        }

        // Values outside the capability range are refused with a toast. The pick is dropped, and
        // both the label and the config keep their old value.
        if (totalSeconds > mCurrentTimeMax) {
            val maxTimeStr = StringUtils.formatDuration(mCurrentTimeMax)
            val msg = getString(R.string.max_time_range_format, maxTimeStr)
            showToast(msg)
            return@OnOptionsSelectListener
        }
        if (totalSeconds < mCurrentTimeMin) {
            val minTimeStr = StringUtils.formatDuration(mCurrentTimeMin)
            val msg = getString(R.string.min_time_range_format, minTimeStr)
            showToast(msg)
            return@OnOptionsSelectListener
        }
        val pulseDurationTv = findViewById<TextView>(R.id.pulseDurationTv)
        pulseDurationTv.text = StringUtils.formatDuration(totalSeconds)
        // The label is updated even when scenarioConfig is null, because the safe call then skips
        // only the model write.
        scenarioConfig?.pulseDuration = totalSeconds
        refreshSaveButton()
    }

    companion object {

        /**
         * Fills outputArr with the type of every checked item and returns the checked names joined
         * by commas. The select-all row is skipped. Example: A checked, B unchecked, C checked
         * gives "A,C" and leaves outputArr holding A's and C's types.
         */
        fun joinSelectedItems(
            outputArr: MutableList<String>?,
            selectedItemArr: List<MultiSelectDialog.ItemInfo>?
        ): String {
            val sb = StringBuilder()
            // The target list is cleared first, so the result replaces the earlier selection
            // instead of adding to it. A null outputArr only gets the label string built.
            outputArr?.clear()
            selectedItemArr?.forEach {
                if (it.checked && !it.isSelectAll) {
                    // An item with a null type still adds its name to the label but adds nothing
                    // to outputArr.
                    it.type?.let { outputArr?.add(it) }
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(it.name)
                }
            }
            return sb.toString()
        }
    }

    /**
     * Sets up the form. Every interactive row uses this activity as its click listener, so all
     * routing happens in onClick by view id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scenario_add_axiom2_component)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.ax2_module_relay_scenario_add)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()

        findViewById<TextView>(R.id.scheduleTimeOneLabelTv).text = getString(R.string.ax2_time_segment, "1")
        findViewById<TextView>(R.id.scheduleTimeTwoLabelTv).text = getString(R.string.ax2_time_segment, "2")

        findViewById<TextView>(R.id.eventTypeTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.subEventTypeLl).setOnClickListener(this)
        findViewById<TextView>(R.id.linkAreaTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.combineModeSwitchIv).setOnClickListener(this)
        findViewById<TextView>(R.id.relayModeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.pulseDurationTv).setOnClickListener(this)
        findViewById<TextView>(R.id.contactStatusTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.scheduleTimeOneSwitchIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.scheduleTimeTwoSwitchIv).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleContactStatusOneTv).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleContactStatusTwoTv).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleTimeEndOneTv).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleTimeStartOneTv).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleTimeEndTwoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleTimeStartTwoTv).setOnClickListener(this)
        // Runs before any scenario type is applied, so the Save button starts in the state
        // isFormValid gives for the empty form.
        refreshSaveButton()

        // When this extra is present the screen edits an existing scenario of that type. The value
        // is kept so that Save can swap it out of the scenario type list if the user changes the
        // type.
        extraActionType = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_ACTION_TYPE")
        extraActionType?.let {
            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.ax2_scenario_edit)
            // A null label makes applyEventType take the display text from ScenarioTypeEnum
            // instead of from a dialog item.
            applyEventType(it, null)
        }
    }

    override fun onClick(v: View?) {
        // Each branch keys on the id of the clicked view. All the ids used here are registered in
        // onCreate.
        if (v == null) return
        when (v.id) {
            R.id.eventTypeTv -> showEventTypeDialog()
            R.id.subEventTypeLl -> {
                // The sub-type row is shown only for Alarm, Arm and Fault, so every other type has
                // no dialog here.
                when (scenarioType) {
                    ScenarioTypeEnum.Alarm.type -> showAlarmTypeDialog()
                    ScenarioTypeEnum.Arm.type -> showArmTypeDialog()
                    ScenarioTypeEnum.Fault.type -> showFaultTypeDialog()
                }
            }
            R.id.linkAreaTv -> showAreaLinkDialog()
            R.id.combineModeSwitchIv -> {
                // Toggles the alarm logic between "and" and "or". Any other value, including null,
                // becomes "and". The switch image follows the new value.
                if (scenarioConfig?.alarmLogic == "and") {
                    scenarioConfig?.alarmLogic = "or";
                    findViewById<ImageView>(R.id.combineModeSwitchIv).setImageResource(R.drawable.autologin_off)
                } else {
                    scenarioConfig?.alarmLogic = "and";
                    findViewById<ImageView>(R.id.combineModeSwitchIv).setImageResource(R.drawable.autologin_on)
                }
            }
            R.id.relayModeTv -> showRelayModePicker()
            R.id.pulseDurationTv -> {
                // A missing capability gives 0 for both limits. In that case the two-column picker
                // is built and any nonzero pick fails the maximum check.
                mCurrentTimeMax = scenarioCap?.pulseDuration?.max ?: 0
                mCurrentTimeMin = scenarioCap?.pulseDuration?.min ?: 0
                val curTime = scenarioConfig?.pulseDuration ?: 0
                val title = R.string.ax2_module_pulse_duration

                if (mCurrentTimeMax < 3600) { // 1小时以内 对应两列滚轮
                    timePickerBuilder = AlarmTimePickerBuilder().initOptions(this)
                        .buildMinutesBetween(mCurrentTimeMax, mCurrentTimeMin)
                        .disableCyclic()
                        .setOnOptionsSelectListener(timeSelectListener)

                    // Splits the current duration to preselect the wheels. Example: 200 s gives
                    // min = 3 and sec = 20.
                    val min = curTime / 60
                    val sec = curTime - min * 60
                    timePickerBuilder!!.selectMinuteSecond(min, sec)
                        .setTitleText(getString(title))
                        .build().show(v)
                } else { // 1小时以上 对应三列滚轮
                    timePickerBuilder = AlarmTimePickerBuilder().initOptions(this)
                        .buildHoursUpTo(mCurrentTimeMax)
                        .disableCyclic()
                        .setOnOptionsSelectListener(timeSelectListener)

                    // Example: 3725 s gives hours = 1, minutes = (3725 - 3600) / 60 = 2 and
                    // seconds = 3725 - 3600 - 120 = 5.
                    val hours = curTime / 3600
                    val minutes = (curTime - hours * 3600) / 60
                    val seconds = curTime - hours * 3600 - minutes * 60
                    timePickerBuilder!!.selectHourMinuteSecond(hours, minutes, seconds)
                        .setTitleText(getString(title))
                        .build().show(v)
                }
            }
            // All three contact status rows share one picker, which uses the view id to choose the
            // option source and the field to write.
            R.id.contactStatusTv, R.id.scheduleContactStatusOneTv, R.id.scheduleContactStatusTwoTv -> showContactStatusPicker(v)
            R.id.scheduleTimeOneSwitchIv -> {
                // Makes sure index 0 exists before it is written, as long as scheduleConfigs is a
                // list. The visibility of the end-time row is the switch state, so this toggle
                // flips all three rows of the segment together with the model's enabled flag.
                ensureOneSegment()
                if (findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleTimeStartOneLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleContactStatusOneLl).visibility = View.GONE
                    findViewById<ImageView>(R.id.scheduleTimeOneSwitchIv).setImageResource(R.drawable.autologin_off)
                    scheduleConfigs?.get(0)?.timeSegment?.enabled = false
                } else {
                    findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleTimeStartOneLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleContactStatusOneLl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.scheduleTimeOneSwitchIv).setImageResource(R.drawable.autologin_on)
                    scheduleConfigs?.get(0)?.timeSegment?.enabled = true
                }
                refreshSaveButton()
            }
            R.id.scheduleTimeTwoSwitchIv -> {
                // ensureTwoSegments is called even though only index 1 is touched here, because it
                // also adds index 0 when the list is empty.
                ensureTwoSegments()
                if (findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleTimeStartTwoLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleContactStatusTwoLl).visibility = View.GONE
                    findViewById<ImageView>(R.id.scheduleTimeTwoSwitchIv).setImageResource(R.drawable.autologin_off)
                    scheduleConfigs?.get(1)?.timeSegment?.enabled = false
                } else {
                    findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleTimeStartTwoLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleContactStatusTwoLl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.scheduleTimeTwoSwitchIv).setImageResource(R.drawable.autologin_on)
                    scheduleConfigs?.get(1)?.timeSegment?.enabled = true
                }
                refreshSaveButton()
            }
            R.id.scheduleTimeStartOneTv, R.id.scheduleTimeEndOneTv,
            R.id.scheduleTimeStartTwoTv, R.id.scheduleTimeEndTwoTv -> {
                // Opens in 24-hour mode at the shared hour and minute. The chosen time is written
                // to the tapped label and to the matching segment, creating the segment first if
                // needed.
                TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                    hour = hourOfDay
                    minute = minuteOfHour
                    // Locale.US keeps the digits ASCII. Example: 9:05 becomes "09:05", which is
                    // the form written into beginTime or endTime.
                    val time = "%02d:%02d".format(Locale.US, hourOfDay, minuteOfHour)
                    (v as TextView).text = time
                    when (v.id) {
                        R.id.scheduleTimeStartOneTv -> {
                            ensureOneSegment()
                            scheduleConfigs?.get(0)?.timeSegment?.beginTime = time
                        }
                        R.id.scheduleTimeEndOneTv -> {
                            ensureOneSegment()
                            scheduleConfigs?.get(0)?.timeSegment?.endTime = time
                        }
                        R.id.scheduleTimeStartTwoTv -> {
                            ensureTwoSegments()
                            scheduleConfigs?.get(1)?.timeSegment?.beginTime = time
                        }
                        R.id.scheduleTimeEndTwoTv -> {
                            ensureTwoSegments()
                            scheduleConfigs?.get(1)?.timeSegment?.endTime = time
                        }
                    }
                    refreshSaveButton()
                }, hour, minute, true).show()
            }
            R.id.saveBtn -> {
                // Only schedules get time checks before saving. The other types depend on
                // isFormValid having enabled the button.
                if (ScenarioTypeEnum.Schedule.type == scenarioType) {
                    var timeValid = true
                    // A value of -1 means "not checked". A segment whose rows are hidden keeps -1,
                    // so the overlap test below only runs when both segments are shown and all
                    // four times parse.
                    var start1 = -1
                    var end1 = -1
                    var start2 = -1
                    var end2 = -1
                    if (findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility == View.VISIBLE) {
                        val item = scheduleConfigs?.get(0)?.timeSegment
                        start1 = StringUtils.parseDurationSeconds(item?.beginTime)
                        end1 = StringUtils.parseDurationSeconds(item?.endTime)
                        // A segment must end strictly after it starts. A parsed value below zero
                        // skips the check, so an unset time alone does not block saving.
                        if (start1 >= 0 && end1 >= 0 && start1 >= end1) { // 开始时间 结束时间 同一段
                            showToastRes(R.string.end_time_after_start_time)
                            timeValid = false
                        }
                    }
                    // The second segment is checked only if the first one passed, so at most one
                    // toast is shown.
                    if (timeValid && findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility == View.VISIBLE) {
                        val item = scheduleConfigs?.get(1)?.timeSegment
                        start2 = StringUtils.parseDurationSeconds(item?.beginTime)
                        end2 = StringUtils.parseDurationSeconds(item?.endTime)
                        if (start2 >= 0 && end2 >= 0 && start2 >= end2) { // 开始时间 结束时间 同一段
                            showToastRes(R.string.end_time_after_start_time)
                            timeValid = false
                        }
                    }
                    if (timeValid) {
                        if (start1 >= 0 && end1 >= 0 && start2 >= 0 && end2 >= 0) {
                            // Two intervals overlap when each one starts before the other ends.
                            // Example: 08:00–10:00 and 09:00–11:00 overlap, while 08:00–10:00 and
                            // 10:00–12:00 do not, because 10:00 < 10:00 is false.
                            if (start2 < end1 && start1 < end2) { // 两段时间有交集
                                showToastRes(R.string.ax2_schedule_two_time_not_valid_alert)
                                timeValid = false
                            }
                        }
                    }
                    if (!timeValid) {
                        // The button stays disabled until a later edit calls refreshSaveButton
                        // again.
                        findViewById<Button>(R.id.saveBtn).isEnabled = false
                        return
                    }
                }
                // Works on a copy of the inherited outputInfo. If outputInfo is null, nothing is
                // saved and the screen stays open.
                outputInfo?.copy()?.let {
                    if (it.scenarioType == null) {
                        it.scenarioType = mutableListOf()
                    }
                    // In edit mode the list changes only when the type changed: the new type is
                    // added and the original one is removed. In add mode the new type is simply
                    // appended.
                    extraActionType?.let { et ->
                        if (scenarioType != et) {
                            scenarioType?.let { st -> it.scenarioType?.add(st) }
                            it.scenarioType?.remove(et)
                        }
                    } ?: run {
                        scenarioType?.let { st -> it.scenarioType?.add(st) }
                    }
                    // The working config is stored under the field that matches the chosen type.
                    // Schedule stores the segment list instead of scenarioConfig, and an unknown
                    // type stores nothing.
                    when (ScenarioTypeEnum.fromType(scenarioType)) {
                        ScenarioTypeEnum.Alarm -> it.alarmCfg = scenarioConfig
                        ScenarioTypeEnum.Fault -> it.faultCfg = scenarioConfig
                        ScenarioTypeEnum.Arm -> it.armCfg = scenarioConfig
                        ScenarioTypeEnum.Disarm -> it.disarmCfg = scenarioConfig
                        ScenarioTypeEnum.ClearAlarm -> it.clearAlarmCfg = scenarioConfig
                        ScenarioTypeEnum.Manual -> it.manualCfg = scenarioConfig
                        ScenarioTypeEnum.Schedule -> it.scheduleCfg = scheduleConfigs
                        else -> {}
                    }
                    // The trailing lambda, when saveOutputConfig invokes it, returns RESULT_OK to
                    // the caller and closes the screen.
                    saveOutputConfig(it) { setResult(android.app.Activity.RESULT_OK); finish() }
                }
            }
        }
    }

    /**
     * The main contact status row takes its options from scenarioCap, and both schedule rows take
     * theirs from scheduleCap. Each option is shown by its display name and carries its raw value.
     */
    private fun showContactStatusPicker(v: View?) {
        val statusCaps: List<String>? = if (v?.id == R.id.contactStatusTv) scenarioCap?.contactStatus?.opt else scheduleCap?.contactStatus?.opt
        val actionsheetItems = mutableListOf<ActionSheetSelectListDialog.ItemInfo>()
        statusCaps?.forEach {
            val name = OutputModuleStatusEnum.getDisplayName(this, it)
            actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(name, it))
        }
        val listener = object : ActionSheetSelectListDialog.ActionSheetListClickListener {
            override fun onItemClick(which: Int) {
                // The index from the dialog points into the list built above. The item's raw value
                // goes to the model and its display name goes to the label.
                val itemValue = actionsheetItems[which]
                when (v?.id) {
                    R.id.contactStatusTv -> {
                        scenarioConfig?.contactStatus = itemValue.value
                        findViewById<TextView>(R.id.contactStatusTv).text = itemValue.name
                    }
                    R.id.scheduleContactStatusOneTv -> {
                        findViewById<TextView>(R.id.scheduleContactStatusOneTv).text = itemValue.name
                        ensureOneSegment()
                        scheduleConfigs?.get(0)?.timeSegment?.contactStatus = itemValue.value
                    }
                    R.id.scheduleContactStatusTwoTv -> {
                        findViewById<TextView>(R.id.scheduleContactStatusTwoTv).text = itemValue.name
                        ensureTwoSegments()
                        scheduleConfigs?.get(1)?.timeSegment?.contactStatus = itemValue.value
                    }
                }
                refreshSaveButton();
            }
        }
        val dialog = ActionSheetSelectListDialog(this, actionsheetItems, listener)
        dialog.show()
    }

    /**
     * Tops the list up to at least two entries, each with an empty TimeSegment: two are added to
     * an empty list and one to a list of size 1. Larger lists are left alone. A null list stays
     * null, because every add goes through a safe call.
     */
    internal fun ensureTwoSegments() {
        if (this.scheduleConfigs.isNullOrEmpty()) {
            this.scheduleConfigs?.add(OutputInfo.OutputScheduleConfig().apply {
                this.timeSegment = OutputInfo.TimeSegment()
            })
            this.scheduleConfigs?.add(OutputInfo.OutputScheduleConfig().apply {
                this.timeSegment = OutputInfo.TimeSegment()
            })
        } else if ((this.scheduleConfigs?.size ?: 0) < 2) {
            this.scheduleConfigs?.add(OutputInfo.OutputScheduleConfig().apply {
                this.timeSegment = OutputInfo.TimeSegment()
            })
        }
    }

    /**
     * Adds a single empty segment, and only when the list is empty. A null list stays null, and a
     * list that already has entries is left alone.
     */
    internal fun ensureOneSegment() {
        if (this.scheduleConfigs.isNullOrEmpty()) {
            this.scheduleConfigs?.add(OutputInfo.OutputScheduleConfig().apply {
                this.timeSegment = OutputInfo.TimeSegment()
            })
        }
    }

    /**
     * Offers the relay modes listed in scenarioCap. The pulse duration row is shown only when
     * Pulse is chosen and is hidden for any other mode.
     */
    private fun showRelayModePicker() {
        val statusCaps = mutableListOf<ActionSheetSelectListDialog.ItemInfo>()
        scenarioCap?.relayMode?.opt?.forEach {
            val name = OutputModuleStatusEnum.getDisplayName(this, it)
            statusCaps.add(ActionSheetSelectListDialog.ItemInfo(name, it))
        }

        val listener = object : ActionSheetSelectListDialog.ActionSheetListClickListener {
            override fun onItemClick(which: Int) {
                scenarioConfig?.relayMode = statusCaps[which].value
                findViewById<TextView>(R.id.relayModeTv).text = statusCaps[which].name
                findViewById<LinearLayout>(R.id.pulseDurationLl).visibility =
                    if (OutputModuleStatusEnum.Pulse.status == statusCaps[which].value) View.VISIBLE else View.GONE
                refreshSaveButton()
            }
        }
        val actionSheetDialog = ActionSheetSelectListDialog(this, statusCaps, listener)
        actionSheetDialog.show()
    }

    /**
     * Builds a list for the zone linking dialog from the subsystems held in Axiom2DataManager.
     * Each subsystem contributes a title row followed by its zones. A zone appears only if the
     * scenario already links it (shown checked) or lists it as linkable (shown unchecked). A
     * subsystem with no qualifying zone gets no title row.
     */
    private fun showAreaLinkDialog() {
        val linkAreaItems = mutableListOf<MultiItemEntity>()
        val subsysConfigItems: List<SubsysConfigItem> = Axiom2DataManager.getInstance().subsysConfigItems
        run out@{
            subsysConfigItems.forEach { item ->
                var isAddSysName = false
                run inner@{
                    // A subsystem without an id is grouped under 0.
                    val subsetId = item.SubSys?.id ?: 0
                    item.SubSys?.linkageZones?.forEach { linkageZone ->
                        val zoneId = linkageZone.toInt()
                        val zoneStatusResp = Axiom2DataManager.getInstance().zoneStatusMap.get(zoneId)
                        // 防区名称
                        val zoneName = if (zoneStatusResp == null) {
                            getString(R.string.zone_name_format, zoneId + 1)
                        } else {
                            zoneStatusResp.name
                        }
                        // The icon comes from the device model when it is known, otherwise from
                        // the detector type. Below, a zone with neither gets the default detector
                        // icon.
                        val extDeviceModelEnum = ExtDeviceModelEnum.findByModel(zoneStatusResp?.model)
                        var imgId: Int? = null
                        if (extDeviceModelEnum != null) {
                            imgId = extDeviceModelEnum.largeImg
                        } else {
                            val detectorType = DetectorType.getDetectorType(zoneStatusResp?.detectorType)
                            imgId = detectorType?.imgId
                        }
                        if (scenarioConfig?.associateZoneCfg?.contains(zoneId) == true) {
                            // isAddSysName makes sure the title row is added once, just before the
                            // first zone of that subsystem that makes it into the list.
                            if (!isAddSysName) {
                                linkAreaItems.add(AreaLinkSelectDialog.TitleInfo(subsetId, item.SubSys?.name ?: ""))
                                isAddSysName = true;
                            }
                            val imageId = imgId ?: R.drawable.alarm_detector_icon_normal
                            linkAreaItems.add(AreaLinkSelectDialog.ZoneInfo(subsetId, zoneId, zoneName, imageId, true))
                        } else if (scenarioConfig?.supportAssociatedZone?.contains(zoneId) == true) {
                            if (!isAddSysName) {
                                linkAreaItems.add(AreaLinkSelectDialog.TitleInfo(subsetId, item.SubSys?.name ?: ""))
                                isAddSysName = true;
                            }
                            val imageId = imgId ?: R.drawable.alarm_detector_icon_normal
                            linkAreaItems.add(AreaLinkSelectDialog.ZoneInfo(subsetId, zoneId, zoneName, imageId, false))
                        }
                    }
                }
            }
        }

        // If no zone qualifies, a toast replaces the dialog.
        if (linkAreaItems.size == 0) {
            showToast(getString(R.string.have_not_linked_area))
            return
        }
        // Replaces the linked zones with the confirmed set, keeping an existing list object but
        // clearing it first. It then refreshes the zone label, the combine mode row and the Save
        // button, because the combine mode row depends on how many zones are linked.
        val listener: (Set<Int>) -> Unit = {
            if (scenarioConfig?.associateZoneCfg == null) {
                scenarioConfig?.associateZoneCfg = mutableListOf()
            } else {
                scenarioConfig?.associateZoneCfg?.clear()
            }
            scenarioConfig?.associateZoneCfg?.addAll(it)
            findViewById<TextView>(R.id.linkAreaTv).text = formatZoneNames(scenarioConfig?.associateZoneCfg)
            refreshCombineMode()
            refreshSaveButton()
        }

        val areaLinkSelectDialog = AreaLinkSelectDialog(this, linkAreaItems, listener)
        areaLinkSelectDialog.show()
    }

    /**
     * Checks each fault option already present in faultType. hasChecked stays true only if every
     * option is already selected, and that value decides the initial state of the select-all row
     * inserted at index 0. With no options at all, hasChecked stays true.
     */
    private fun showFaultTypeDialog() {
        val subTypes = mutableListOf<MultiSelectDialog.ItemInfo>()
        var hasChecked = true
        scenarioCap?.faultType?.opt?.forEach { status ->
            val title = OutputModuleStatusEnum.getDisplayName(this, status)
            if (scenarioConfig?.faultType?.contains(status) == true) {
                subTypes.add(MultiSelectDialog.ItemInfo(title, true, true, false, type = status))
            } else {
                subTypes.add(MultiSelectDialog.ItemInfo(title, false, true, false, type = status))
                hasChecked = false
            }
        }
        // 全选
        subTypes.add(0, MultiSelectDialog.ItemInfo(getString(R.string.select_all), hasChecked, true, true, type = null))
        val multiSelectDialog = MultiSelectDialog(this, subTypes)
        multiSelectDialog.title = getString(R.string.event_sub_type)
        multiSelectDialog.confirmListener = object : MultiSelectDialog.OnConfirmListener {
            override fun onConfirm(selectedItemArr: List<MultiSelectDialog.ItemInfo>?) {
                if (scenarioConfig?.faultType == null) {
                    scenarioConfig?.faultType = mutableListOf<String>()
                }
                findViewById<TextView>(R.id.subEventTypeTv).text = joinSelectedItems(scenarioConfig?.faultType, selectedItemArr)
                refreshSaveButton()
            }
        }
        multiSelectDialog.show()
    }

    /**
     * Unlike the fault and alarm dialogs, this one adds no select-all row.
     */
    private fun showArmTypeDialog() {
        val subTypes = mutableListOf<MultiSelectDialog.ItemInfo>()
        scenarioCap?.armType?.opt?.forEach { status ->
            val title = OutputModuleStatusEnum.getDisplayName(this, status)
            if (scenarioConfig?.armType?.contains(status) == true) {
                subTypes.add(MultiSelectDialog.ItemInfo(title, true, true, false, type = status))
            } else {
                subTypes.add(MultiSelectDialog.ItemInfo(title, false, true, false, type = status))
            }
        }
        val multiSelectDialog = MultiSelectDialog(this, subTypes)
        multiSelectDialog.title = getString(R.string.event_sub_type)
        multiSelectDialog.confirmListener = object : MultiSelectDialog.OnConfirmListener {
            override fun onConfirm(selectedItemArr: List<MultiSelectDialog.ItemInfo>?) {
                if (scenarioConfig?.armType == null) {
                    scenarioConfig?.armType = mutableListOf<String>()
                }
                findViewById<TextView>(R.id.subEventTypeTv).text = joinSelectedItems(scenarioConfig?.armType, selectedItemArr)
                refreshSaveButton()
            }
        }
        multiSelectDialog.show()
    }

    /**
     * Option names come from AlarmTypeEnum, and an unknown type gives a null name. After
     * confirming, the link area and combine mode rows are recomputed, because both depend on
     * whether ZoneAlarmAndTamper is selected.
     */
    private fun showAlarmTypeDialog() {
        val subTypes = mutableListOf<MultiSelectDialog.ItemInfo>()
        var hasChecked = true
        scenarioCap?.alarmType?.opt?.forEach { type ->
            val name = AlarmTypeEnum.fromType(type)?.stringId?.let { getString(it) }
            if (scenarioConfig?.alarmType?.contains(type) == true) {
                subTypes.add(MultiSelectDialog.ItemInfo(name, true, true, false, type = type))
            } else {
                subTypes.add(MultiSelectDialog.ItemInfo(name, false, true, false, type = type))
                hasChecked = false
            }
        }
        // 全选
        subTypes.add(0, MultiSelectDialog.ItemInfo(getString(R.string.select_all), hasChecked, true, true, type = null))
        val multiSelectDialog = MultiSelectDialog(this, subTypes)
        multiSelectDialog.title = getString(R.string.event_sub_type)
        multiSelectDialog.confirmListener = object : MultiSelectDialog.OnConfirmListener {
            override fun onConfirm(selectedItemArr: List<MultiSelectDialog.ItemInfo>?) {
                if (scenarioConfig?.alarmType == null) {
                    scenarioConfig?.alarmType = mutableListOf<String>()
                }
                findViewById<TextView>(R.id.subEventTypeTv).text = joinSelectedItems(scenarioConfig?.alarmType, selectedItemArr)
                refreshLinkArea()
                refreshCombineMode()
                refreshSaveButton()
            }
        }
        multiSelectDialog.show()
    }

    /**
     * The first call builds the dialog from the scenario types outputCapInfo offers, in a fixed
     * order: Alarm, Arm, Disarm, ClearAlarm, Fault, Manual, Schedule. Later calls reuse the cached
     * dialog.
     */
    private fun showEventTypeDialog() {
        if (actionSheetDialog == null) {
            val scenarioTypes = outputCapInfo?.scenarioType?.opt
            val actionsheetItems = mutableListOf<ActionSheetSelectListDialog.ItemInfo>()
            scenarioTypes?.run {
                if (contains(ScenarioTypeEnum.Alarm.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Alarm.stringId),
                        ScenarioTypeEnum.Alarm.type))
                }
                if (contains(ScenarioTypeEnum.Arm.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Arm.stringId),
                        ScenarioTypeEnum.Arm.type))
                }
                if (contains(ScenarioTypeEnum.Disarm.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Disarm.stringId),
                        ScenarioTypeEnum.Disarm.type))
                }
                if (contains(ScenarioTypeEnum.ClearAlarm.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.ClearAlarm.stringId),
                        ScenarioTypeEnum.ClearAlarm.type))
                }
                if (contains(ScenarioTypeEnum.Fault.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Fault.stringId),
                        ScenarioTypeEnum.Fault.type))
                }
                if (contains(ScenarioTypeEnum.Manual.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Manual.stringId),
                        ScenarioTypeEnum.Manual.type))
                }
                if (contains(ScenarioTypeEnum.Schedule.type)) {
                    actionsheetItems.add(ActionSheetSelectListDialog.ItemInfo(getString(ScenarioTypeEnum.Schedule.stringId),
                        ScenarioTypeEnum.Schedule.type))
                }
            }
            val listener = object : ActionSheetSelectListDialog.ActionSheetListClickListener {
                override fun onItemClick(which: Int) {
                    val type = actionsheetItems[which].value
                    // A null item value is passed on as an empty string, and the item's own name
                    // becomes the label.
                    applyEventType(type ?: "", actionsheetItems[which].name)
                    refreshSaveButton()
                }
            }
            actionSheetDialog = ActionSheetSelectListDialog(this, actionsheetItems, listener)
            actionSheetDialog?.setTitle(R.string.link_event_type)
            // With the cancel row hidden, the user can only leave the sheet by picking a type.
            actionSheetDialog?.cancelView?.visibility = View.GONE
            actionSheetDialog?.showCancel = false
            // Types the output already has are disabled, except the current one, so one output
            // cannot be given the same scenario type twice. This set, like selectedValue, is taken
            // from scenarioType when the dialog is first built.
            outputInfo?.scenarioType?.forEach {
                if (scenarioType != it) {
                    actionSheetDialog?.disabledValues?.add(it)
                }
            }
            actionSheetDialog?.selectedValue = scenarioType
        }
        actionSheetDialog?.show()
    }

    /**
     * Resets the working state for a new type: Schedule gets an empty segment list and every other
     * type a fresh scenarioConfig. It then hides all rows and shows only those the type uses. If
     * outputInfo already has a config for that type, the working state becomes a copy of it and
     * the labels are filled in. It finishes with refreshSaveButton.
     */
    private fun applyEventType(type: String, label: String?) {
        scenarioType = type
        if (ScenarioTypeEnum.fromType(type) == ScenarioTypeEnum.Schedule) {
            scheduleConfigs = mutableListOf()
        } else {
            scenarioConfig = OutputInfo.OutputScenarioConfig()
        }

        hideAllFields();
        // The dialog label wins. Otherwise the label comes from the enum's string, and with an
        // unknown type it ends up null.
        findViewById<TextView>(R.id.eventTypeTv).text = label ?: ScenarioTypeEnum.fromType(type)?.stringId?.let { getString(it) }
        when (ScenarioTypeEnum.fromType(type)) {
            // Alarm is the only type that fills the zone link and combine mode rows, because both
            // depend on the alarm types chosen.
            ScenarioTypeEnum.Alarm -> {
                scenarioCap = outputCapInfo?.alarmCfg
                findViewById<LinearLayout>(R.id.subEventTypeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.VISIBLE
                outputInfo?.alarmCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.subEventTypeTv).text = formatAlarmTypes(scenarioConfig?.alarmType)
                    refreshLinkArea()
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        // A missing pulse duration is shown as a duration of 0.
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.contactStatusTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.contactStatus)
                    refreshCombineMode()
                }
            }
            ScenarioTypeEnum.Arm -> {
                scenarioCap = outputCapInfo?.armCfg
                findViewById<LinearLayout>(R.id.subEventTypeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.VISIBLE
                outputInfo?.armCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.subEventTypeTv).text = formatOutputModuleStatus(scenarioConfig?.armType)
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.contactStatusTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.contactStatus)
                }
            }
            ScenarioTypeEnum.Fault -> {
                scenarioCap = outputCapInfo?.faultCfg
                findViewById<LinearLayout>(R.id.subEventTypeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.VISIBLE
                outputInfo?.faultCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.subEventTypeTv).text = formatOutputModuleStatus(scenarioConfig?.faultType)
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.contactStatusTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.contactStatus)
                }
            }
            ScenarioTypeEnum.Disarm -> {
                scenarioCap = outputCapInfo?.disarmCfg
                // Disarm and ClearAlarm have no sub-type row. They show only relay mode, plus
                // pulse duration in Pulse mode, and contact status.
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.VISIBLE
                outputInfo?.disarmCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.contactStatusTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.contactStatus)
                }
            }
            ScenarioTypeEnum.ClearAlarm -> {
                scenarioCap = outputCapInfo?.clearAlarmCfg
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.VISIBLE
                outputInfo?.clearAlarmCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.contactStatusTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.contactStatus)
                }
            }
            ScenarioTypeEnum.Manual -> {
                scenarioCap = outputCapInfo?.manualCfg
                // Manual shows only the relay mode row and, in Pulse mode, the pulse duration row.
                // It has no contact status row.
                findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.VISIBLE
                outputInfo?.manualCfg?.let {
                    scenarioConfig = it.copy()
                    findViewById<TextView>(R.id.relayModeTv).text = OutputModuleStatusEnum.getDisplayName(this, scenarioConfig?.relayMode)
                    if (scenarioConfig?.relayMode == OutputModuleStatusEnum.Pulse.status) {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.pulseDurationTv).text = StringUtils.formatDuration(scenarioConfig?.pulseDuration ?: 0)
                    } else {
                        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
                    }
                }
            }
            ScenarioTypeEnum.Schedule -> {
                scheduleCap = outputCapInfo?.scheduleCfg
                findViewById<GroupLayout>(R.id.eventScheduleGl).visibility = View.VISIBLE
                outputInfo?.scheduleCfg?.let {
                    // Each saved entry is rebuilt with a copy of its timeSegment only, so edits to
                    // the segments do not reach outputInfo before Save.
                    it.forEach {
                        scheduleConfigs?.add(OutputInfo.OutputScheduleConfig().apply {
                            this.timeSegment = it.timeSegment?.copy()
                        })
                    }
                    // The first segment's rows and switch are turned on only if the segment is
                    // enabled, but its times and contact status labels are filled in either way.
                    if ((scheduleConfigs?.size ?: 0) > 0) {
                        val timeSegment = scheduleConfigs!![0].timeSegment
                        if (timeSegment?.enabled == true) {
                            findViewById<ImageView>(R.id.scheduleTimeOneSwitchIv).setImageResource(R.drawable.autologin_on)
                            findViewById<LinearLayout>(R.id.scheduleTimeStartOneLl).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.scheduleContactStatusOneLl).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.scheduleTimeStartOneTv).text = timeSegment.beginTime
                        findViewById<TextView>(R.id.scheduleTimeEndOneTv).text = timeSegment.endTime
                        findViewById<TextView>(R.id.scheduleContactStatusOneTv).text = OutputModuleStatusEnum.getDisplayName(this@ScenarioAddActivity, timeSegment.contactStatus)
                    }
                    // The second segment's block is shown only when the saved config has at least
                    // two entries.
                    if ((scheduleConfigs?.size ?: 0) > 1) {
                        val timeSegment = scheduleConfigs!![1].timeSegment
                        findViewById<LinearLayout>(R.id.scheduleTimeTwoLl).visibility = View.VISIBLE
                        if (timeSegment?.enabled == true) {
                            findViewById<ImageView>(R.id.scheduleTimeTwoSwitchIv).setImageResource(R.drawable.autologin_on)
                            findViewById<LinearLayout>(R.id.scheduleTimeStartTwoLl).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.scheduleContactStatusTwoLl).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.scheduleTimeStartTwoTv).text = timeSegment.beginTime
                        findViewById<TextView>(R.id.scheduleTimeEndTwoTv).text = timeSegment.endTime
                        findViewById<TextView>(R.id.scheduleContactStatusTwoTv).text = OutputModuleStatusEnum.getDisplayName(this@ScenarioAddActivity, timeSegment.contactStatus)
                    }
                }
            }
            else -> {}
        }
        refreshSaveButton()
    }

    /**
     * The zone link row is shown only when the alarm types include ZoneAlarmAndTamper. Its label
     * is rebuilt from the linked zones each time.
     */
    private fun refreshLinkArea() {
        if (scenarioConfig?.alarmType?.contains(AlarmTypeEnum.ZoneAlarmAndTamper.type) == true) {
            findViewById<LinearLayout>(R.id.linkAreaLl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.linkAreaTv).text = formatZoneNames(scenarioConfig?.associateZoneCfg)
        } else {
            findViewById<LinearLayout>(R.id.linkAreaLl).visibility = View.GONE
        }
    }

    /**
     * Runs before applyEventType shows the rows for the new type, so no row from the previous type
     * stays visible.
     */
    private fun hideAllFields() {
        findViewById<LinearLayout>(R.id.subEventTypeLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linkAreaLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.combineModeLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.relayModeLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pulseDurationLl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactStatusLl).visibility = View.GONE
        findViewById<GroupLayout>(R.id.eventScheduleGl).visibility = View.GONE
    }

    internal fun refreshSaveButton() {
        findViewById<Button>(R.id.saveBtn).isEnabled = isFormValid()
    }

    /**
     * Validity is judged from the visible rows and their label text, not from the model. A hidden
     * row never blocks saving, and every visible row needs non-empty text.
     */
    private fun isFormValid(): Boolean {
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.eventTypeTv).text.toString())) {
            return false
        }
        if (findViewById<LinearLayout>(R.id.subEventTypeLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.subEventTypeTv).text.toString())) {
                return false
            }
        }
        if (findViewById<LinearLayout>(R.id.linkAreaLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.linkAreaTv).text.toString())) {
                return false
            }
        }
        if (findViewById<LinearLayout>(R.id.relayModeLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.relayModeTv).text.toString())) {
                return false
            }
        }
        if (findViewById<LinearLayout>(R.id.pulseDurationLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.pulseDurationTv).text.toString())) {
                return false
            }
        }
        if (findViewById<LinearLayout>(R.id.contactStatusLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.contactStatusTv).text.toString())) {
                return false
            }
        }
        // A schedule needs at least one segment switched on, judged by whether its start row is
        // visible.
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE) {
            if (findViewById<LinearLayout>(R.id.scheduleTimeStartOneLl).visibility == View.GONE
                && findViewById<LinearLayout>(R.id.scheduleTimeStartTwoLl).visibility == View.GONE) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleTimeStartOneLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleTimeStartOneTv).text.toString())) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleTimeEndOneLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleTimeEndOneTv).text.toString())) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleContactStatusOneLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleContactStatusOneTv).text.toString())) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleTimeStartTwoLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleTimeStartTwoTv).text.toString())) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleTimeEndTwoLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleTimeEndTwoTv).text.toString())) {
                return false
            }
        }
        if (findViewById<GroupLayout>(R.id.eventScheduleGl).visibility == View.VISIBLE
            && findViewById<LinearLayout>(R.id.scheduleContactStatusTwoLl).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.scheduleContactStatusTwoTv).text.toString())) {
                return false
            }
        }
        return true
    }

    /**
     * The combine mode row appears only when more than one zone is linked and ZoneAlarmAndTamper
     * is selected. Example: two linked zones with that alarm type shows it, and one linked zone
     * hides it.
     */
    private fun refreshCombineMode() {
        if ((scenarioConfig?.associateZoneCfg?.size ?: 0) > 1
            && scenarioConfig?.alarmType?.contains(AlarmTypeEnum.ZoneAlarmAndTamper.type) == true) {
            findViewById<LinearLayout>(R.id.combineModeLl).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.combineModeLl).visibility = View.GONE
        }
        // The switch image is always synced to alarmLogic, even while the row is hidden, so it
        // shows the right state once the row appears.
        if (scenarioConfig?.alarmLogic == "and") {
            findViewById<ImageView>(R.id.combineModeSwitchIv).setImageResource(R.drawable.autologin_on)
        } else {
            findViewById<ImageView>(R.id.combineModeSwitchIv).setImageResource(R.drawable.autologin_off)
        }
    }

}
