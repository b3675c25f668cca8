/*
 * Shows and edits the phone-call notification settings of an alarm hub. Capability data in callCap
 * decides which rows exist, while the stored call settings in callInfo and the callEnabled flag
 * decide what those rows show. onViewCreated wires each clickable view to onClick, sets row
 * visibility, and fills values through updateContentVisibility and updateAlarmTamperViews. Most
 * clicks only flip a checkbox and write the new value into callInfo in memory. Picking a zone
 * alarm interval is the one action here that contacts the device: setZoneAlarmTimeFilterCap sends
 * it at once and caches the accepted value in AxiomHubDataManager.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment

import android.os.Bundle
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.axiom2.widget.GroupLayout

/**
 * Acts as its own click listener, so each clickable row is told apart by view id in onClick; a
 * click on a view whose id is not matched only sets userChanged.
 */
class PhoneNoticeFragment : BaseAxiomFragment(),View.OnClickListener {

    /**
     * Read once when the fragment is constructed. Each checkbox row writes into this object; when
     * it is null, the ?. writes are skipped and the views show unchecked or empty values.
     */
    private var callInfo = Axiom2DataManager.getInstance().getPhoneAdvanced()?.call
    /**
     * Capability for the current device serial, also read once at construction. Its nullable flags
     * decide row visibility, with null treated like false, and its numbersOfCalls range and
     * interval options feed the two pick dialogs.
     */
    private var callCap = CapabilityManager.getInstance().getPhoneAdvancedCap(AxiomHubDataManager.getInstance().deviceSerial)?.callCap

    /**
     * Built on the first tap of the call-count row and reused afterwards, so its items reflect the
     * range that was current at that first tap.
     */
    private var dialTimesDialog: ActionSheetDialog? = null
    /**
     * Built on the first tap of the interval row and reused afterwards, with the option list read
     * at that moment.
     */
    private var eventIntervalDialog: ActionSheetDialog? = null

    ///用户主动修改标志
    var userChanged = false

    companion object

    /**
     * 设置事件过滤间隔
     */
    private fun setZoneAlarmTimeFilterCap(timeInterval: Int){
        // Blocks the screen until one of the callbacks below dismisses the waiting dialog.
        showWaitingDialog()
        // Only the interval filter field of the request is filled in; the other fields of the new
        // objects keep their defaults.
        val zoneAlarmTimeFilterInfo = ZoneAlarmTimeFilterInfo()
        val timeCfgCap = ZoneAlarmTimeFilterInfo.TimeCfgCap()
        timeCfgCap.zoneAlarmEventTimeIntervalFilterCfg = timeInterval
        zoneAlarmTimeFilterInfo.timeCfgCap = timeCfgCap
        // The request goes to the device right away, unlike the checkbox rows, which only change
        // callInfo.
        AxiomRepository.setZoneAlarmTimeFilterInfo(AxiomHubDataManager.getInstance().deviceSerial, zoneAlarmTimeFilterInfo)
                .asyncRemote(object : AxiomAsyncListener<String?, Throwable>(this@PhoneNoticeFragment){
                    override fun onSuccess(t: String?) {
                        this@PhoneNoticeFragment.dismissWaitingDialog()
                        // The local cache is updated only after the device accepts the value, so
                        // refreshCallSettings later shows the accepted interval; on failure the
                        // label keeps its old text.
                        AxiomHubDataManager.getInstance().setZoneAlarmTimeInterval(timeInterval)
                        (this@PhoneNoticeFragment.requireView().findViewById<TextView>(R.id.zoneAlarmEventTimeIntervalFilterTv).setText("${timeInterval}min"))
                    }

                    override fun onFailure(throwable: Throwable) {
                        this@PhoneNoticeFragment.dismissWaitingDialog()
                        // The waiting dialog is closed first, then the base listener handles the
                        // error.
                        super.onFailure(throwable)

                    }

                    override fun onError(e: Any?) {
                        this@PhoneNoticeFragment.dismissWaitingDialog()
                        // Errors reported through onError are cast to Exception and go through the
                        // same base failure handling as onFailure.
                        super.onFailure(e as Exception)
                    }

                })
    }

