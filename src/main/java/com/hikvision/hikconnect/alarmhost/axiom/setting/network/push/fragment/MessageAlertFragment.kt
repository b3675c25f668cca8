/*
 * Lets the user choose which event types trigger message alerts and which subsystems apply to arm,
 * disarm and alarm-clear messages, by editing a message configuration held in memory. When the
 * fragment is built, it reads the current configuration and the device capability set once from
 * singleton managers. onViewCreated hides every row the capability set does not offer;
 * refreshContentVisibility then shows the list, and binds checkbox states, only while messages are
 * enabled. A click on a row flips its checkbox, writes the new state into messageConfig and marks
 * userChanged. The three subsystem rows open a selector activity, and onActivityResult uses the
 * selectorPageMode and activeStatusView remembered at click time to decide which field and which
 * label to update.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment

import android.app.Activity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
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
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.SelectSubsystemActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

/**@Description : 短信报警
 *
 */
class MessageAlertFragment : BaseAxiomFragment(), View.OnClickListener {

    /**
     * Event toggles and subsystem lists being edited. This is null when the data manager had no
     * phone-advanced data at construction; in that case each toggle still flips its checkbox but
     * stores nothing.
     */
    private var messageConfig: MessageSendPhoneAdvancedInfo.Message?
    private var messageCap: MessageSendPhoneAdvancedCap.MessageCap?
    var userChanged = false

    /**
     * Runs once per instance, so configuration or capabilities loaded into the managers after the
     * fragment is built are not seen. messageCap only decides which rows are visible, while
     * messageConfig holds the values that are read and written.
     */
    init {
        messageConfig = Axiom2DataManager.getInstance().getPhoneAdvanced()?.message
        messageCap =
            CapabilityManager.getInstance().getPhoneAdvancedCap(AxiomHubDataManager.getInstance().getDeviceSerial())?.messageCap
    }

