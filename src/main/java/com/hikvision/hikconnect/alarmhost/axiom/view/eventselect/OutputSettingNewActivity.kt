/*
 * Edits one alarm-hub output: its name, its output delay or constant-output switch, and the
 * linkage events that drive it (zone, alarm, arming, disarming, manual control). The
 * OutputItemInfo read from the intent is the shared state: onCreate draws it, click handlers open
 * pickers, dialogs or child screens, and their results become edits sent to
 * OutputSettingNewPresenter. The View callbacks write the values they receive into outputItem and
 * redraw the affected rows. Child screens are matched to their results by request code, and on
 * back the edited item is returned to the caller with RESULT_OK.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view.eventselect

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.OutputSubtypeActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.AlarmTimePickerBuilder
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneListNewActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputSubtypeEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.util.ArrayList

class OutputSettingNewActivity : BaseAxiomActivity(), View.OnClickListener, OnOptionsSelectListener, OutputSettingNewContract.View,
    ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Request code for the rename screen; its result carries the new name under the wireless
     * device name key.
     */
    private val firstRequestCode = 1
    /**
     * Request code for the zone list screen; the other child screens use the literal codes 4, 5,
     * 6, 7 and 15 handled in onActivityResult.
     */
    private val secondRequestCode = 2

    /**
     * Together with hasControlAccess this gates every click in onClick(View): a limited user who
     * is not admin gets a no-permission toast and nothing else runs.
     */
    private var hasLimitedAccess: Boolean = false
    private var hasControlAccess: Boolean = false
    /**
     * Output being edited, read from the intent in onCreate; when it is null no presenter is made
     * and the screen is not filled in. The View callbacks write into its info, so onBackPressed
     * returns the edited item.
     */
    private var outputItem: OutputItemInfo? = null
    /**
     * Built on the first delay click from the capability range, then reused for every later click.
     */
    private var durationPicker: OptionsPickerView<String>? = null
    /**
     * Created only in onCreate and only when outputItem is present; every call goes through ?. so
     * it does nothing without an item.
     */
    private var presenter: OutputSettingNewPresenter? = null

    /**
     * Sheet callback from the add-linkage dialog: the new linkage list is the types already linked
     * plus the picked one, and it goes to the presenter whole; with no item the list starts empty.
     */
    override fun onClick(dialog: Int) {
        val outputItem = outputItem
        val selectedLinkage = outputItem?.info?.LinkageList?.map { it.linkage }?.toMutableList() ?: ArrayList()
        // The sheet's rows are the capability's options in their order, so the index picks one.
        linkageOptions?.getOrNull(dialog)?.let { selectedLinkage.add(it) }
        presenter?.setLinkageEvent(selectedLinkage)
    }

    /**
     * Stores the alarm minor types on the ALARM linkage entry and redraws the sub-type label from
     * them.
     */
    override fun showAlarmMinorType(data: List<String>) {
        val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ALARM.value }
        event?.alarmMinorType = data
        showAlarmSubTypes(event?.alarmMinorType)
    }

    /**
     * The three subsystem callbacks share one pattern: the list is written to the matching linkage
     * entry (ARMING here, DISARMING and ALARM below) and shown in that group's subsystem text
     * view.
     */
    override fun showArmingSubSystem(data: List<Int>) {
        val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ARMING.value }
        event?.subSystem = data
        showSubSystemNames(event?.subSystem, findViewById<TextView>(R.id.armSubSysTv))
    }

    override fun showDisarmingSubSystem(data: List<Int>) {
        val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.DISARMING.value }
        event?.subSystem = data
        showSubSystemNames(event?.subSystem, findViewById<TextView>(R.id.disarmSubSysTv))
    }

    override fun showAlarmSubSystem(data: List<Int>) {
        val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ALARM.value }
        event?.subSystem = data
        showSubSystemNames(event?.subSystem, findViewById<TextView>(R.id.alarmSubSysTv))
    }

    /**
     * Replaces the whole linkage list and rebuilds every event group, since adding or deleting a
     * type changes which groups are visible.
     */
    override fun showLinkageEvents(data: List<LinkageEventType>) {
        outputItem?.info?.LinkageList = data
        showLinkageEventGroups()
    }

    /**
     * Besides updating the model, the name label and the title, sets the activity result at once
     * with the edited item.
     */
    override fun showName(name: String?) {
        outputItem?.info?.name = name
        findViewById<TextView>(R.id.device_name).text = name
        findViewById<TitleBar>(R.id.title_bar).setTitle(name)
        val intent = Intent()
        intent.putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", outputItem)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Flips the durationConstOutputEnable held in outputItem rather than taking it from an
     * argument, then stores the duration; when on, the delay row hides, when off it shows the
     * duration formatted by StringUtils.formatDuration, with null shown as 0.
     */
    override fun showDuration(duration: Int) {
        outputItem?.info?.durationConstOutputEnable = !(outputItem?.info?.durationConstOutputEnable ?: false)
        outputItem?.info?.duration = duration
        if (outputItem?.info?.durationConstOutputEnable == true) {
            findViewById<ImageButton>(R.id.itbn_switch).setImageResource(R.drawable.autologin_on)
            findViewById<LinearLayout>(R.id.ly_time).visibility = GONE
        } else {
            findViewById<ImageButton>(R.id.itbn_switch).setImageResource(R.drawable.autologin_off)
            findViewById<LinearLayout>(R.id.ly_time).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_time).text = StringUtils.formatDuration(outputItem?.info?.duration ?: 0)
        }
    }

    /**
     * Writes the zone ids onto the ZONE entry and redraws the zone names from the given list.
     */
    override fun showZoneEvents(data: List<Int>) {
        val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ZONE.value }
        event?.zoneEvent = data
        showZoneNames(data)
    }

    /**
     * Stores a new delay without touching the constant-output flag; null is displayed as 0.
     */
    override fun showDurationValue(duration: Int?) {
        outputItem?.info?.duration = duration
        findViewById<TextView>(R.id.tv_time).text = StringUtils.formatDuration(duration ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_output_setting_new)
        // Everything after the listener setup depends on this extra; without it no presenter is
        // made and the views keep their layout defaults.
        outputItem = intent.getSerializableExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM") as OutputItemInfo?
        hasLimitedAccess = AxiomHubDataManager.getInstance().isLimited()
        hasControlAccess = AxiomHubDataManager.getInstance().isAdmin()
        // Every clickable row routes to onClick(View), which dispatches on the view id.
        findViewById<LinearLayout>(R.id.ly_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_device_name).setOnClickListener(this)
        findViewById<ImageButton>(R.id.itbn_switch).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.addLinkageEventTypeLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.eventDeleteAlarm).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.alarmSubEventTypeLl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.alarmSubSysLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.eventDeleteArm).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.armSubSysLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.eventDeleteDisarmIv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.disarmSubSysLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.eventDeleteManualCtrl).setOnClickListener(this)
        findViewById<ImageView>(R.id.eventDeleteZone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.zoneZoneLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.stautsManualCtrlIv).setOnClickListener(this)
        outputItem?.let { item ->
            presenter = OutputSettingNewPresenter(this@OutputSettingNewActivity, item.info?.id ?: 0, outputItem?.info ?: OutputInfo())
            // Falls back to relay_name_format filled with the id (0 when missing) only when the
            // name is null; an empty name is shown as it is.
            findViewById<TitleBar>(R.id.title_bar).setTitle(
                if (item.info?.name != null) item.info?.name else getString(R.string.relay_name_format, item.info?.id ?: 0)
            )
            findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener { onBackPressed() })
            findViewById<TextView>(R.id.device_name).text =
                if (item.info?.name != null) item.info?.name else getString(R.string.relay_name_format, item.info?.id ?: 0)
            // The settings arrow shows only when the capability gives a name range, matching the
            // rename click, which returns early without one.
            findViewById<ImageView>(R.id.setting_icon).visibility = if (item.capInfo?.name != null) VISIBLE else GONE
            val info = item.info
            // The constant-output switch and its tip appear only when the capability's option text
            // contains "true"; while the switch is on, the delay row is hidden.
            if (item.capInfo?.durationConstOutputEnable?.opt?.contains("true") == true) {
                findViewById<LinearLayout>(R.id.ly_switch).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_continue_output_tip).visibility = VISIBLE
                if (info?.durationConstOutputEnable == true) {
                    findViewById<ImageButton>(R.id.itbn_switch).setImageResource(R.drawable.autologin_on)
                    findViewById<LinearLayout>(R.id.ly_time).visibility = GONE
                } else {
                    findViewById<ImageButton>(R.id.itbn_switch).setImageResource(R.drawable.autologin_off)
                    findViewById<LinearLayout>(R.id.ly_time).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_time).text = StringUtils.formatDuration(info?.duration ?: 0)
                }
            } else {
                // Without that option only the delay row shows, and its text is not set here.
                findViewById<LinearLayout>(R.id.ly_switch).visibility = GONE
                findViewById<TextView>(R.id.tv_continue_output_tip).visibility = GONE
                findViewById<LinearLayout>(R.id.ly_time).visibility = VISIBLE
            }
            // Called last so its arm/disarm check can hide the tip shown above.
            showLinkageEventGroups()
        }
    }

    override fun onClick(v: View?) {
        if (hasLimitedAccess && !hasControlAccess) {
            showToast(R.string.no_permission)
            return
        }
        when (v?.id) {
            R.id.ly_time -> {
                // A max under 3600 seconds gives minute and second columns, otherwise hour, minute
                // and second columns; onOptionsSelect uses the same 3600 split to read the
                // selection back.
                if (durationPicker == null) {
                    val range = outputItem?.capInfo?.duration
                    // A missing range is treated as a max of 0, which takes the minute-second
                    // branch.
                    val maxTime = range?.max ?: 0
                    durationPicker = if (maxTime < 3600) {
                        AlarmTimePickerBuilder()
                            .initWithContext(this)
                            .buildMinuteSecondOptions(maxTime)
                            .setSelectedPosition(1, 1)
                            .setTitle(getString(R.string.output_delay))
                            .setOnSelectListener(this)
                            .build()
                    } else {
                        AlarmTimePickerBuilder()
                            .initWithContext(this)
                            .buildHourMinuteSecondOptions(maxTime)
                            .setInitialSelection(0, 1, 1)
                            .setOnSelectListener(this)
                            .setTitle(getString(R.string.output_delay))
                            .build()
                    }
                }
                durationPicker?.show()
            }

            R.id.ly_device_name -> {
                // With no name capability the click does nothing; otherwise the rename screen gets
                // the allowed length range and the current name.
                val range = outputItem?.capInfo?.name ?: return
                val intent = Intent(this@OutputSettingNewActivity, ModifyNameActivity::class.java)
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", range.min)
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", range.max)
                intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", outputItem?.info?.name)
                startActivityForResult(intent, firstRequestCode)
            }

            R.id.itbn_switch -> {
                // Each save path sets its own pendingAction first (1 name, 2 zones, 6 switch, 7
                // delay), then edits the result of copy() on the presenter's outputInfo and passes
                // it to saveOutputInfo.
                presenter?.let {
                    it.pendingAction = 6
                    it.outputInfo.let { info ->
                        val copy: OutputInfo = info.copy()
                        copy.durationConstOutputEnable = !copy.durationConstOutputEnable
                        // switching constant output off with no delay falls back to 60 seconds
                        if (!copy.durationConstOutputEnable && copy.duration != null && copy.duration == 0) {
                            copy.duration = 60
                        }
                        it.saveOutputInfo(copy)
                    }
                }
            }

            R.id.addLinkageEventTypeLl -> {
                // The sheet lists every linkage type the capability offers, in its own order, so
                // onClick(Int) can map a row index back to linkageOptions.
                val actionSheetDialog = ActionSheetDialog(this@OutputSettingNewActivity).build()
                actionSheetDialog.setTitle(R.string.link_event_type)
                val hasList = outputItem?.info?.LinkageList?.map { it.linkage }
                if (linkageOptions == null) {
                    // Built once from the capability's comma-separated option text, keeping only
                    // values LinkageType recognises; three values with one unknown leave two rows.
                    linkageOptions = outputItem?.capInfo?.LinkageList?.linkage?.opt?.split(",")
                        ?.filter { LinkageType.getLinkageType(it) != null }
                }
                linkageOptions?.forEach { opt ->
                    if (hasList?.contains(opt) == true) {
                        actionSheetDialog.addColoredItem(
                            getString(LinkageType.getLinkageType(opt).resId),
                            ActionSheetDialog.SheetItemColor.Grey,
                            null
                        )
                    } else {
                        actionSheetDialog.addItem(getString(LinkageType.getLinkageType(opt).resId), this)
                    }
                }
                actionSheetDialog.show()
            }

            // Each delete icon offers the linkage list without its own type; confirming sends that
            // shorter list to the presenter.
            R.id.eventDeleteAlarm -> showDeleteList(LinkageType.ALARM.value)
            R.id.eventDeleteArm -> showDeleteList(LinkageType.ARMING.value)
            R.id.eventDeleteDisarmIv -> showDeleteList(LinkageType.DISARMING.value)
            R.id.eventDeleteManualCtrl -> showDeleteList(LinkageType.MANUAL_CTRL.value)
            R.id.eventDeleteZone -> showDeleteList(LinkageType.ZONE.value)
            // These numbers are both the subsystem page selector and its request code, read back
            // in onActivityResult: 5 alarm, 6 arming, 7 disarming.
            R.id.alarmSubSysLl -> openSubSystemPage(5)
            R.id.armSubSysLl -> openSubSystemPage(6)
            R.id.disarmSubSysLl -> openSubSystemPage(7)
            R.id.ly_sub_type, R.id.alarmSubEventTypeLl -> {
                // Both ids open the sub-type picker with request code 4, preloaded with the ALARM
                // entry's current minor types.
                val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ALARM.value }
                val intent = Intent(this@OutputSettingNewActivity, OutputSubtypeActivity::class.java)
                intent.putStringArrayListExtra(
                    "sub_type_key",
                    event?.alarmMinorType as ArrayList<String>?
                )
                startActivityForResult(intent, 4)
            }

            R.id.zoneZoneLl -> {
                // The zone picker gets the currently linked zone ids and the capability's
                // zoneEvent size as the size maximum, and answers under secondRequestCode.
                val refreshData = Intent(this@OutputSettingNewActivity, ZoneListNewActivity::class.java)
                val event = outputItem?.info?.LinkageList?.first { it.linkage == LinkageType.ZONE.value }
                refreshData.putIntegerArrayListExtra("com.hikvision.hikconnectEXTRA_ZONE_ID_LIST", event?.zoneEvent as ArrayList<Int>?)
                refreshData.putExtra("com.hikvision.hikconnectEXTRA_SIZE_MAX", outputItem?.capInfo?.LinkageList?.zoneEvent?.size)
                startActivityForResult(refreshData, secondRequestCode)
            }

            // Toggling manual control goes through the presenter with the whole item; the icon is
            // redrawn from outputItem.status by showManualCtrlStatus.
            R.id.stautsManualCtrlIv -> {
                outputItem?.let { item ->
                    presenter?.switchOutout(item)
                }
            }
        }

    }

    /**
     * Shows on only when the status equals OutputStatus.on; any other status, null included, shows
     * off.
     */
    override fun showManualCtrlStatus() {
        findViewById<ImageView>(R.id.stautsManualCtrlIv)?.setImageResource(
            if (outputItem?.status == OutputStatus.on) R.drawable.autologin_on
            else R.drawable.autologin_off
        )
    }

    /**
     * Turns the picker columns into seconds with the same 3600 split as the builder: with max 600,
     * options 2 and 30 give 150; with max 7200, options 1, 0 and 5 give 3605. Values outside the
     * capability's min..max are refused with a toast naming the limit, and nothing is saved.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val maxTime = outputItem?.capInfo?.duration?.max ?: 0
        val minTime = outputItem?.capInfo?.duration?.min ?: 0
        val time = if (maxTime < 3600) options1 * 60 + options2 else options1 * 3600 + options2 * 60 + options3
        if (time > maxTime) {
            showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(maxTime)))
            return
        }
        if (time < minTime) {
            showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(minTime)))
            return
        }
        presenter?.let {
            it.pendingAction = 7
            it.outputInfo.let { info ->
                val copy: OutputInfo = info.copy()
                copy.duration = time
                it.saveOutputInfo(copy)
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child screen changes nothing. Each branch
     * sends the returned value to the presenter rather than editing outputItem directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == firstRequestCode) {
                val name = data?.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME")
                presenter?.let {
                    it.pendingAction = 1
                    it.outputInfo.let { info ->
                        val copy: OutputInfo = info.copy()
                        copy.name = name
                        it.saveOutputInfo(copy)
                    }
                }
            } else if (requestCode == secondRequestCode) {
                // A missing zone list means no change; an empty one leaves the ZONE entry with no
                // zones.
                val zones = data?.getIntegerArrayListExtra("INTENT_BACK_SELECT_ZONE")
                if (zones != null) {
                    presenter?.let {
                        it.pendingAction = 2
                        it.outputInfo.let { info ->
                            val copy: OutputInfo = info.copy()
                            copy.LinkageList.first { event -> event.linkage == LinkageType.ZONE.value }.let { event ->
                                if (event.zoneEvent != null) event.zoneEvent?.clear() else event.zoneEvent = ArrayList()
                                event.zoneEvent.addAll(zones)
                                it.saveOutputInfo(copy)
                            }
                        }
                    }
                }
            } else if (requestCode == 15) {
                // Code 15 carries a whole linkage type list, which replaces the current one
                // through setLinkageEvent.
                val list =
                    data?.getStringArrayListExtra("com.hikvision.hikconnectEXTRA_BACK_LIST")
                if (list != null) {
                    presenter?.setLinkageEvent(list)
                }
            } else if (requestCode == 5) {
                // Codes 5, 6 and 7 are the type values openSubSystemPage started with, so each
                // routes to the setter for the matching linkage.
                val list =
                    data?.getIntegerArrayListExtra("sub_sys_key")
                if (list != null) {
                    presenter?.setAlarmSubSystem(list)
                }
            } else if (requestCode == 6) {
                val list =
                    data?.getIntegerArrayListExtra("sub_sys_key")
                if (list != null) {
                    presenter?.setArmingSubSystem(list)
                }
            } else if (requestCode == 7) {
                val list =
                    data?.getIntegerArrayListExtra("sub_sys_key")
                if (list != null) {
                    presenter?.setDisarmingSubSystem(list)
                }
            } else if (requestCode == 4) {
                // Code 4 returns the alarm minor types chosen in OutputSubtypeActivity.
                val list =
                    data?.getStringArrayListExtra("sub_type_key")
                if (list != null) {
                    presenter?.setAlarmMinorType(list)
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK with the item as edited on this screen, even when nothing changed.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", outputItem)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * With ZONE, ALARM and ARMING linked, deleting ALARM proposes ZONE and ARMING; with no linkage
     * list an empty list is proposed.
     */
    private fun showDeleteList(selectedType: String) {
        val data = outputItem?.info?.LinkageList?.filter { it.linkage != selectedType }?.map { it.linkage }?.toMutableList()
        showDeleteDialog(data ?: ArrayList())
    }

    /**
     * Linkage types offered by the capability, filled on the first add-linkage click and kept for
     * onClick(Int) to map sheet rows to types.
     */
    private var linkageOptions: List<String>? = null

    /**
     * Nothing changes until the user confirms; cancel just closes the dialog.
     */
    private fun showDeleteDialog(data: List<String>) {
        val dialog: AlertDialog = AlertDialog.Builder(this@OutputSettingNewActivity)
            .setMessage(com.hikvision.hikconnect.axiom2.R.string.is_to_delete)
            .setPositiveButton(com.hikvision.hikconnect.axiom2.R.string.hc_public_confirm) { _, _ -> presenter?.setLinkageEvent(data) }
            .setNegativeButton(com.hikvision.hikconnect.axiom2.R.string.hc_public_cancel, null)
            .create()
        dialog.show()
    }


    /**
     * type doubles as the request code; values other than 5, 6 and 7 match no entry. The current
     * subsystem list is passed only when present, and the device type extra is fixed at 2.
     */
    private fun openSubSystemPage(type: Int) {
        val intent = Intent(this@OutputSettingNewActivity, RelateSirenSubsystemActivity::class.java)
        intent.putExtra("dev_type_key", 2)
        val event = outputItem?.info?.LinkageList?.first {
            when (type) {
                5 -> it.linkage == LinkageType.ALARM.value
                6 -> it.linkage == LinkageType.ARMING.value
                7 -> it.linkage == LinkageType.DISARMING.value
                else -> false
            }
        }

        if (event?.subSystem != null) {
            intent.putIntegerArrayListExtra("sub_sys_key", event.subSystem as ArrayList<Int>)
        }
        this@OutputSettingNewActivity.startActivityForResult(intent, type)
    }

    /**
     * Hides the add row once five linkage types are present, one per group below. All five groups
     * are hidden first and then shown per entry, so the group of a deleted type disappears on
     * redraw.
     */
    private fun showLinkageEventGroups() {
        val linkageList = outputItem?.info?.LinkageList
        findViewById<LinearLayout>(R.id.addLinkageEventTypeLl).visibility =
            if (linkageList?.size == 5) GONE else VISIBLE

        findViewById<GroupLayout>(R.id.eventZoneGl).visibility = GONE
        findViewById<GroupLayout>(R.id.eventAlarmGl).visibility = GONE
        findViewById<GroupLayout>(R.id.eventArmGl).visibility = GONE
        findViewById<GroupLayout>(R.id.eventDisarmGl).visibility = GONE
        findViewById<GroupLayout>(R.id.eventManualCtrlGl).visibility = GONE


        outputItem?.info?.LinkageList?.forEach {
            if (it.linkage == LinkageType.ZONE.value) {
                findViewById<GroupLayout>(R.id.eventZoneGl).visibility = VISIBLE
                showZoneNames(it.zoneEvent)
            } else if (it.linkage == LinkageType.ALARM.value) {
                findViewById<GroupLayout>(R.id.eventAlarmGl).visibility = VISIBLE
                showAlarmSubTypes(it.alarmMinorType)
                showSubSystemNames(it.subSystem, findViewById<TextView>(R.id.alarmSubSysTv))
            } else if (it.linkage == LinkageType.ARMING.value) {
                findViewById<GroupLayout>(R.id.eventArmGl).visibility = VISIBLE
                showSubSystemNames(it.subSystem, findViewById<TextView>(R.id.armSubSysTv))
            } else if (it.linkage == LinkageType.DISARMING.value) {
                findViewById<GroupLayout>(R.id.eventDisarmGl).visibility = VISIBLE
                showSubSystemNames(it.subSystem, findViewById<TextView>(R.id.disarmSubSysTv))
            } else if (it.linkage == LinkageType.MANUAL_CTRL.value) {
                findViewById<GroupLayout>(R.id.eventManualCtrlGl).visibility = VISIBLE
                this@OutputSettingNewActivity.showManualCtrlStatus()
            }
        }
        // With both arming and disarming linked, the constant-output switch and tip are hidden;
        // otherwise they come back only when the capability offers constant output, and are left
        // as they are if not.
        if (findViewById<GroupLayout>(R.id.eventArmGl).visibility == VISIBLE && findViewById<GroupLayout>(R.id.eventDisarmGl).visibility == VISIBLE) {
            findViewById<GroupLayout>(R.id.gl_switch).visibility = GONE
            findViewById<TextView>(R.id.tv_continue_output_tip).visibility = GONE
        } else if (outputItem?.capInfo?.durationConstOutputEnable?.opt?.contains("true") == true) {
            findViewById<GroupLayout>(R.id.gl_switch).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_continue_output_tip).visibility = VISIBLE
        }
    }

    /**
     * Zone names come from the hub's zone status list, and ids with no matching zone are skipped.
     * Ids 1 and 3 matching zones named A and C build "A,C," and the trailing comma is cut to give
     * "A,C"; with no match the label stays empty.
     */
    private fun showZoneNames(eventIds: List<Int>?) {
        val zoneList = AxiomHubDataManager.getInstance().getZoneStatusList()
        findViewById<TextView>(R.id.zoneZoneTv).text = ""
        val sBuilder = StringBuilder()
        eventIds?.forEach { eventId ->
            zoneList.find { it.id == eventId }?.let {
                sBuilder.append(it.zoneName).append(",")
            }
        }
        if (!TextUtils.isEmpty(sBuilder.toString())) {
            findViewById<TextView>(R.id.zoneZoneTv).text = sBuilder.substring(0, sBuilder.length - 1)
        }
    }

    /**
     * Each number is formatted with subsystem_name_format and joined with commas, none trailing;
     * null or empty shows blank.
     */
    private fun showSubSystemNames(subSystem: List<Int>?, textView: TextView) {
        if (subSystem == null || subSystem.isEmpty()) {
            textView.text = ""
        } else {
            val sBuilder = StringBuilder()
            subSystem.forEach {
                if (sBuilder.isNotEmpty()) {
                    sBuilder.append(",")
                }
                sBuilder.append(getString(R.string.subsystem_name_format, it))
            }
            textView.text = sBuilder.toString()
        }
    }

    /**
     * Values OutputSubtypeEnum does not recognise are skipped, and commas go only between shown
     * names, so a list of only unknown values shows blank, as null does.
     */
    private fun showAlarmSubTypes(subType: List<String>?) {
        if (subType == null) {
            findViewById<TextView>(R.id.alarmSubEventTypeTv).text = ""
            return
        }
        val builder = StringBuilder()
        subType.forEach {
            OutputSubtypeEnum.getOutputSubtypeEnum(it)?.let { output ->
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(getString(output.resId))
            }
        }
        findViewById<TextView>(R.id.alarmSubEventTypeTv).text = builder.toString()
    }

    companion object

}
