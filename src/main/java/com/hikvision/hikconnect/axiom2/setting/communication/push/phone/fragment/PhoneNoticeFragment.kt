/*
 * Edits the phone-call notification settings of the device whose serial number is held in
 * Axiom2DataManager. When the view is created, every row is bound to the one onClick handler, rows
 * the call capability does not report are hidden, and the current state is drawn from the call
 * settings object. Most clicks only change that in-memory object. The zone alarm interval is the
 * exception: it is sent to the device at once through Axiom2HttpUtil, and its shown value is kept
 * in the data manager's retryCount. Nothing in this class sends the other toggles to the device.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_phone_notice_axiom2_component.*

class PhoneNoticeFragment : BaseFragment(), View.OnClickListener {
    // Built on the first click of the interval row and reused after that, so eventIntervalItems is
    // filled only once.
    private var eventIntervalDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null

    // Built on the first click of the call-times row and reused, so dialTimesItems is filled only
    // once.
    private var dialTimesDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null

    // Each item's position matches the dialog position that onItemClick receives, so the value is
    // looked up by that index.
    private val dialTimesItems = arrayListOf<ActionSheetListDialog.ItemInfo>()
    private val eventIntervalItems = arrayListOf<ActionSheetListDialog.ItemInfo>()

    // Read once when the fragment is constructed. If phoneAdvanced is null at that time, every
    // toggle write below is skipped by the safe calls, while the checkbox on screen still flips.
    private var call = Axiom2DataManager.getInstance().phoneAdvanced?.call

    // Read once for the current serial number. A null capability leaves every optional row hidden
    // and the tamper rows off.
    private var callCap = CapabilityManager.getInstance().getPhoneAdvancedCap(Axiom2DataManager.getInstance().serialNo)?.callCap

    // Public flag that any click handled here sets to true; this class never resets it.
    var clicked = false

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_notice_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noticeEnableOutIv.setOnClickListener(this)
        noticeEnableIv.setOnClickListener(this)
        alarmTamperLl.setOnClickListener(this)
        alarmTamperNewLl.setOnClickListener(this)
        exDevTamperEventLl.setOnClickListener(this)
        callTimesLl.setOnClickListener(this)
        zoneAlarmEventTimeIntervalFilterLl.setOnClickListener(this)
        hostTamperEventLl.setOnClickListener(this)
        emergencyEventLl.setOnClickListener(this)
        medicalEventLl.setOnClickListener(this)
        gasEventLl.setOnClickListener(this)
        fireEventLl.setOnClickListener(this)
        operateEventLl.setOnClickListener(this)
        systemStatusEventLl.setOnClickListener(this)
        detectorStatusEventLl.setOnClickListener(this)
        intelligentAlarmLl.setOnClickListener(this)
        exDevStatusEventLl.setOnClickListener(this)
        lifeSecurityLl.setOnClickListener(this)
        systemStatusLl.setOnClickListener(this)
        // 电话次数
        callTimesLl.visibility = if (callCap?.numbersOfCalls != null) View.VISIBLE else View.GONE
        //报警防拆事件
        val zoneAlarmTamperEnabled = if (callCap?.zoneAlarmTamperEnabled == null) callCap?.alarmTamperEnabled else callCap?.zoneAlarmTamperEnabled
        // The capability's zone field takes precedence, and the legacy field is used only when the
        // zone field is null. When the result is true, both tamper rows get the same label;
        // otherwise they keep the text from the layout.
        if (zoneAlarmTamperEnabled == true) {
            alarmTamperNewTv.setText(R.string.ax2_alarm_tamper_push)
            alarmTamperTv.setText(R.string.ax2_alarm_tamper_push)
        }
        //操作事件
        operateEventLl.visibility = if (callCap?.operateEventEnabled == true) View.VISIBLE else View.GONE
        //遥控设备防拆事件
        exDevTamperEventLl.visibility = if (callCap?.exDevTamperEventEnabled == true) View.VISIBLE else View.GONE
        //主机防拆事件
        hostTamperEventLl.visibility = if (callCap?.hostTamperEventEnabled == true) View.VISIBLE else View.GONE
        //紧急事件
        emergencyEventLl.visibility = if (callCap?.emergencyEventEnabled == true) View.VISIBLE else View.GONE
        //医疗事件
        medicalEventLl.visibility = if (callCap?.medicalEventEnabled == true) View.VISIBLE else View.GONE
        //气体事件
        gasEventLl.visibility = if (callCap?.gasEventEnabled == true) View.VISIBLE else View.GONE
        //火警事件
        fireEventLl.visibility = if (callCap?.fireEventEnabled == true) View.VISIBLE else View.GONE
        //系统状态事件
        systemStatusEventLl.visibility = if (callCap?.hostStatusEventEnabled == true) View.VISIBLE else View.GONE
        //探测器状态事件
        detectorStatusEventLl.visibility = if (callCap?.detectorStatusEventEnabled == true) View.VISIBLE else View.GONE
        //智能报警事件
        intelligentAlarmLl.visibility = if (callCap?.intelligentAlarmEnable == true) View.VISIBLE else View.GONE
        //遥控设备状态事件
        exDevStatusEventLl.visibility = if (callCap?.exDevStatusEventEnabled == true) View.VISIBLE else View.GONE
        //生活安全事件
        lifeSecurityLl.visibility = if (callCap?.lifeSecurityEnabled == true) View.VISIBLE else View.GONE
        //系统状态事件
        systemStatusLl.visibility = if (callCap?.systemStatusEnabled == true) View.VISIBLE else View.GONE

        // refreshAlarmTamperState runs even when calling is disabled, so the tamper rows are set
        // up before contentSv is shown.
        refreshContent()
        refreshAlarmTamperState()
    }

    // Each checkbox row flips its checkbox first and then copies the new checked state into the
    // matching call field, so the checkbox is the source of the value written.
    override fun onClick(v: View?) {
        clicked = true
        when (v?.id) {
            R.id.noticeEnableOutIv -> {
                saveCallEnabled(true)
            }
            R.id.noticeEnableIv -> {
                saveCallEnabled(false)
            }
            // Only one of the two tamper rows is visible at a time; refreshAlarmTamperState
            // decides which one and then syncs both checkboxes.
            R.id.alarmTamperLl -> {
                alarmTamperCb.isChecked = !alarmTamperCb.isChecked
                // The device reports one of the two tamper fields; the zone field is updated when
                // it is not null (the checkbox reads it first), else the legacy one when present,
                // so the saved data keeps the field the device already uses.
                if (call?.zoneAlarmTamperEnabled != null || call?.alarmTamperEnabled == null) {
                    call?.zoneAlarmTamperEnabled = alarmTamperCb.isChecked
                } else {
                    call?.alarmTamperEnabled = alarmTamperCb.isChecked
                }
                refreshAlarmTamperState()
            }
            // Follows the same field choice as alarmTamperLl, so either row writes the same stored
            // field.
            R.id.alarmTamperNewLl -> {
                alarmTamperNewCb.isChecked = !alarmTamperNewCb.isChecked
                if (call?.zoneAlarmTamperEnabled != null || call?.alarmTamperEnabled == null) {
                    call?.zoneAlarmTamperEnabled = alarmTamperNewCb.isChecked
                } else {
                    call?.alarmTamperEnabled = alarmTamperNewCb.isChecked
                }
                refreshAlarmTamperState()
            }

            R.id.callTimesLl -> {
                if (dialTimesDialog == null) {
                    // The range is inclusive. For example, min 1 and max 3 give the items "1", "2"
                    // and "3", each with the same title and value.
                    val min = callCap?.numbersOfCalls?.min ?: throw NullPointerException()
                    val max = callCap?.numbersOfCalls?.max ?: throw NullPointerException()
                    for (index in min..max) {
                        val title = index.toString()
                        val value = index.toString()
                        dialTimesItems.add(ActionSheetListDialog.ItemInfo(title, value))
                    }
                    // context!! requires the fragment to be attached when the row is clicked.
                    dialTimesDialog = ActionSheetListDialog(context!!, dialTimesItems, object : ActionSheetListDialog.ActionSheetListClickListener {
                        override fun onItemClick(pos: Int) {
                            // The value string holds only the digits, so toInt parses it back to
                            // the chosen count.
                            call?.numbersOfCalls = dialTimesItems[pos].value?.toInt()
                            callTimesTv.text = call?.numbersOfCalls.toString()
                        }
                    })
                }
                dialTimesDialog?.show()
            }
            R.id.zoneAlarmEventTimeIntervalFilterLl -> {
                if (eventIntervalDialog == null) {
                    // With opt [1, 5], the titles are "1min" and "5min" and the values are "1" and
                    // "5". If the config or opt is null, the dialog opens with no items.
                    callCap?.zoneAlarmEventTimeIntervalFilterCfg?.opt?.forEach {
                        val title = it.toString() + "min"
                        val value = it.toString()
                        eventIntervalItems.add(ActionSheetListDialog.ItemInfo(title, value))
                    }
                    eventIntervalDialog = ActionSheetListDialog(context!!, eventIntervalItems, object : ActionSheetListDialog.ActionSheetListClickListener {
                        override fun onItemClick(pos: Int) {
                            // Unlike the other settings, the chosen interval goes straight to the
                            // device instead of being stored in call.
                            setZoneAlarmTimeFilterCap(eventIntervalItems[pos].value?.toInt() ?: throw NullPointerException())
                        }
                    })
                }
                eventIntervalDialog?.show()
            }
            R.id.exDevTamperEventLl -> {
                exDevTamperEventCb.isChecked = !exDevTamperEventCb.isChecked
                call?.exDevTamperEventEnabled = exDevTamperEventCb.isChecked
            }
            R.id.hostTamperEventLl -> {
                hostTamperEventCb.isChecked = !hostTamperEventCb.isChecked
                call?.hostTamperEventEnabled = hostTamperEventCb.isChecked
            }
            R.id.emergencyEventLl -> {
                emergencyEventCb.isChecked = !emergencyEventCb.isChecked
                call?.emergencyEventEnabled = emergencyEventCb.isChecked
            }
            R.id.medicalEventLl -> {
                medicalEventCb.isChecked = !medicalEventCb.isChecked
                call?.medicalEventEnabled = medicalEventCb.isChecked
            }
            R.id.gasEventLl -> {
                gasEventCb.isChecked = !gasEventCb.isChecked
                call?.gasEventEnabled = gasEventCb.isChecked
            }
            R.id.fireEventLl -> {
                fireEventCb.isChecked = !fireEventCb.isChecked
                call?.fireEventEnabled = fireEventCb.isChecked
            }
            R.id.operateEventLl -> {
                operateEventCb.isChecked = !operateEventCb.isChecked
                call?.operateEventEnabled = operateEventCb.isChecked
            }
            // This row maps to hostStatusEventEnabled, while systemStatusLl below maps to the
            // separate systemStatusEnabled field.
            R.id.systemStatusEventLl -> {
                systemStatusEventCb.isChecked = !systemStatusEventCb.isChecked
                call?.hostStatusEventEnabled = systemStatusEventCb.isChecked
            }
            R.id.detectorStatusEventLl -> {
                detectorStatusEventCb.isChecked = !detectorStatusEventCb.isChecked
                call?.detectorStatusEventEnabled = detectorStatusEventCb.isChecked
            }
            R.id.intelligentAlarmLl -> {
                intelligentAlarmCb.isChecked = !intelligentAlarmCb.isChecked
                call?.intelligentAlarmEnable = intelligentAlarmCb.isChecked
            }
            R.id.exDevStatusEventLl -> {
                exDevStatusEventCb.isChecked = !exDevStatusEventCb.isChecked
                call?.exDevStatusEventEnabled = exDevStatusEventCb.isChecked
            }
            R.id.lifeSecurityLl -> {
                lifeSecurityCb.isChecked = !lifeSecurityCb.isChecked
                call?.lifeSecurityEnabled = lifeSecurityCb.isChecked
            }
            R.id.systemStatusLl -> {
                systemStatusCb.isChecked = !systemStatusCb.isChecked
                call?.systemStatusEnabled = systemStatusCb.isChecked
            }
        }
    }

    // noticeEnableOutIv passes true and noticeEnableIv passes false. The flag is written on the
    // data manager's phoneAdvanced, not through call, and the content is then redrawn.
    private fun saveCallEnabled(enable: Boolean) {
        Axiom2DataManager.getInstance().phoneAdvanced?.callEnabled = enable
        refreshContent()
    }

    // The whole settings area is hidden when callEnabled is false or null. refreshCallSettings
    // runs only when the area is shown, so the checkboxes are redrawn from call each time calling
    // is turned on.
    private fun refreshContent() {
        if (Axiom2DataManager.getInstance().phoneAdvanced?.callEnabled == true) {
            contentSv.visibility = View.VISIBLE
            refreshCallSettings()
        } else {
            contentSv.visibility = View.GONE
        }
    }

    // For example, if the capability zone field is true, the stored zone field is true and the
    // interval filter config exists, zoneAlarmEventGl is shown and alarmTamperNewLl is hidden. If
    // the capability has only the legacy field set to true, zoneAlarmEventGl stays hidden and
    // alarmTamperNewLl is shown.
    private fun refreshAlarmTamperState() {
        // Uses the same precedence as the label check in onViewCreated: the zone capability field
        // is used when it is not null, and the legacy one is used otherwise.
        val enableAlarmTamper = if (callCap?.zoneAlarmTamperEnabled == null) callCap?.alarmTamperEnabled == true else callCap?.zoneAlarmTamperEnabled == true
        // The stored value is read from zoneAlarmTamperEnabled when present, else from
        // alarmTamperEnabled; the click handlers write the same field.
        val checkAlarmTamper = if (call?.zoneAlarmTamperEnabled == null) call?.alarmTamperEnabled == true else call?.zoneAlarmTamperEnabled == true
        alarmTamperCb.isChecked = checkAlarmTamper
        alarmTamperNewCb.isChecked = checkAlarmTamper

        // All four conditions must hold. A device that reports only the legacy tamper capability
        // never shows the interval filter group.
        zoneAlarmEventGl.visibility = if (enableAlarmTamper && checkAlarmTamper && callCap?.zoneAlarmEventTimeIntervalFilterCfg != null && callCap?.zoneAlarmTamperEnabled == true) View.VISIBLE else View.GONE
        // The two rows are exclusive. When the filter group is visible, the plain tamper row is
        // hidden, and when tamper is not supported, both are hidden.
        alarmTamperNewLl.visibility = if (zoneAlarmEventGl.visibility == View.VISIBLE) View.GONE else if (enableAlarmTamper) View.VISIBLE else View.GONE
    }

    private fun refreshCallSettings() {
        // Shows an empty text when no call count is stored.
        callTimesTv.text = call?.numbersOfCalls?.toString() ?: ""
        // The interval text comes from the data manager's retryCount, not from call.
        // setZoneAlarmTimeFilterCap updates it after a successful request.
        zoneAlarmEventTimeIntervalFilterTv.text = Axiom2DataManager.getInstance().retryCount.toString() + "min"
        exDevTamperEventCb.isChecked = call?.exDevTamperEventEnabled == true
        hostTamperEventCb.isChecked = call?.hostTamperEventEnabled == true
        emergencyEventCb.isChecked = call?.emergencyEventEnabled == true
        medicalEventCb.isChecked = call?.medicalEventEnabled == true
        gasEventCb.isChecked = call?.gasEventEnabled == true
        fireEventCb.isChecked = call?.fireEventEnabled == true
        operateEventCb.isChecked = call?.operateEventEnabled == true
        systemStatusEventCb.isChecked = call?.hostStatusEventEnabled == true
        detectorStatusEventCb.isChecked = call?.detectorStatusEventEnabled == true
        intelligentAlarmCb.isChecked = call?.intelligentAlarmEnable == true
        exDevStatusEventCb.isChecked = call?.exDevStatusEventEnabled == true
        lifeSecurityCb.isChecked = call?.lifeSecurityEnabled == true
        systemStatusCb.isChecked = call?.systemStatusEnabled == true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Wraps the chosen minutes in a TimeCfgCap inside a ZoneAlarmTimeFilterInfo request body. The
    // request runs on the io scheduler, and results are handled on the main thread so the label
    // can be updated there.
    private fun setZoneAlarmTimeFilterCap(time: Int) {
        showLoadingDefault()
        val setZoneAlarmTimeFilterInfo = ZoneAlarmTimeFilterInfo()
        val timeCfg = ZoneAlarmTimeFilterInfo.TimeCfgCap()
        timeCfg.zoneAlarmEventTimeIntervalFilterCfg = time
        setZoneAlarmTimeFilterInfo.timeCfgCap = timeCfg
        Axiom2HttpUtil.setZoneAlarmTimeFilterInfo(Axiom2DataManager.getInstance().serialNo, setZoneAlarmTimeFilterInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Axiom2Subscriber<Any?>() {

                // Only a delivered result updates retryCount and the label. If no result arrives,
                // the previously shown interval stays in place.
                override fun onNext(t: Any) {
                    Axiom2DataManager.getInstance().retryCount = time
                    zoneAlarmEventTimeIntervalFilterTv.setText(time.toString() + "min")
                }

                // hideLoading is placed in the subscriber's finish hook to undo the
                // showLoadingDefault call made before the request.
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    hideLoading()
                }
            })
    }

    companion object
}