    /**
     * Working list for the selector that is open. It may be the very list held in messageConfig,
     * so clearing it in onActivityResult empties that field too before it is refilled.
     */
    private var selectedSubsystems: ArrayList<Int>? = null
    /**
     * 1 means arm, 2 disarm and 3 clearAlarm, as set in onClick. It stays 0 until a selector has
     * been opened, and with 0 onActivityResult assigns no field.
     */
    private var selectorPageMode = 0
    /**
     * Label of the row whose selector was opened last; it is rewritten with the names that come
     * back.
     */
    private var activeStatusView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every row and both enable icons send their clicks to onClick, which dispatches on the
        // view id. Rows hidden with GONE keep their listener but cannot be tapped.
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
        // The elvis operator falls back only on null. With zoneAlarmTamperEnabled null and
        // alarmTamperEnabled true the row shows, but zoneAlarmTamperEnabled false hides it
        // whatever alarmTamperEnabled says.
        val alarmTamperEnabled =
            messageCap?.zoneAlarmTamperEnabled ?: messageCap?.alarmTamperEnabled
        // A null capability set makes both values null, so == true hides the row. The same rule
        // hides every boolean-gated row below when messageCap is null.
        val alarmTamperVisible = alarmTamperEnabled == true
        requireView().findViewById<LinearLayout>(R.id.alarmTamperNewLl).visibility =
            if (alarmTamperVisible) View.VISIBLE else View.GONE
        if (alarmTamperVisible) {
            requireView().findViewById<TextView>(R.id.alarmTamperNewTv).setText(R.string.alarm_tamper_push)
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
        // These three rows depend only on whether the capability lists exist, not on what they
        // contain, so an empty list still shows its row.
        requireView().findViewById<LinearLayout>(R.id.armAuthLl).visibility =
            if (messageCap?.arm != null) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.disarmAuthLl).visibility =
            if (messageCap?.disarm != null) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.clearArmAuthLl).visibility =
            if (messageCap?.clearAlarm != null) View.VISIBLE else View.GONE
        // Runs after all rows are configured. It hides the whole list unless messages are enabled,
        // and binds checkbox states only in that case.
        refreshContentVisibility()
    }

    /**
     * userChanged becomes true on any click, including the enable icons and selector rows whose
     * selector is later cancelled. This class never resets it back to false.
     */
    override fun onClick(v: View?) {
        userChanged = true
        when (v?.id) {
            R.id.exDevTamperEventLl -> {
                // Each toggle row follows one pattern: flip the checkbox, then copy its new state
                // into the matching field. The value written is therefore whatever the checkbox
                // now shows.
                with(requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.exDevTamperEventEnabled = isChecked
                }
            }

            R.id.alarmTamperNewLl -> {
                with(requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb)) {
                    isChecked = !isChecked
                    // The device reports tamper under either alarmTamperEnabled or
                    // zoneAlarmTamperEnabled; the toggle writes to zoneAlarmTamperEnabled when that
                    // field exists or neither exists, and to alarmTamperEnabled otherwise.
                    if (messageConfig?.zoneAlarmTamperEnabled != null || messageConfig?.alarmTamperEnabled == null) {
                        messageConfig?.zoneAlarmTamperEnabled = isChecked
                    } else {
                        messageConfig?.alarmTamperEnabled = isChecked
                    }
                }
            }

            R.id.hostTamperEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.hostTamperEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.hostTamperEventEnabled = isChecked
                }
            }

            R.id.emergencyEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.emergencyEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.emergencyEventEnabled = isChecked
                }
            }

            R.id.medicalEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.medicalEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.medicalEventEnabled = isChecked
                }
            }

            R.id.gasEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.gasEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.gasEventEnabled = isChecked
                }
            }

            R.id.fireEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.fireEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.fireEventEnabled = isChecked
                }
            }

            R.id.operateEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.operateEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.operateEventEnabled = isChecked
                }
            }

            R.id.systemStatusEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.systemStatusEventCb)) {
                    isChecked = !isChecked
                    // The system status event row writes hostStatusEventEnabled, the same field
                    // its capability check in onViewCreated reads.
                    messageConfig?.hostStatusEventEnabled = isChecked
                }
            }

            R.id.detectorStatusEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.detectorStatusEventEnabled = isChecked
                }
            }

            R.id.intelligentAlarmLl -> {
                with(requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb)) {
                    isChecked = !isChecked
                    messageConfig?.intelligentAlarmEnable = isChecked
                }
            }

            R.id.exDevStatusEventLl -> {
                with(requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb)) {
                    isChecked = !isChecked
                    messageConfig?.exDevStatusEventEnabled = isChecked
                }
            }

            R.id.lifeSecurityLl -> {
                with(requireView().findViewById<CheckBox>(R.id.lifeSecurityCb)) {
                    isChecked = !isChecked
                    messageConfig?.lifeSecurityEnabled = isChecked
                }
            }

            R.id.systemStatusLl -> {
                with(requireView().findViewById<CheckBox>(R.id.systemStatusCb)) {
                    isChecked = !isChecked
                    messageConfig?.systemStatusEnabled = isChecked
                }
            }

            R.id.armAuthLl ->{
                openSubsystemSelector(1, messageConfig?.arm)
                // This is assigned after startActivityForResult returns. The result arrives later
                // through onActivityResult, so the label is already set by the time it is needed.
                activeStatusView = requireView().findViewById<TextView>(R.id.armAuthTv)
            }
            R.id.disarmAuthLl ->{
                openSubsystemSelector(2, messageConfig?.disarm)
                activeStatusView = requireView().findViewById<TextView>(R.id.disarmAuthTv)
            }
            R.id.clearArmAuthLl ->{
                openSubsystemSelector(3, messageConfig?.clearAlarm)
                activeStatusView = requireView().findViewById<TextView>(R.id.clearArmAuthTv)
            }

            // messageEnableIv turns messages off and messageEnableOutIv turns them on. Each one
            // rewrites messageEnabled and then refreshes the list's visibility.
            R.id.messageEnableIv -> {
                saveMessageEnabled(false)

            }
            R.id.messageEnableOutIv -> {
                saveMessageEnabled(true)
            }
        }
    }

    private fun openSubsystemSelector(pageMode: Int, list: List<Int>?) {
        // The cast keeps a reference to the config's own list rather than a copy, which is what
        // lets the result handler edit messageConfig in place; a null list or a list that is not
        // an ArrayList is replaced by a new list, which the result handler stores in messageConfig.
        selectorPageMode = pageMode
        selectedSubsystems = list as? ArrayList<Int> ?: ArrayList(list.orEmpty())
        val intent = Intent(context, SelectSubsystemActivity::class.java)
        // The current selection is sent under the key name that onActivityResult reads back. The
        // page mode tells the selector which action it is choosing subsystems for.
        intent.putIntegerArrayListExtra(
            "com.hikvision.hikconnect.EXTRA_SUBSYS_LIST",
            selectedSubsystems
        )
        intent.putExtra("com.hikvision.hikconnectEXTRA_PAGE_MODE", pageMode)
        // Request code 11 is the only code onActivityResult acts on.
        startActivityForResult(intent, 11)
    }

    private fun refreshContentVisibility() {
        // Read from the data manager on every call rather than cached, so the write in
        // saveMessageEnabled shows up at once. Both null and false count as disabled.
        val enabled = Axiom2DataManager.getInstance().getPhoneAdvanced()?.messageEnabled == true
        if (enabled){
            requireView().findViewById<ScrollView>(R.id.contentSv).visibility = View.VISIBLE
            // Binding again on every show means that turning messages back on redraws all
            // checkboxes and labels from messageConfig.
            bindCheckBoxes()
        }else{
            requireView().findViewById<ScrollView>(R.id.contentSv).visibility = View.GONE
        }
    }

    private fun saveMessageEnabled(enabled: Boolean) {
        // If getPhoneAdvanced returns null, nothing is stored. The refresh that follows then keeps
        // the list hidden even when enabled is true.
        val advance = Axiom2DataManager.getInstance().getPhoneAdvanced()
        advance?.messageEnabled = enabled
        refreshContentVisibility()
    }

    private fun bindCheckBoxes() {
        // Reading prefers zoneAlarmTamperEnabled, as does the toggle in onClick.
        requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked = (messageConfig?.zoneAlarmTamperEnabled ?: messageConfig?.alarmTamperEnabled) == true
        // A null field shows as unchecked, because == true turns null into false.
        requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked = messageConfig?.exDevTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked = messageConfig?.hostTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked = messageConfig?.emergencyEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked = messageConfig?.medicalEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked = messageConfig?.gasEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked = messageConfig?.fireEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked = messageConfig?.operateEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked = messageConfig?.hostStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked = messageConfig?.detectorStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked = messageConfig?.intelligentAlarmEnable == true
        requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked = messageConfig?.exDevStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked = messageConfig?.lifeSecurityEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked = messageConfig?.systemStatusEnabled == true
        // Labels list the chosen subsystems by name; a missing list shows as an empty label.
        requireView().findViewById<TextView>(R.id.armAuthTv).text = buildSubsystemNames(messageConfig?.arm)
        requireView().findViewById<TextView>(R.id.disarmAuthTv).text = buildSubsystemNames(messageConfig?.disarm)
        requireView().findViewById<TextView>(R.id.clearArmAuthTv).text = buildSubsystemNames(messageConfig?.clearAlarm)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed selector leaves selectedSubsystems, messageConfig and the label
        // untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 11) {
            val result = data?.getIntArrayExtra("com.hikvision.hikconnect.EXTRA_SUBSYS_LIST")
            // Clearing first makes the result replace the old list rather than merge with it. A
            // returned [2] over a previous [1, 3] leaves [2], and a null result leaves an empty
            // list, which is then stored.
            selectedSubsystems?.clear()
            if (result != null) {
                selectedSubsystems?.addAll(result.toMutableList())
            }
            // The field is given the working list itself, so later edits through
            // selectedSubsystems reach the same field until the next selector opens.
            when (selectorPageMode) {
                1 -> messageConfig?.arm = selectedSubsystems
                2 -> messageConfig?.disarm = selectedSubsystems
                3 -> messageConfig?.clearAlarm = selectedSubsystems
            }
            // Uses the label chosen at click time, so the row that opened the selector is the one
            // redrawn.
            activeStatusView?.text = buildSubsystemNames(selectedSubsystems)
        }
    }

    /**
     * Each id is formatted with subsystem_name_format and followed by a comma and a space, and the
     * final two characters are dropped at the end. For [1, 4], the builder holds both formatted
     * names, each followed by ", ", and substring removes the last ", ". A null or empty list
     * leaves the builder empty and gives an empty string.
     */
    private fun buildSubsystemNames(list: List<Int>?): String {
        val builder = StringBuilder()
        list?.forEach {
            builder.append(getString(R.string.subsystem_name_format, it))
            builder.append(", ")
        }
        return when {
            builder.isNotEmpty() -> builder.substring(0, builder.length - 2)
            else -> ""
        }
    }

    companion object
}