    /**
     * Only inflates the layout; all view lookups happen in onViewCreated, where requireView() is
     * available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two enable icons and the setting rows all share this fragment as their listener and
        // are dispatched by id in onClick.
        requireView().findViewById<ImageView>(R.id.noticeEnableOutIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.noticeEnableIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.alarmTamperLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.alarmTamperNewLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.exDevTamperEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.callTimesLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.zoneAlarmEventTimeIntervalFilterLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.hostTamperEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.emergencyEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.medicalEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.gasEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fireEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.operateEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.systemStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.detectorStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.intelligentAlarmLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.exDevStatusEventLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lifeSecurityLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.systemStatusLl).setOnClickListener(this)

        // The call-count row appears only when the capability carries a numbersOfCalls range, the
        // same range whose min and max the call-count dialog iterates over.
        requireView().findViewById<LinearLayout>(R.id.callTimesLl).visibility = if (callCap?.numbersOfCalls != null) View.VISIBLE else View.GONE
        //新类型报警防拆
        val alarmTamperEnable = callCap?.zoneAlarmTamperEnabled ?: callCap?.alarmTamperEnabled
        // The zone flag wins whenever it is non-null, even when false: zone false with legacy true
        // gives false, and the labels keep their layout text. When the chosen flag is true, both
        // tamper rows get the same label.
        if (alarmTamperEnable == true) {
            requireView().findViewById<TextView>(R.id.alarmTamperNewTv).setText(R.string.alarm_tamper_push)
            requireView().findViewById<TextView>(R.id.alarmTamperTv).setText(R.string.alarm_tamper_push)
        }
        // Each event row is shown only when its capability flag is exactly true; a missing callCap
        // or a null flag hides it.
        requireView().findViewById<LinearLayout>(R.id.exDevTamperEventLl).visibility = if (callCap?.exDevTamperEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.hostTamperEventLl).visibility = if (callCap?.hostTamperEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.emergencyEventLl).visibility = if (callCap?.emergencyEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.medicalEventLl).visibility = if (callCap?.medicalEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.gasEventLl).visibility = if (callCap?.gasEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.fireEventLl).visibility = if (callCap?.fireEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.operateEventLl).visibility = if (callCap?.operateEventEnabled == true) View.VISIBLE else View.GONE
        // This row is driven by hostStatusEventEnabled, and onClick and refreshCallSettings use
        // that same field for it.
        requireView().findViewById<LinearLayout>(R.id.systemStatusEventLl).visibility = if (callCap?.hostStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.detectorStatusEventLl).visibility = if (callCap?.detectorStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.intelligentAlarmLl).visibility = if (callCap?.intelligentAlarmEnable == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.exDevStatusEventLl).visibility = if (callCap?.exDevStatusEventEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lifeSecurityLl).visibility =  if (callCap?.lifeSecurityEnabled == true) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.systemStatusLl).visibility = if (callCap?.systemStatusEnabled == true) View.VISIBLE else View.GONE
        // updateContentVisibility loads the checkbox values only when calls are enabled, and it
        // does not set the tamper checkboxes; those are filled by updateAlarmTamperViews.
        updateContentVisibility()
        updateAlarmTamperViews()
    }

    override fun onClick(v: View?) {
        // Set before dispatch, so opening a dialog without picking anything, or toggling calls on
        // or off, also counts as a user change.
        userChanged = true
        when(v?.id){

            // noticeEnableOutIv turns calls on and noticeEnableIv turns them off; both go through
            // updateCallEnabled, which then shows or hides the settings.
            R.id.noticeEnableOutIv -> updateCallEnabled(true)
            R.id.noticeEnableIv -> updateCallEnabled(false)

            R.id.alarmTamperLl -> {
                // The checkbox is flipped by hand because the whole row is the click target; its
                // new state is then copied into callInfo.
                requireView().findViewById<CheckBox>(R.id.alarmTamperCb).isChecked = !requireView().findViewById<CheckBox>(R.id.alarmTamperCb).isChecked
                //老类型防拆
                val alarmTamperEnable = callInfo?.alarmTamperEnabled
                // The zone field is written when the device data has it or has no legacy field,
                // matching the field the view reads first, so only a field the device reported
                // gets changed.
                if( callInfo?.zoneAlarmTamperEnabled != null || alarmTamperEnable == null){
                    //新的类型防拆
                    callInfo?.zoneAlarmTamperEnabled = requireView().findViewById<CheckBox>(R.id.alarmTamperCb).isChecked
                }else{
                    //老的类型防拆
                    callInfo?.alarmTamperEnabled = requireView().findViewById<CheckBox>(R.id.alarmTamperCb).isChecked
                }
                // Re-reads the stored tamper value so that both tamper checkboxes agree, and the
                // interval group appears or disappears along with it.
                updateAlarmTamperViews()
            }

            R.id.alarmTamperNewLl -> {
                // Same toggle as the row above, applied to the other tamper checkbox; afterwards
                // both checkboxes show the stored value.
                requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked = !requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                //老类型防拆
                val alarmTamperEnable = callInfo?.alarmTamperEnabled
                // This uses the same rule as the other tamper row. The zone field is written when
                // it is present or the legacy field is null.
                if( callInfo?.zoneAlarmTamperEnabled != null || alarmTamperEnable == null){
                    //新的类型防拆
                    callInfo?.zoneAlarmTamperEnabled = requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                }else{
                    //老的类型防拆
                    callInfo?.alarmTamperEnabled = requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked
                }
                updateAlarmTamperViews()
            }

            R.id.callTimesLl -> {
                if(dialTimesDialog == null){
                    val clickListener = object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            // The sheet index starts at zero, and the stored count is the range
                            // minimum plus the index. For example, with min 1 the third item stores 3.
                            callInfo?.numbersOfCalls = ((callCap?.numbersOfCalls?.min ?: 1) + which)
                            // The label shows the stored count, which matches the tapped item's
                            // text because the items are built starting from the same minimum.
                            requireView().findViewById<TextView>(R.id.callTimesTv).text = callInfo?.numbersOfCalls.toString()
                        }

                    }
                    // context!! requires the fragment to be attached when the row is tapped.
                    dialTimesDialog = ActionSheetDialog(context!!).build().setTitle(R.string.call_times)
                    val rangeResp = callCap?.numbersOfCalls!!
                    // Items cover min to max inclusive, one per count. For example, min 1 and max
                    // 3 give items 1, 2 and 3 at indices 0, 1 and 2.
                    for(i in rangeResp.min!! .. rangeResp.max!!){
                        dialTimesDialog?.addItem(i.toString(), clickListener)
                    }
                }
                // On later taps the cached dialog is shown again without being rebuilt.
                dialTimesDialog?.show()
            }
            R.id.zoneAlarmEventTimeIntervalFilterLl -> {
                if(eventIntervalDialog == null){
                    // The listener captures this list, so the index passed on click maps straight
                    // to the value at that position.
                    val eventIntervalList = callCap?.zoneAlarmEventTimeIntervalFilterCfg?.opt
                    val clickListener = object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            // For example, with options 0, 5 and 10, tapping the second item sends
                            // 5 to the device.
                            setZoneAlarmTimeFilterCap(eventIntervalList!![which])
                        }
                    }
                    eventIntervalDialog = ActionSheetDialog(context!!).build().setTitle(R.string.zone_alarm_event_time_interval_filter)
                    for(it in eventIntervalList!!){
                        // Each option is shown with a min suffix, the same format used after a
                        // successful update and in refreshCallSettings.
                        eventIntervalDialog?.addItem("${it}min", clickListener)
                    }
                }
                eventIntervalDialog?.show()
            }
            R.id.exDevTamperEventLl -> {
                // Each event row below follows one pattern: flip its checkbox, then copy the new
                // state into the matching callInfo field. Nothing is sent to the device here.
                requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked
                callInfo?.exDevTamperEventEnabled = requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked
            }
            R.id.hostTamperEventLl -> {
                requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked
                callInfo?.hostTamperEventEnabled = requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked
            }
            R.id.emergencyEventLl -> {
                requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked
                callInfo?.emergencyEventEnabled = requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked
            }
            R.id.medicalEventLl -> {
                requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked
                callInfo?.medicalEventEnabled = requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked
            }
            R.id.gasEventLl -> {
                requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked
                callInfo?.gasEventEnabled = requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked
            }
            R.id.fireEventLl -> {
                requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked
                callInfo?.fireEventEnabled = requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked
            }
            R.id.operateEventLl -> {
                requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked
                callInfo?.operateEventEnabled = requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked
            }
            R.id.systemStatusEventLl -> {
                // The system status event row stores its value in hostStatusEventEnabled, the same
                // field used for its visibility and refresh.
                requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked
                callInfo?.hostStatusEventEnabled = requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked
            }
            R.id.detectorStatusEventLl -> {
                requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked
                callInfo?.detectorStatusEventEnabled = requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked
            }
            R.id.intelligentAlarmLl -> {
                requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked = !requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked
                callInfo?.intelligentAlarmEnable = requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked
            }
            R.id.exDevStatusEventLl -> {
                requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked = !requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked
                callInfo?.exDevStatusEventEnabled = requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked
            }
            R.id.lifeSecurityLl -> {
                requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked = !requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked
                callInfo?.lifeSecurityEnabled = requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked
            }
            R.id.systemStatusLl->{
                // systemStatusLl is a separate row from systemStatusEventLl and writes its own
                // systemStatusEnabled field.
                requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked = !requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked
                callInfo?.systemStatusEnabled = requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked
            }
        }

    }

    //更新电话开关
    private fun updateCallEnabled(enable: Boolean){
        // The flag is written on the object returned by Axiom2DataManager, not through callInfo.
        // If getPhoneAdvanced() returns null, the write is skipped and the next step keeps the
        // content hidden.
        Axiom2DataManager.getInstance().getPhoneAdvanced()?.callEnabled = enable
        updateContentVisibility()
    }

    //更新配置界面显示
    private fun updateContentVisibility(){
        // A null phone-advanced object and a false flag both hide the settings.
        if (Axiom2DataManager.getInstance().getPhoneAdvanced()?.callEnabled == true) {
            requireView().findViewById<View>(R.id.contentSv).visibility = View.VISIBLE
            // Values are reloaded each time the content is shown, so they reflect callInfo and the
            // cached interval at that moment.
            refreshCallSettings()
        } else {
            // Hiding leaves callInfo untouched, so earlier choices reappear when calls are turned
            // back on.
            requireView().findViewById<View>(R.id.contentSv).visibility = View.GONE
        }

    }

    //更新报警防拆类型的显示
    private fun updateAlarmTamperViews(){
        // Capability support, with the zone flag taking precedence over the legacy flag whenever
        // it is non-null.
        val alarmTamperEnable = callCap?.zoneAlarmTamperEnabled ?: callCap?.alarmTamperEnabled
        val enableTamper = alarmTamperEnable == true
        // The stored value uses the same precedence, which matches the field the tamper rows in
        // onClick choose to write.
        val alarmTamperNew = callInfo?.zoneAlarmTamperEnabled ?: callInfo?.alarmTamperEnabled
        val tamperEnable = alarmTamperNew == true
        requireView().findViewById<CheckBox>(R.id.alarmTamperCb).isChecked = tamperEnable
        requireView().findViewById<CheckBox>(R.id.alarmTamperNewCb).isChecked = tamperEnable
        // The interval group needs four things: capability support, the stored value on, an
        // interval capability, and the zone capability itself true. A device with only the legacy
        // capability true never shows it. The new tamper row, set just after this, is hidden
        // whenever this group is visible or support is missing, so that row must be computed after
        // this line.
        requireView().findViewById<GroupLayout>(R.id.zoneAlarmEventGl).visibility = if (enableTamper && tamperEnable
                && callCap?.zoneAlarmEventTimeIntervalFilterCfg != null  && callCap?.zoneAlarmTamperEnabled == true) View.VISIBLE else View.GONE
        //屏蔽新老类型防拆
        requireView().findViewById<LinearLayout>(R.id.alarmTamperNewLl).visibility = if (requireView().findViewById<GroupLayout>(R.id.zoneAlarmEventGl).visibility == View.VISIBLE || !enableTamper)  View.GONE else View.VISIBLE
    }

    //更新显示组件的数据
    private fun refreshCallSettings(){
        // A missing count leaves the label empty.
        requireView().findViewById<TextView>(R.id.callTimesTv).text = callInfo?.numbersOfCalls?.toString() ?: ""
        // The interval comes from the AxiomHubDataManager cache filled by
        // setZoneAlarmTimeFilterCap, not from callInfo; a cached 5 shows as 5min.
        requireView().findViewById<TextView>(R.id.zoneAlarmEventTimeIntervalFilterTv).text = "${AxiomHubDataManager.getInstance().getZoneAlarmTimeInterval()}min"
        // Null flags show as unchecked, the same rule used for row visibility.
        requireView().findViewById<CheckBox>(R.id.exDevTamperEventCb).isChecked = callInfo?.exDevTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.hostTamperEventCb).isChecked = callInfo?.hostTamperEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.emergencyEventCb).isChecked = callInfo?.emergencyEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.medicalEventCb).isChecked = callInfo?.medicalEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.gasEventCb).isChecked = callInfo?.gasEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.fireEventCb).isChecked = callInfo?.fireEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.operateEventCb).isChecked = callInfo?.operateEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusEventCb).isChecked = callInfo?.hostStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.detectorStatusEventCb).isChecked = callInfo?.detectorStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.intelligentAlarmCb).isChecked = callInfo?.intelligentAlarmEnable == true
        requireView().findViewById<CheckBox>(R.id.exDevStatusEventCb).isChecked = callInfo?.exDevStatusEventEnabled == true
        requireView().findViewById<CheckBox>(R.id.lifeSecurityCb).isChecked = callInfo?.lifeSecurityEnabled == true
        requireView().findViewById<CheckBox>(R.id.systemStatusCb).isChecked = callInfo?.systemStatusEnabled == true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
