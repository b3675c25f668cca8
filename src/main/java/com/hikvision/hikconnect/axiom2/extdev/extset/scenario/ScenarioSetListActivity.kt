/*
 * Shows which scenario types are set up for an output module's relay, and lets the user open,
 * delete or add each one. updateEventViews reads outputInfo (held by ScenarioBaseActivity), hides
 * all seven event groups, then shows one group for each matching type in its scenarioType list.
 * Tapping a group, or an add row, starts ScenarioAddActivity with request code 13; an OK result
 * reloads outputInfo from Axiom2DataManager and redraws. A delete icon builds a copy of outputInfo
 * without that type and asks the user to confirm; outputInfo is replaced and the screen redrawn
 * only in the callback given to saveOutputConfig.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.AlarmTypeEnum
import com.hikvision.hikconnect.axiom2.constant.OutputModuleStatusEnum
import com.hikvision.hikconnect.axiom2.constant.ScenarioTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * The activity is the click listener for every group, delete icon and add row, so onClick tells
 * them apart by view id.
 */
class ScenarioSetListActivity : ScenarioBaseActivity(), View.OnClickListener {
    /**
     * setContentView must run before any findViewById call below, or the lookups fail because the
     * views do not exist yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scenario_setting_list_axiom2_component)

        this.findViewById<TitleBar>(R.id.title_bar).addBackButton()
        this.findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.ax2_module_relay_scenario)

        // The filled-list add row and the empty-state add row both lead to the same onClick
        // branch, so either one starts ScenarioAddActivity without a type extra.
        this.findViewById<LinearLayout>(R.id.addLinkageEventTypeLl).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.addLinkageEventTypeEmptyRl).setOnClickListener(this)

        // The first render uses whatever outputInfo holds once super.onCreate has returned.
        updateEventViews()
    }

    /**
     * Redraws the whole list from outputInfo on each call: from onCreate, after a confirmed delete
     * is saved, and after an OK result from the add screen. Each group shows its rows according to
     * the fields of its own config, so the method can be called again and again without leftover
     * state from an earlier pass.
     */
    private fun updateEventViews() {
        hideAllEventGroups()
        // Stores the type list in the scenarioTypes field; the loop below walks this field, not
        // outputInfo directly.
        scenarioTypes = outputInfo?.scenarioType
        var isShowDelView = false
        // Delete icons appear only when more than one type is configured. For example, with Alarm
        // and Arm both icons show; after Arm is deleted and the view redrawn, one type is left and
        // its icon turns invisible, so the last type cannot be deleted from this screen.
        if ((scenarioTypes?.size ?: 0) > 1) isShowDelView = true

        // Only an empty list hides the scroll view and returns; a reload with types shows it again.
        // A null list falls through to a loop with nothing to iterate, so every group stays hidden.
        findViewById<ScrollView>(R.id.eventScrollView)?.visibility = View.VISIBLE
        if (scenarioTypes?.isEmpty() == true) {
            findViewById<ScrollView>(R.id.eventScrollView)?.visibility = View.GONE
            return
        }

        // Types that match none of the seven branches are skipped without showing anything. If a
        // type appears twice, its group is simply filled in twice.
        for (type in scenarioTypes.orEmpty()) {
            // When outputInfo is null, every type is skipped, so all groups stay hidden even
            // though the scroll view is visible.
            val outInfo = outputInfo ?: continue

            if (type == ScenarioTypeEnum.Alarm.type) {
                // A type listed in scenarioType whose config object is null is skipped, so its
                // group stays hidden. The same pattern applies to every branch below.
                val alarmCfg = outInfo.alarmCfg ?: continue
                findViewById<LinearLayout>(R.id.eventAlarmGl).visibility = View.VISIBLE

                // Listeners are set only on the groups that are shown, and they are set again on
                // each redraw.
                findViewById<ImageView>(R.id.eventDeleteAlarm).setOnClickListener(this)
                findViewById<LinearLayout>(R.id.eventAlarmGl).setOnClickListener(this)

                // INVISIBLE rather than GONE keeps the icon's space, so group rows stay aligned
                // whether or not deletion is allowed.
                findViewById<ImageView>(R.id.eventDeleteAlarm).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                findViewById<TextView>(R.id.alarmSubEventTypeTv).text =
                    formatAlarmTypes(alarmCfg.alarmType)

                // The zone row, and the combine-mode row inside this branch, appear only when the
                // alarm types include ZoneAlarmAndTamper.
                if (outputInfo?.alarmCfg?.alarmType?.contains(AlarmTypeEnum.ZoneAlarmAndTamper.type) == true) {
                    findViewById<LinearLayout>(R.id.alarmSubSysLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.alarmSubSysTv).text =
                        formatZoneNames(alarmCfg.associateZoneCfg)
                    // The elvis binds tighter than the comparison, so a null zone list counts as
                    // 0. Combine mode shows only with a non-null alarmLogic and at least two
                    // zones. For example, 3 zones with logic "and" show the on text, while 1 zone
                    // hides the row.
                    if (outputInfo?.alarmCfg?.alarmLogic != null && alarmCfg.associateZoneCfg?.size ?: 0 > 1) {
                        findViewById<LinearLayout>(R.id.alarmCombineModeLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.alarmCombineModeTv).text =
                            getString(if ("and"== outputInfo?.alarmCfg?.alarmLogic) R.string.ax2_status_on else R.string.ax2_status_off)
                    } else {
                        findViewById<LinearLayout>(R.id.alarmCombineModeLl).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.alarmSubSysLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.alarmRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, alarmCfg.relayMode)

                // The duration row appears only in Pulse relay mode; a null pulseDuration is
                // formatted as 0. Each branch below repeats this rule with its own row.
                if (alarmCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.alarmPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.alarmPulseDurationTv).text =
                        StringUtils.formatDuration(alarmCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.alarmPulseDurationLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.alarmContactStatusTv).text =
                    OutputModuleStatusEnum.getStatusText(this, alarmCfg.contactStatus)

            } else if (type == ScenarioTypeEnum.Arm.type) {
                // Arm, like Fault below, fills a sub-event type row through
                // formatOutputModuleStatus. Disarm, ClearAlarm and Manual have no such row.
                val armCfg = outInfo.armCfg ?: continue
                findViewById<LinearLayout>(R.id.eventArmGl).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.eventDeleteArm).setOnClickListener(this)
                findViewById<LinearLayout>(R.id.eventArmGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteArm).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                // The arm type is passed to formatOutputModuleStatus, which is not the
                // formatAlarmTypes helper used for alarm types.
                findViewById<TextView>(R.id.armSubEventTypeTv).text = formatOutputModuleStatus(armCfg.armType)
                findViewById<TextView>(R.id.armRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, armCfg.relayMode)

                if (armCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.armPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.armPulseDurationTv).text =
                        StringUtils.formatDuration(armCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.armPulseDurationLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.armContactStatusTv).text =
                    OutputModuleStatusEnum.getStatusText(this, armCfg.contactStatus)

            } else if (type == ScenarioTypeEnum.Disarm.type) {
                val disarmCfg = outInfo.disarmCfg ?: continue
                findViewById<LinearLayout>(R.id.eventDisarmGl).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.eventDisarmGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteDisarm).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteDisarm).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                findViewById<TextView>(R.id.disarmRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, disarmCfg.relayMode)
                if (disarmCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.disarmPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.disarmPulseDurationTv).text =
                        StringUtils.formatDuration(disarmCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.disarmPulseDurationLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.disarmContactStatusTv).text =
                    OutputModuleStatusEnum.getStatusText(this, disarmCfg.contactStatus)

            } else if (type == ScenarioTypeEnum.ClearAlarm.type) {
                val clearAlarmCfg = outInfo.clearAlarmCfg ?: continue
                findViewById<LinearLayout>(R.id.eventClearAlarmGl).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.eventClearAlarmGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteClearAlarm).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteClearAlarm).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                findViewById<TextView>(R.id.clearAlarmRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, clearAlarmCfg.relayMode)

                if (clearAlarmCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.clearAlarmPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.clearAlarmPulseDurationTv).text =
                        StringUtils.formatDuration(clearAlarmCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.clearAlarmPulseDurationLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.clearAlarmContactStatusTv).text =
                    OutputModuleStatusEnum.getStatusText(this, clearAlarmCfg.contactStatus)

            } else if (type == ScenarioTypeEnum.Fault.type) {
                val faultCfg = outInfo.faultCfg ?: continue
                findViewById<LinearLayout>(R.id.eventFaultGl).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.eventFaultGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteFault).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteFault).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                findViewById<TextView>(R.id.faultSubEventTypeTv).text =
                    formatOutputModuleStatus(faultCfg.faultType)

                findViewById<TextView>(R.id.faultRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, faultCfg.relayMode)

                if (faultCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.faultPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.faultPulseDurationTv).text =
                        StringUtils.formatDuration(faultCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.faultPulseDurationLl).visibility = View.GONE
                }

                findViewById<TextView>(R.id.faultContactStatusTv).text =
                    OutputModuleStatusEnum.getStatusText(this, faultCfg.contactStatus)

            } else if (type == ScenarioTypeEnum.Manual.type) {
                // Unlike the other groups, this branch sets relay mode and pulse duration but no
                // contact status text.
                val manualCfg = outInfo.manualCfg ?: continue
                findViewById<LinearLayout>(R.id.eventManualGl).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.eventManualGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteManual).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteManual).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                findViewById<TextView>(R.id.manualRelayModeTv).text =
                    OutputModuleStatusEnum.getStatusText(this, manualCfg.relayMode)

                if (manualCfg.relayMode == OutputModuleStatusEnum.Pulse.status) {
                    findViewById<LinearLayout>(R.id.manualPulseDurationLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.manualPulseDurationTv).text =
                        StringUtils.formatDuration(manualCfg.pulseDuration ?: 0)
                } else {
                    findViewById<LinearLayout>(R.id.manualPulseDurationLl).visibility = View.GONE
                }

            } else if (type == ScenarioTypeEnum.Schedule.type) {
                // scheduleCfg is a list of entries, each with an optional timeSegment. Only
                // indexes 0 and 1 have rows, so any later entries are never shown.
                val scheduleCfg = outInfo.scheduleCfg ?: continue
                findViewById<LinearLayout>(R.id.eventScheduleGl).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.eventDeleteSchedule).setOnClickListener(this)
                findViewById<LinearLayout>(R.id.eventScheduleGl).setOnClickListener(this)
                findViewById<ImageView>(R.id.eventDeleteSchedule).visibility =
                    if (isShowDelView) View.VISIBLE else View.INVISIBLE

                // Each of the first two time segments is shown only when it is enabled
                if (scheduleCfg.size > 0 && scheduleCfg[0].timeSegment?.enabled == true) {
                    findViewById<LinearLayout>(R.id.scheduleTimeOneLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleOneContactStatusLl).visibility = View.VISIBLE

                    // The segment number is passed as the string argument of ax2_time_segment, so
                    // the label reads as segment 1 here and segment 2 below.
                    findViewById<TextView>(R.id.scheduleTimeOneLabelTv).text = getString(R.string.ax2_time_segment, "1")
                    // The range is built as beginTime, a dash, then endTime, taken straight from
                    // the segment's fields.
                    findViewById<TextView>(R.id.scheduleTimeOneTv).text =
                        "${scheduleCfg[0].timeSegment?.beginTime}-${scheduleCfg[0].timeSegment?.endTime}"

                    findViewById<TextView>(R.id.scheduleOneContactStatusTv).text =
                        OutputModuleStatusEnum.getStatusText(this, scheduleCfg[0].timeSegment?.contactStatus)
                } else {
                    findViewById<LinearLayout>(R.id.scheduleTimeOneLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleOneContactStatusLl).visibility = View.GONE
                }

                // The size check keeps index 1 from being read when the schedule has only one
                // entry.
                if (scheduleCfg.size > 1 && scheduleCfg[1].timeSegment?.enabled == true) {
                    findViewById<LinearLayout>(R.id.scheduleTimeTwoLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.scheduleTwoContactStatusLl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.scheduleTimeTwoLabelTv).text = getString(R.string.ax2_time_segment, "2")
                    findViewById<TextView>(R.id.scheduleTimeTwoTv).text =
                        "${scheduleCfg[1].timeSegment?.beginTime}-${scheduleCfg[1].timeSegment?.endTime}"

                    findViewById<TextView>(R.id.scheduleTwoContactStatusTv).text =
                        OutputModuleStatusEnum.getStatusText(this, scheduleCfg[1].timeSegment?.contactStatus)
                } else {
                    findViewById<LinearLayout>(R.id.scheduleTimeTwoLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.scheduleTwoContactStatusLl).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Resets the seven groups to GONE so that a type removed since the last render no longer
     * shows. It must run before the loop, which only ever makes groups visible.
     */
    private fun hideAllEventGroups() {
        findViewById<LinearLayout>(R.id.eventAlarmGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventArmGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventDisarmGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventClearAlarmGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventFaultGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventManualGl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eventScheduleGl).visibility = View.GONE
    }

    /**
     * A null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Delete icons map to deleteScenarioType, and the group rows below map to
            // openAddScenario with the same type constant.
            R.id.eventDeleteAlarm -> deleteScenarioType(ScenarioTypeEnum.Alarm.type)
            R.id.eventDeleteArm -> deleteScenarioType(ScenarioTypeEnum.Arm.type)
            R.id.eventDeleteDisarm -> deleteScenarioType(ScenarioTypeEnum.Disarm.type)
            R.id.eventDeleteClearAlarm -> deleteScenarioType(ScenarioTypeEnum.ClearAlarm.type)
            R.id.eventDeleteFault -> deleteScenarioType(ScenarioTypeEnum.Fault.type)
            R.id.eventDeleteManual -> deleteScenarioType(ScenarioTypeEnum.Manual.type)
            R.id.eventDeleteSchedule -> deleteScenarioType(ScenarioTypeEnum.Schedule.type)

            R.id.eventAlarmGl -> openAddScenario(ScenarioTypeEnum.Alarm.type)
            R.id.eventArmGl -> openAddScenario(ScenarioTypeEnum.Arm.type)
            R.id.eventDisarmGl -> openAddScenario(ScenarioTypeEnum.Disarm.type)
            R.id.eventClearAlarmGl -> openAddScenario(ScenarioTypeEnum.ClearAlarm.type)
            R.id.eventFaultGl -> openAddScenario(ScenarioTypeEnum.Fault.type)
            R.id.eventManualGl -> openAddScenario(ScenarioTypeEnum.Manual.type)
            R.id.eventScheduleGl -> openAddScenario(ScenarioTypeEnum.Schedule.type)

            // Both add rows share request code 13 with the group taps, so onActivityResult handles
            // adding and opening through the same branch.
            R.id.addLinkageEventTypeLl, R.id.addLinkageEventTypeEmptyRl ->
                startActivityForResult(Intent(this, ScenarioAddActivity::class.java), 13)
        }
    }

    /**
     * Returns without a dialog when outputInfo is null. Otherwise it builds a candidate config
     * without the type; outputInfo itself is only reassigned in the save callback.
     */
    private fun deleteScenarioType(type: String) {
        val temp =  outputInfo?.copy() ?: return
        // remove drops only the first matching entry. If the type is not in the list, the
        // candidate keeps the same types and the dialog still appears.
        temp.scenarioType.remove(type)
        showConfirmDeleteDialog(temp, type)
    }

    /**
     * Passes the type under the EXTRA_ACTION_TYPE key. The add row in onClick starts the same
     * activity without this extra.
     */
    private fun openAddScenario(type: String) {
        val intent = Intent(this, ScenarioAddActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_ACTION_TYPE", type)
        startActivityForResult(intent, 13)
    }

    /**
     * The Manual type gets its own delete message; every other type uses the generic confirmation
     * text.
     */
    private fun showConfirmDeleteDialog(temp: OutputInfo, type: String) {
        val delTextId = if (ScenarioTypeEnum.Manual.type == type) R.string.ax2_del_manual_msg else R.string.delete_confirm
        AlertDialog.Builder(this)
            .setMessage(delTextId)
            .setPositiveButton(R.string.hc_public_ok) { dialog, _ ->
                dialog.dismiss()
                // The candidate becomes outputInfo and the screen is redrawn only when
                // saveOutputConfig runs this callback. Cancelling the dialog discards the
                // candidate.
                saveOutputConfig(temp) {
                    outputInfo = temp
                    updateEventViews()
                }
            }
            .setNegativeButton(R.string.hc_public_cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Only request code 13 with RESULT_OK triggers a reload. A cancelled or failed add screen
     * leaves the current list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // Reload the module config from the shared data manager
            outputInfo = Axiom2DataManager.getInstance().outputInfo

            // Redrawing after the reload also updates the scenarioTypes field and whether delete
            // icons show, based on the new type count.
            updateEventViews()
        }
    }

    companion object

    /**
     * Written at the start of each updateEventViews call and read only by its loop. It stays null
     * until the first render.
     */
    private var scenarioTypes: List<String>? = null
}
