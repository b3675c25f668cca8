/*
 * Renders and edits one siren's settings on an alarm hub. These include volume, the enable switch,
 * the buzzer and LED on arm/disarm, the offline check time, and linkage event types with their
 * zones and related subsystems. User actions are forwarded to a SirenSettingPresenter. Most edits
 * put a value on the presenter and then call sendSirenConfig with a numeric code. The presenter
 * calls back through the View methods here to refresh rows. Screens opened for a result come back
 * through onActivityResult, keyed by request code. mPresenter stays null until getPresenter runs,
 * and until then every handler that goes through it does nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.RelayTypeInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.LinkageEventTypeSelectActivity
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import kotlinx.android.synthetic.main.fragment_siren_setting.*
import java.io.Serializable

/**
 * Implements the seek bar, list item and action sheet listeners, so the fragment passes itself to
 * each of those widgets instead of using separate callback objects.
 */
class SirenSettingFragment : ExtDeviceSettingFragment(), AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, SirenSettingContract.View, ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Both flags are read once when the fragment is constructed, so a later change in the hub data
     * manager is not seen by this instance. Volume edits are refused only when the user is limited
     * and also not an admin.
     */
    private val isLimited = AxiomHubDataManager.getInstance().isLimited()
    private val isAdmin = AxiomHubDataManager.getInstance().isAdmin()
    /**
     * Holds a copy of the last list passed to showRelayTypes, cleared and refilled on each call.
     */
    private val relayTypes = ArrayList<RelayTypeInfo>()
    /**
     * Filled by showSirenTones and sent as the current selection when the related subsystem picker
     * is opened with request code 1004.
     */
    private val selectedSubSystems = ArrayList<Int>()
    private var mPresenter: SirenSettingPresenter? = null
    private var volumeLayout: LinearLayout? = null
    private var enableSwitch: ImageView? = null
    private var soundSeeker: SeekBar? = null
    private var volumeValue : TextView? = null
    private var buzzerLayout: LinearLayout? = null
    private var buzzerSwitch: ImageView? = null
    private var ledLayout: LinearLayout? = null
    private var ledSwitch: ImageView? = null
    private var subsysLayout: LinearLayout? = null
    private var subsysText: TextView? = null
    private var sirenTypeLayout: LinearLayout? = null
    private var sirenTypeText: TextView? = null
    private var zoneLayout: LinearLayout? = null
    private var zoneText: TextView?= null
    private var volumeTestLayout: LinearLayout? = null
    private var switchLayout: LinearLayout ? = null
    private var offlineTimeLayout2: LinearLayout? = null
    private var offlineTimeText2: TextView? = null
    private var sheetDialog: ActionSheetDialog? = null
    /**
     * The volume bounds and current value are set in setSirenParams. volume then follows the
     * slider, and it is the value restored when a drag is refused.
     */
    private var maxVolume = 0
    private var minVolume = 0
    private var volume = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_siren_setting
    }


    /**
     * Creates the presenter on first call and reuses it afterwards. The activity!! assertion
     * throws if the fragment is not attached at that moment.
     */
    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (mPresenter == null) {
            mPresenter = SirenSettingPresenter(activity!!, this)
        }
        return mPresenter
    }

    /**
     * Caches the views and registers this fragment as their click listener, so every tap arrives
     * in onClick(View). The cached fields stay null until this runs, and the View callbacks below
     * then change nothing.
     */
    public override fun bindViews(view: View) {
        super.bindViews(view)

        volumeLayout = view.findViewById(R.id.ly_volume)
        soundSeeker = view.findViewById(R.id.sound_seeker)
        volumeValue = view.findViewById(R.id.alarm_valume_value)
        soundSeeker?.setOnSeekBarChangeListener(this)

        sirenTypeLayout = view.findViewById(R.id.ly_siren_type)
        sirenTypeLayout?.setOnClickListener(this)
        switchLayout = view.findViewById(R.id.ly_switch)
        enableSwitch = view.findViewById(R.id.iv_enable_siren)
        enableSwitch?.setOnClickListener(this)

        sirenTypeText = view.findViewById(R.id.tv_siren_type)

        offlineTimeLayout2 = view.findViewById(R.id.ly_offline_time)
        offlineTimeLayout2?.setOnClickListener(this)
        offlineTimeText2 = view.findViewById(R.id.tv_offline_time)


        zoneLayout = view.findViewById(R.id.ly_zone)
        zoneText = view.findViewById(R.id.tv_zone)
        zoneLayout?.setOnClickListener(this)
        subsysLayout = view.findViewById(R.id.ly_relate_subsys)
        subsysLayout?.setOnClickListener(this)
        subsysText = view.findViewById(R.id.tv_subsys)

        buzzerLayout = view.findViewById(R.id.ly_arm_disarm_buzzer)
        buzzerSwitch = view.findViewById(R.id.arm_disarm_buzzer_switch)
        buzzerSwitch?.setOnClickListener(this)
        ledLayout = view.findViewById(R.id.ly_arm_disarm_led)
        ledSwitch = view.findViewById(R.id.arm_disarm_led_switch)
        ledSwitch?.setOnClickListener(this)

        volumeTestLayout = view.findViewById(R.id.ly_volume_test)
        volumeTestLayout?.setOnClickListener(this)
    }

    /**
     * These rows are reached through synthetic view properties rather than cached fields. They
     * share the same onClick dispatch as the views bound in bindViews.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        addLinkageEventTypeLl.setOnClickListener(this)
        eventDeleteAlarm.setOnClickListener(this)
        alarmSubEventTypeLl.setOnClickListener(this)
        alarmSubSysLl.setOnClickListener(this)
        eventDeleteArm.setOnClickListener(this)
        armSubSysLl.setOnClickListener(this)
        eventDeleteDisarmIv.setOnClickListener(this)
        disarmSubSysLl.setOnClickListener(this)
        eventDeleteManualCtrl.setOnClickListener(this)
        eventDeleteZone.setOnClickListener(this)
        zoneZoneLl.setOnClickListener(this)
        stautsManualCtrlIv.setOnClickListener(this)
    }

    /**
     * Any result other than RESULT_OK, including a cancelled picker, is ignored before the request
     * code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Request codes must match those used when launching: 1003 from the zone list, 1015 from
        // the siren type picker, 1004 from the subsystem picker here, and 1011 to 1014 presumably
        // from presenter-started screens.
        if (requestCode == 1015) {
            // The selected linkage type strings come back from LinkageEventTypeSelectActivity and
            // are handed to the presenter as a whole list.
            data?.getStringArrayListExtra("com.hikvision.hikconnectEXTRA_BACK_LIST")?.let {
                mPresenter?.setLinkageEvent(it)
            }
        } else if (requestCode == 1011) {
            // Zone ids picked for the zone linkage event replace that event's zoneEvent list
            // before config code 7 is sent. A missing extra leaves everything unchanged.
            val intValues = data?.getIntegerArrayListExtra("INTENT_BACK_SELECT_ZONE")
            if (intValues != null) {
                mPresenter?.apply {
                    selectedZoneEvent?.zoneEvent = intValues
                    sendSirenConfig(7)
                }
                return
            }
        } else if (requestCode == 1003) {
            val sirenTypeText = data?.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME")
            // The extra defaults to -1 when the result carries no zone id.
            val zoneId = data?.getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", -1)
            mPresenter?.apply {
                zoneName = sirenTypeText
                this.zoneId = zoneId!!
                sendSirenConfig(2)
            }
            return
        } else if (requestCode == 1004) {
            // The returned selection replaces defaultSubSystems entirely rather than merging with
            // it, and then config code 6 is sent.
            val subsystems = data?.getIntegerArrayListExtra("sub_sys_key")
            mPresenter?.apply {
                val selected = subsystems!!
                defaultSubSystems.clear()
                defaultSubSystems.addAll(selected)
                sendSirenConfig(6)
            }
            return
        } else if (requestCode == 1012) {
            //报警-关联子系统
            val subsystems = data?.getIntegerArrayListExtra("sub_sys_key")
            // Branches 1012, 1013 and 1014 follow the same flow, replacing defaultSubSystems and
            // sending config codes 9, 10 and 11 respectively. A null list skips the send.
            if (subsystems != null) {
                mPresenter?.apply {
                    defaultSubSystems.clear()
                    defaultSubSystems.addAll(subsystems)
                    sendSirenConfig(9)
                }
            }
        } else if (requestCode == 1013) {
            // 布防-关联子系统
            val subsystems = data?.getIntegerArrayListExtra("sub_sys_key")
            if (subsystems != null) {
                mPresenter?.apply {
                    defaultSubSystems.clear()
                    defaultSubSystems.addAll(subsystems)
                    sendSirenConfig(10)
                }
            }
        } else if (requestCode == 1014) {
            // 撤防-关联子系统
            val subsystems = data?.getIntegerArrayListExtra("sub_sys_key")
            if (subsystems != null) {
                mPresenter?.apply {
                    defaultSubSystems.clear()
                    defaultSubSystems.addAll(subsystems)
                    sendSirenConfig(11)
                }
            }
        }
    }

    /**
     * Called by the ActionSheetDialog with the tapped item's index. Items were added in
     * showRelayTypes in the same order as the types list, so the index also points into that list.
     */
    override fun onClick(which: Int) {
        mPresenter?.onRelayItemClick(which)
    }

    /**
     * options1 is an offset from the picker's minimum, matching the range built for
     * ly_offline_time. For example, with a capability minimum of 1, picking index 4 gives
     * checkTime 5, which is then sent with config code 5.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        mPresenter?.apply {
            checkTime = (sirenCap?.checkTime?.min ?: 1) + options1
            sendSirenConfig(5)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The top enable switch and the manual-control status icon both toggle through the
            // same presenter call.
            R.id.iv_enable_siren, R.id.stautsManualCtrlIv -> {
                mPresenter?.switch()
            }
            R.id.ly_siren_type -> {
                mPresenter?.apply {
                    // Because apply is inline, this return leaves onClick itself, so no picker is
                    // opened when the siren has no linkage list.
                    if (sirenInfo?.LinkageList == null) {
                        view.hideLoading()
                        return
                    }
                    val intent = Intent(context, LinkageEventTypeSelectActivity::class.java)
                    val linkageTypes = sirenInfo?.LinkageList?.map { it.linkage }
                    // The capability's allowed linkage types arrive as one comma-separated string.
                    // They are split into the list of choices offered by the picker.
                    val optLinkageTypes = sirenCap?.LinkageList?.linkage?.opt?.split(",")
                    intent.putStringArrayListExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE", optLinkageTypes as java.util.ArrayList<String>?)
                    // The capability's list size is passed as the maximum number of linkage types
                    // that may be selected.
                    intent.putExtra("com.hikvision.hikconnectEXTRA_SIZE_MAX", sirenCap?.LinkageList?.size as Serializable?)
                    intent.putStringArrayListExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE_SELECTED", linkageTypes as java.util.ArrayList<String>?)
                    view.launchIntentForResult(intent,1015)
                }
            }
            R.id.ly_offline_time -> {
                mPresenter?.apply {
                    // When the capability gives no range, the picker falls back to 1 to 24. The
                    // siren's current checkTime is passed along as the initial value.
                    val min = sirenCap?.checkTime?.min ?: 1
                    val max = sirenCap?.checkTime?.max ?: 24
                    view.showHourPicker(min, max, sirenInfo?.checkTime)
                }
            }
            R.id.ly_zone -> {
                mPresenter?.openZoneList()
            }
            R.id.zoneZoneLl -> {
                mPresenter?.openZoneListNew()
            }
            R.id.ly_relate_subsys -> {
                // This is started from the fragment rather than the presenter, so the result comes
                // back here under request code 1004, carrying the current selection.
                val intent = Intent(activity, RelateSirenSubsystemActivity::class.java)
                intent.putIntegerArrayListExtra("sub_sys_key", selectedSubSystems)
                startActivityForResult(intent, 1004)
            }
            R.id.alarmSubSysLl -> {
                // The request code passed in decides which onActivityResult branch, and therefore
                // which config code, handles the returned subsystems.
                mPresenter?.openRelateSubsystem(1012)
            }
            R.id.armSubSysLl -> {
                mPresenter?.openRelateSubsystem(1013)
            }
            R.id.disarmSubSysLl -> {
                mPresenter?.openRelateSubsystem(1014)
            }
            R.id.addLinkageEventTypeLl -> {
                mPresenter?.showLinkageDialog()
            }
            R.id.eventDeleteAlarm -> {
                // Each delete icon passes the value of its own LinkageType, so the presenter knows
                // which event group to remove.
                mPresenter?.showDeleteDialog(LinkageType.ALARM.value)
            }
            R.id.eventDeleteArm -> {
                mPresenter?.showDeleteDialog(LinkageType.ARMING.value)
            }
            R.id.eventDeleteDisarmIv -> {
                mPresenter?.showDeleteDialog(LinkageType.DISARMING.value)
            }
            R.id.eventDeleteManualCtrl -> {
                mPresenter?.showDeleteDialog(LinkageType.MANUAL_CTRL.value)
            }
            R.id.eventDeleteZone -> {
                mPresenter?.showDeleteDialog(LinkageType.ZONE.value)
            }
            R.id.arm_disarm_buzzer_switch -> { //报警 布撤防音响 LED
                // The buzzer and LED switches send config codes 12 and 13 without any local state
                // change. Their icons are redrawn by setSirenEnabled and setStrobeEnabled.
                mPresenter?.sendSirenConfig(12)
            }
            R.id.arm_disarm_led_switch -> {
                mPresenter?.sendSirenConfig(13)
            }
            R.id.ly_volume_test -> {
                mPresenter?.testSirenVolume()
            }
        }
    }

    /**
     * Shows the siren type row only when there are relay types. The row's text comes from the
     * linkage string, not from the checked entry in the list.
     */
    override fun showRelayTypes(types: List<RelayTypeInfo>, linkage: String?) {
        relayTypes.clear()
        relayTypes.addAll(types)
        if (types.isNotEmpty()) {
            sirenTypeLayout?.visibility = View.VISIBLE
            //报警联动类型
            sirenTypeText?.text = getString(LinkageType.getLinkageType(linkage).resId)
            // The action sheet is built only once. Later calls with a different types list keep
            // the items that were added first.
            if (sheetDialog == null) {
                sheetDialog = ActionSheetDialog(requireContext()).build()
                types.forEach {
                    sheetDialog?.addItem(getString(it.type.resId), this)
                }
            }

            // Only the first checked entry is looked at. The zone row is shown only when that
            // entry is a zone linkage, and a blank name leaves the previous zone text in place.
            val checkedInfo = types.find { it.checked }
            if (checkedInfo != null && checkedInfo.type == LinkageType.ZONE) {
                zoneLayout?.visibility = View.VISIBLE
                if (!checkedInfo.name.isNullOrEmpty()) {
                    zoneText?.text = checkedInfo.name
                }
            } else {
                zoneLayout?.visibility = View.GONE
            }
        } else {
            sirenTypeLayout?.visibility = View.GONE
        }
        // This only ever hides the subsystem row. A later showSirenTones call makes it visible
        // again.
        if (!LinkageType.canShowSubsystem(linkage)) {
            subsysLayout?.visibility = View.GONE
        }
    }

    override fun hideLoading() {
        sheetDialog?.show()
    }

    /**
     * Despite its name, this drives the arm/disarm buzzer row and icon, and it makes that row
     * visible.
     */
    override fun setSirenEnabled(enabled: Boolean) {
        buzzerLayout?.visibility = View.VISIBLE
        if (enabled) {
            buzzerSwitch?.setImageResource(R.drawable.autologin_on)
        } else {
            buzzerSwitch?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * With a defined linkage, the state is drawn on the top enable switch. Without one, it is
     * drawn on the manual-control status icon instead.
     */
    override fun setSirenStates(sirenEnabled: Boolean, hasDefineLinkage: Boolean) {
        if (hasDefineLinkage) {
            switchLayout?.visibility = View.VISIBLE
            if (sirenEnabled) {
                enableSwitch?.setImageResource(R.drawable.autologin_on)
            } else {
                enableSwitch?.setImageResource(R.drawable.autologin_off)
            }
        } else {
            stautsManualCtrlIv?.run {
                if (sirenEnabled) {
                    this.setImageResource(R.drawable.autologin_on)
                } else {
                    this.setImageResource(R.drawable.autologin_off)
                }
            }
        }
    }

    override fun setStrobeEnabled(enabled: Boolean) {
        ledLayout?.visibility = View.VISIBLE
        if (enabled) {
            ledSwitch?.setImageResource(R.drawable.autologin_on)
        } else {
            ledSwitch?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * A null list keeps the previous selection. Selected ids are joined with commas through
     * subsystem_name_format, so [1, 3] becomes the formatted name for 1, a comma, then the
     * formatted name for 3. An empty selection clears the text.
     */
    override fun showSirenTones(tones: List<Int>?) {
        subsysLayout?.visibility = View.VISIBLE
        if (tones != null) {
            selectedSubSystems.clear()
            selectedSubSystems.addAll(tones)
        }
        if (selectedSubSystems.isNotEmpty()) {
            val builder = StringBuilder()
            selectedSubSystems.forEach {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(getString(R.string.subsystem_name_format, it))
            }
            subsysText?.text = builder.toString()
        } else {
            subsysText?.text = ""
        }
    }

    /**
     * max is set before progress because SeekBar clamps progress to its current max. Setting
     * progress first could cut a new, higher volume down to the old limit.
     */
    override fun setSirenParams(volume: Int, maxVolume: Int, minVolume: Int, enabled: Boolean) {
        volumeLayout?.visibility = View.VISIBLE
        soundSeeker?.max = maxVolume
        soundSeeker?.progress = volume
        volumeValue?.text = volume.toString()
        this.maxVolume = maxVolume
        this.minVolume = minVolume
        this.volume = volume
        soundSeeker?.isEnabled = enabled
    }

    override fun refreshUi() {
        volumeTestLayout?.visibility = View.VISIBLE
    }

    /**
     * A limited non-admin user's drags are not recorded here, and onStopTrackingTouch later snaps
     * the bar back. Values below the minimum snap up: with minVolume 20, dragging to 10 sets the
     * bar, label and volume to 20.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (isLimited && !isAdmin) return
        if (progress < minVolume) {
            seekBar?.progress = minVolume
            volumeValue?.text = minVolume.toString()
            volume = minVolume
        } else {
            volumeValue?.text = progress.toString()
            volume = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * On release, a refused user sees the bar reset to the last accepted volume plus a
     * no-permission toast. Otherwise the volume is copied to the presenter and sent with config
     * code 3.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (isLimited && !isAdmin) {
            seekBar?.progress = volume
            showToast(R.string.no_permission)
        } else {
            mPresenter?.apply {
                this.volume = this@SirenSettingFragment.volume
                sendSirenConfig(3)
            }
        }
    }

    /**
     * Hides the enable switch row until setSirenStates is called with a defined linkage.
     */
    override fun resetViews() {
        switchLayout?.visibility = View.GONE
    }

    /**
     * Shows the given ids as subsystem names in the alarm event's subsystem text. showDurations
     * and showRelayDelays do the same for the arming and disarming texts.
     */
    override fun showVolumes(volumes: List<Int>) {
        setSubsystemNames(volumes, requireView().findViewById(R.id.alarmSubSysTv))
    }

    override fun showDurations(durations: List<Int>) {
        setSubsystemNames(durations, requireView().findViewById(R.id.armSubSysTv))
    }

    /**
     * A null or empty list clears the text. Otherwise each id is formatted through
     * subsystem_name_format and the results are joined with commas, with no separator after the
     * last one.
     */
    private fun setSubsystemNames(subsysIds: List<Int>?, textView: TextView) {
        if (null != subsysIds && subsysIds.isNotEmpty()) {
            val builder = StringBuilder()
            subsysIds.forEach {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(getString(R.string.subsystem_name_format, it))
            }
            textView.text = builder.toString()
        } else {
            textView.text = ""
        }
    }

    override fun showRelayDelays(relayDelays: List<Int>) {
        setSubsystemNames(relayDelays, requireView().findViewById(R.id.disarmSubSysTv))
    }

    /**
     * The add row is hidden only when exactly five event types are present. All five groups are
     * hidden first and then shown again for each linkage value found, so any linkage value
     * matching none of these types is ignored.
     */
    override fun showLinkageEventTypes(linkageEventType: List<LinkageEventType>?) {
        if (linkageEventType != null && linkageEventType.size == 5) {
            requireView().findViewById<LinearLayout>(R.id.addLinkageEventTypeLl).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.addLinkageEventTypeLl).visibility = View.VISIBLE
        }
        requireView().findViewById<GroupLayout>(R.id.eventZoneGl).visibility = View.GONE
        requireView().findViewById<GroupLayout>(R.id.eventAlarmGl).visibility = View.GONE
        requireView().findViewById<GroupLayout>(R.id.eventArmGl).visibility = View.GONE
        requireView().findViewById<GroupLayout>(R.id.eventDisarmGl).visibility = View.GONE
        requireView().findViewById<GroupLayout>(R.id.eventManualCtrlGl).visibility = View.GONE
        linkageEventType?.forEach {
            when {
                LinkageType.ZONE.value == it.linkage -> {
                    requireView().findViewById<GroupLayout>(R.id.eventZoneGl).visibility = View.VISIBLE
                    showLinkageEventType(it)
                }
                LinkageType.ALARM.value == it.linkage -> {
                    requireView().findViewById<GroupLayout>(R.id.eventAlarmGl).visibility = View.VISIBLE
                    setSubsystemNames(it.subSystem, requireView().findViewById(R.id.alarmSubSysTv))
                }
                LinkageType.ARMING.value == it.linkage -> {
                    requireView().findViewById<GroupLayout>(R.id.eventArmGl).visibility = View.VISIBLE
                    setSubsystemNames(it.subSystem, requireView().findViewById(R.id.armSubSysTv))
                }
                LinkageType.DISARMING.value == it.linkage -> {
                    requireView().findViewById<GroupLayout>(R.id.eventDisarmGl).visibility = View.VISIBLE
                    setSubsystemNames(it.subSystem, requireView().findViewById(R.id.disarmSubSysTv))
                }
                LinkageType.MANUAL_CTRL.value == it.linkage -> {
                    requireView().findViewById<GroupLayout>(R.id.eventManualCtrlGl).visibility = View.VISIBLE
                    val stautsManualCtrlIv = requireView().findViewById<ImageView>(R.id.stautsManualCtrlIv)
                    stautsManualCtrlIv?.run {
                        // The icon shows on only when the presenter's device status equals
                        // OutputStatus.on. A null presenter or device info draws it off.
                        if ( mPresenter?.deviceInfo?.status == OutputStatus.on) {
                            this.setImageResource(R.drawable.autologin_on)
                        } else {
                            this.setImageResource(R.drawable.autologin_off)
                        }
                    }
                }
            }
        }

    }

    /**
     * Resolves zone ids to names using the hub's cached zone status list, and ids with no match
     * there are skipped. For example, ids [2, 5] with only zone 2 cached give just zone 2's name.
     * The trailing comma is trimmed, and the text stays empty if nothing matched.
     */
    override fun showLinkageEventType(it: LinkageEventType) {
        val allZoneList = AxiomHubDataManager.getInstance().getZoneStatusList()

        zoneZoneTv?.text = ""

        it.zoneEvent?.run {
            if (this.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                this.forEach { id ->
                    for (zoneInfo in allZoneList) {
                        if (id == zoneInfo.id) {
                            stringBuilder.append(zoneInfo.zoneName).append(",")
                            break
                        }
                    }
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    zoneZoneTv?.text = stringBuilder.substring(0, stringBuilder.length - 1)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A list row tap forwards its position the same way as an action sheet tap, so both use the
     * same index into the relay types.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        mPresenter?.onRelayItemClick(position)
    }
}
