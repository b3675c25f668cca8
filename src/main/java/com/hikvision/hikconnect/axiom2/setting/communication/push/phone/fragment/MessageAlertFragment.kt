/*
 * Shows a phone push-message alert screen for an alarm panel, where each event row toggles one
 * flag of the message settings and three rows pick subsystems for arm, disarm and clear-alarm
 * pushes. The capability read at construction decides which rows are visible, and the message
 * settings read at construction supply the checkbox states and receive every edit. A tap flips a
 * checkbox and copies its new state into messageInfo. A subsystem row records the page mode, list
 * and target text view, then starts SelectSubsystemActivity. onActivityResult uses those three
 * fields to store the picked ids and refresh the text, so they must be set before the result
 * returns.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.SelectSubsystemActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.GroupLayout

/**
 * Any click sets hasChanged, which stays true once set, and the content area is shown only while
 * phoneAdvanced.messageEnabled is true.
 */
class MessageAlertFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read once at construction; every toggle and subsystem pick writes into this object, and
     * nothing here reloads it. When it is null, checkboxes still flip but no value is stored.
     */
    private var messageInfo: MessageSendPhoneAdvancedInfo.Message? = null
    /**
     * Null capability makes every capability-driven row and the authorisation group hidden.
     */
    private var messageCap: MessageSendPhoneAdvancedCap.MessageCap? = null
    /**
     * Selection list for the subsystem page currently open; onActivityResult clears and refills it
     * before storing it back.
     */
    private var subsystemIds: ArrayList<Int>? = null
    /**
     * 1 means arm, 2 disarm and 3 clear alarm, matching the branches in onActivityResult; the
     * initial 0 matches none, so a result then stores no list.
     */
    private var subsystemPageMode = 0
    /**
     * Text view whose summary is rewritten after a subsystem pick; it is chosen by the row that
     * launched the picker.
     */
    private var subsystemTv: TextView? = null
    /**
     * Set on every click, including the enable icons and taps on unknown ids, and never reset
     * here, so it reports any interaction rather than a real change of value.
     */
    var hasChanged: Boolean = false
    //region ==================== 生命周期 ====================

    init {
        // Runs at construction, before any view exists, so the screen shows the data held at that
        // moment.
        messageInfo = Axiom2DataManager.getInstance().phoneAdvanced?.message
        // The capability is looked up by the current serial number; a null result leaves
        // messageCap null.
        messageCap = CapabilityManager.getInstance()
            .getPhoneAdvancedCap(Axiom2DataManager.getInstance().serialNo)?.messageCap
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_message_alert_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All rows and both enable icons share onClick, which tells them apart by view id.
        requireView().findViewById<LinearLayout>(R.id.alarmTamperNewLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.hostTamperEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.emergencyEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.exDevTamperEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.medicalEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.gasEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fireEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.operateEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.systemStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.detectorStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.intelligentAlarmLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.exDevStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.armAuthLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.disarmAuthLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.clearArmAuthLl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.messageEnableIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.messageEnableOutIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lifeSecurityLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.systemStatusLl).setOnClickListener(this)

        // The zone flag wins whenever it is non-null, and the legacy flag is used only when it is
        // null: zone=false with legacy=true gives false and the row is hidden, while zone=null
        // with legacy=true shows it.
        val newAlarmTamperSwitchOn =
            (messageCap?.zoneAlarmTamperEnabled ?: messageCap?.alarmTamperEnabled) == true
        requireView().findViewById<LinearLayout>(R.id.alarmTamperNewLl).visibility =
            if (newAlarmTamperSwitchOn) View.VISIBLE else View.GONE
        // The label is replaced only when the row is visible.
        if (newAlarmTamperSwitchOn){
            requireView().findViewById<TextView>(R.id.alarmTamperNewTv).setText(R.string.ax2_alarm_tamper_push)
        }
        requireView().findViewById<LinearLayout>(R.id.exDevTamperEventLl).visibility =
            if (messageCap?.exDevTamperEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.hostTamperEventLl).visibility =
            if (messageCap?.hostTamperEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.emergencyEventLl).visibility =
            if (messageCap?.emergencyEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.medicalEventLl).visibility =
            if (messageCap?.medicalEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.gasEventLl).visibility =
            if (messageCap?.gasEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.fireEventLl).visibility =
            if (messageCap?.fireEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.operateEventLl).visibility =
            if (messageCap?.operateEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.systemStatusEventLl).visibility =
            if (messageCap?.hostStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.detectorStatusEventLl).visibility =
            if (messageCap?.detectorStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.intelligentAlarmLl).visibility =
            if (messageCap?.intelligentAlarmEnable == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.exDevStatusEventLl).visibility =
            if (messageCap?.exDevStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lifeSecurityLl).visibility =
            if (messageCap?.lifeSecurityEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.systemStatusLl).visibility =
            if (messageCap?.systemStatusEnabled == true) View.VISIBLE else View.GONE
        // Each of these three rows depends only on whether the capability entry exists, not on its
        // contents, so even an empty entry shows the row.
        requireView().findViewById<LinearLayout>(R.id.armAuthLl).visibility =
            if (messageCap?.arm == null) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.disarmAuthLl).visibility =
            if (messageCap?.disarm == null) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.clearArmAuthLl).visibility =
            if (messageCap?.clearAlarm == null) View.GONE else View.VISIBLE
        // The whole authorisation group is hidden only when all three entries are absent;
        // otherwise it stays visible with just the present rows.
        if (messageCap?.arm == null && messageCap?.disarm == null && messageCap?.clearAlarm == null) {
            requireView().findViewById<GroupLayout>(R.id.authSettingGl).visibility = View.GONE
        }

        // Runs last, after every row's visibility is set, and fills the checkboxes when message
        // pushes are enabled.
        updateContentVisibility()
    }

    //endregion

    override fun onClick(v: View?) {
        // Set before the id switch, so it is true even when no branch matches.
        hasChanged = true
        when (v?.id) {
            R.id.exDevTamperEventLl -> {
                // The checkbox is flipped first and its new state is then copied into messageInfo;
                // each toggle row below follows the same order, with the checkbox as the source of
                // the stored value.
                requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked
                messageInfo?.exDevTamperEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked
            }
            R.id.alarmTamperNewLl -> {
                requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                // Write to the zone field when the device reports it or no legacy field, as the
                // checkbox reads it first; else to the legacy field
                if (messageInfo?.zoneAlarmTamperEnabled != null || messageInfo?.alarmTamperEnabled == null) {
                    // When both fields are null the zone field receives the value, so later reads
                    // at updateCheckBoxes pick it first.
                    messageInfo?.zoneAlarmTamperEnabled =
                        requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                } else {
                    messageInfo?.alarmTamperEnabled =
                        requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                }
            }
            R.id.hostTamperEventLl -> {
                requireView().findViewById<CheckBox>(R.id.hostTamperEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked
                messageInfo?.hostTamperEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked
            }
            R.id.emergencyEventLl -> {
                requireView().findViewById<CheckBox>(R.id.emergencyEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked
                messageInfo?.emergencyEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked
            }
            R.id.medicalEventLl -> {
                requireView().findViewById<CheckBox>(R.id.medicalEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked
                messageInfo?.medicalEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked
            }
            R.id.gasEventLl -> {
                requireView().findViewById<CheckBox>(R.id.gasEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked
                messageInfo?.gasEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked
            }
            R.id.fireEventLl -> {
                requireView().findViewById<CheckBox>(R.id.fireEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked
                messageInfo?.fireEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked
            }
            R.id.operateEventLl -> {
                requireView().findViewById<CheckBox>(R.id.operateEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked
                messageInfo?.operateEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked
            }
            R.id.systemStatusEventLl -> {
                requireView().findViewById<CheckBox>(R.id.systemStatusEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked
                // This row writes hostStatusEventEnabled, the field its capability check also
                // uses, while systemStatusLl further down writes systemStatusEnabled.
                messageInfo?.hostStatusEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked
            }
            R.id.detectorStatusEventLl -> {
                requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked
                messageInfo?.detectorStatusEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked
            }
            R.id.intelligentAlarmLl -> {
                requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked
                messageInfo?.intelligentAlarmEnable =
                    requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked
            }
            R.id.exDevStatusEventLl -> {
                requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked
                messageInfo?.exDevStatusEventEnabled =
                    requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked
            }
            R.id.lifeSecurityLl -> {
                requireView().findViewById<CheckBox>(R.id.lifeSecurityCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked
                messageInfo?.lifeSecurityEnabled =
                    requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked
            }
            R.id.systemStatusLl -> {
                requireView().findViewById<CheckBox>(R.id.systemStatusCb)
                    .isChecked =
                    !requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked
                messageInfo?.systemStatusEnabled =
                    requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked
            }
            R.id.armAuthLl -> {
                // Mode 1 with the current arm list; onActivityResult writes the result back to arm
                // for this mode.
                startSubsystemSelect(
                    1,
                    messageInfo?.arm
                )
                // Setting the target after the activity starts is enough, because the result only
                // arrives after this handler returns.
                subsystemTv = requireView().findViewById(R.id.armAuthTv)
            }
            R.id.disarmAuthLl -> {
                startSubsystemSelect(
                    2,
                    messageInfo?.disarm
                )
                subsystemTv = requireView().findViewById(R.id.disarmAuthTv)
            }
            R.id.clearArmAuthLl -> {
                startSubsystemSelect(
                    3,
                    messageInfo?.clearAlarm
                )
                subsystemTv = requireView().findViewById(R.id.clearArmAuthTv)
            }
            R.id.messageEnableIv -> {
                // messageEnableIv turns pushes off and messageEnableOutIv turns them on; both then
                // re-run the content visibility check.
                saveMessageEnabled(false)
            }
            R.id.messageEnableOutIv -> {
                saveMessageEnabled(true)
            }
        }
    }

    private fun startSubsystemSelect(pageMode: Int, subsystemList: List<Int>?) {
        // The same list object is kept so that onActivityResult can refill it in place, which
        // writes the picked subsystems straight back into messageInfo. A null list is replaced by
        // a new one, which onActivityResult stores in messageInfo.
        subsystemPageMode = pageMode
        // A non-ArrayList or null list is copied into a new ArrayList, and a null list becomes an
        // empty one.
        subsystemIds = subsystemList as? ArrayList<Int> ?: ArrayList(subsystemList.orEmpty())
        val subsystemSelectIntent = Intent(context, SelectSubsystemActivity::class.java)
        // The picker receives the current ids so it can preselect them, plus the page mode under
        // its own key.
        subsystemSelectIntent.putIntegerArrayListExtra(
            "com.hikvision.hikconnect.EXTRA_SUBSYS_LIST",
            subsystemIds
        )
        subsystemSelectIntent.putExtra(
            "com.hikvision.hikconnectEXTRA_PAGE_MODE",
            pageMode
        )
        // The result comes back to onActivityResult under RQ_SUBSYSTEM_SELECT.
        startActivityForResult(subsystemSelectIntent, RQ_SUBSYSTEM_SELECT)
    }

    private fun updateContentVisibility() {
        // This reads phoneAdvanced with a safe call, as saveMessageEnabled does.
        // Checkboxes are synced only when the content is shown, and they are refreshed from
        // messageInfo each time it is shown again.
        if (Axiom2DataManager.getInstance().phoneAdvanced?.messageEnabled == true) {
            requireView().findViewById<ScrollView>(R.id.contentSv).visibility = View.VISIBLE
            updateCheckBoxes()
        } else {
            requireView().findViewById<ScrollView>(R.id.contentSv).visibility = View.GONE
        }
    }

    private fun saveMessageEnabled(enabled: Boolean) {
        // When phoneAdvanced is null the write is skipped, the following check sees no true value,
        // and the content stays hidden.
        Axiom2DataManager.getInstance().phoneAdvanced?.messageEnabled = enabled
        updateContentVisibility()
    }

    private fun updateCheckBoxes() {

        // Same precedence as the visibility check in onViewCreated: zone=null with legacy=true
        // checks the box, while zone=false with legacy=true leaves it unchecked.
        val newAlarmTamperCheckEnable = messageInfo?.zoneAlarmTamperEnabled ?: messageInfo?.alarmTamperEnabled
        requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb)
            .isChecked = newAlarmTamperCheckEnable == true
        requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb)
            .isChecked = messageInfo?.exDevTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.hostTamperEventCb)
            .isChecked = messageInfo?.hostTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.emergencyEventCb)
            .isChecked = messageInfo?.emergencyEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.medicalEventCb)
            .isChecked = messageInfo?.medicalEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.gasEventCb)
            .isChecked = messageInfo?.gasEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.fireEventCb)
            .isChecked = messageInfo?.fireEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.operateEventCb)
            .isChecked = messageInfo?.operateEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusEventCb)
            .isChecked = messageInfo?.hostStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb)
            .isChecked = messageInfo?.detectorStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb)
            .isChecked = messageInfo?.intelligentAlarmEnable == true
        requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb)
            .isChecked = messageInfo?.exDevStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.lifeSecurityCb)
            .isChecked = messageInfo?.lifeSecurityEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusCb)
            .isChecked = messageInfo?.systemStatusEnabled == true

        // The subsystem summaries are rebuilt from messageInfo, so they match whatever the last
        // pick stored.
        requireView().findViewById<TextView>(R.id.armAuthTv).text =
            buildSubsystemText(messageInfo?.arm)
        requireView().findViewById<TextView>(R.id.disarmAuthTv).text =
            buildSubsystemText(messageInfo?.disarm)
        requireView().findViewById<TextView>(R.id.clearArmAuthTv).text =
            buildSubsystemText(messageInfo?.clearAlarm)

    }

    // region ==================== onActivityResult ====================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here and leaves subsystemIds, messageInfo and the
        // summary text unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            RQ_SUBSYSTEM_SELECT -> {
                // The ids are read back as an int array; when data or the extra is absent the
                // value is null.
                val selectSubsystemList =
                    data?.getIntArrayExtra("com.hikvision.hikconnect.EXTRA_SUBSYS_LIST")
                // subsystemIds may be the very list held by messageInfo, so clearing it empties
                // the stored selection at once; with a null extra the selection ends up empty.
                subsystemIds?.clear()
                if (selectSubsystemList != null) {
                    subsystemIds?.addAll(selectSubsystemList.toMutableList())
                }
                when (subsystemPageMode) {
                    // Assigning the list is what stores a selection that started as null or as a
                    // copied list; for a reused list it is the same object again.
                    1 -> messageInfo?.arm = subsystemIds
                    2 -> messageInfo?.disarm = subsystemIds
                    3 -> messageInfo?.clearAlarm = subsystemIds
                }
                // Example: ids [1, 3] give the format applied to 1, then ", ", then the format
                // applied to 3.
                subsystemTv?.text = buildSubsystemText(subsystemIds)
            }
        }
    }

    /**
     * Each id is formatted with subsystem_name_format and followed by ", ", and the trailing
     * separator is then cut off.
     */
    private fun buildSubsystemText(subsystemIdList: List<Int>?): String {
        val sb = StringBuilder()
        subsystemIdList?.forEach {
            sb.append(
                getString(
                    R.string.subsystem_name_format,
                    it
                )
            )
            sb.append(", ")
        }
        return if (sb.isNotEmpty()) {
            // Drops the last two characters, which are the final ", "; for [2] the result is just
            // the formatted name for 2.
            sb.substring(0, sb.length - 2)
        } else ""
    }

    //endregion
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The only request code handled in onActivityResult; results with any other code are
         * ignored.
         */
        private const val RQ_SUBSYSTEM_SELECT = 11
    }

}
