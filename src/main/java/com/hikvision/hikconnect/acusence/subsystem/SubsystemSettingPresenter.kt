/*
 * Drives the settings page of one subsystem, chosen by sysId, on the device whose id is read when
 * the presenter is built. loadSubsystemData reads the time capability, the time config and the
 * zone status together, and keeps the time item that matches sysId in timeConfigItem. onClick
 * flips a flag on a copy of that item, records the changed field in operationType and calls
 * saveTimeConfig. Only after the save succeeds does updateByType apply that field to the cached
 * item and refresh the view. updateSwitch and loadConfigCap work on the subsystem's general
 * config, apart from the timing config.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.common.base.Optional
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeConfigResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.WeekInfo
import io.reactivex.Observable

class SubsystemSettingPresenter(private val context: Context,
                                private val sysId: Int,
                                private val view: SubsystemSettingContract.View) : BasePresenter(view), SubsystemSettingContract.Presenter {

    /**
     * Read once when the presenter is built, and every request below uses this value, so a later
     * change of AcuSenceDataManager.currentId is not seen here.
     */
    private val deviceId = AcuSenceDataManager.currentId ?: ""
    /**
     * Filled by the capability response in loadSubsystemData, and stays null until then or when
     * that response carries none.
     */
    private var timeCap: SubSysTimeCapResp.SubSysTimeCap? = null

    /** 是否启用自动布防 */
    private var autoArmingEnable = false
    /** 布防时间 */
    var autoArmTime: String? = null
    /** 是否启用自动撤防 */
    private var autoDisarmingEnable = false
    /** 撤防时间 */
    var autoDisarmTime: String? = null
    /** 是否启用周末计划 */
    private var weekendsExceptEnable = false
    /** 安防时间设置 */
    var timeConfigItem: SubSysTimeConfigResp.SubSysTimeItem? = null
    /**
     * Picks the field that the next successful saveTimeConfig applies to the cache, as one of the
     * companion constants; the initial 0 matches none, so updateByType does nothing.
     */
    var operationType = 0
    /**
     * Default arm time chosen by onClick when arming is switched on with no time stored, otherwise
     * null; updateByType writes it to the cache only when it is non-null.
     */
    private var autoArmingText: String? = null
    /** 自动撤防 */
    private var autoDisarmingText: String? = null
    /**
     * Week days to store after a TYPE_WEEKEND_SETTING save, copied into a new mutable list when
     * written to the cache.
     */
    var weekCfg: List<WeekInfo>? = null
    /**
     * Day options from the capability, handed to the weekend picker; while it is still null, the
     * picker gets an empty list.
     */
    private var weekOptions: List<String>? = null

    /**
     * The three reads run together. mergeDelayError holds back any error until every source has
     * finished, so results from the reads that succeed still reach onNext, but then onError runs
     * instead of onComplete and showTimeConfig is not called.
     */
    fun loadSubsystemData() {
        view.showWaitingDialog()
        val list = ArrayList<Observable<*>>()
        list.add(AcuSenceRepository.getSubSysTimeCap(deviceId).rxGet())
        list.add(AcuSenceRepository.getSubSysTimeConfig(deviceId).rxGet())
        list.add(AcuSenceRepository.getZoneStatus(deviceId).rxGet())
        subscribeOnMainThread(Observable.mergeDelayError(list) as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onNext(response: Any) {
                @Suppress("UNCHECKED_CAST")
                val optional = response as Optional<Any>
                // Each emitted value is unwrapped as a Guava Optional, and an absent value becomes
                // null, which matches none of the branches below.
                val v = optional.orNull()
                if (v is SubSysTimeCapResp) {
                    timeCap = v.subSysTimeCap
                    weekOptions = v.subSysTimeCap?.weekCfg?.dayOfWeek?.opt
                    // The capability is passed on even when the response carries no
                    // subSysTimeCap.
                    view.showTimeCap(this@SubsystemSettingPresenter.timeCap)
                } else if (v is SubSysTimeConfigResp) {
                    // Only the entry whose subSysTime id matches sysId is kept; if none matches,
                    // timeConfigItem stays as it was and showTimeConfig receives null.
                    val list = v.list
                    if (list != null && list.size > 0) {
                        for (item in list) {
                            val id = item.subSysTime?.id
                            if (id != null && id == sysId) {
                                timeConfigItem = item
                                break
                            }
                        }
                    }
                } else if (v is ZoneStatusResp) {
                    val zones = ArrayList<ZoneStatusResp.Zone>()
                    if (v.zoneList != null) {
                        for (zone in v.zoneList!!) {
                            zone.zone?.let { zones.add(it) }
                        }
                    }
                }
            }

            // Reached only when all three reads succeed, so the view gets the time config after
            // the capability, which was already shown in onNext.
            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                view.showTimeConfig(timeConfigItem?.subSysTime)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /**
     * Sends the whole item for sysId. After a failure timeConfigItem keeps its old values, so the
     * next toggle flips from them again.
     */
    fun saveTimeConfig(item: SubSysTimeConfigResp.SubSysTimeItem) {
        view.showWaitingDialog()
        val observable = AcuSenceRepository.setSubSysTimeConfig(deviceId, sysId, item).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            // The dialog is closed here because onComplete is not overridden.
            override fun onNext(response: Any) {
                view.dismissWaitingDialog()
                updateByType()
            }
        })
    }

    /**
     * Applies the last locally changed field to the cached timeConfigItem after a successful save,
     * choosing the field by type; timeConfigItem must already be loaded or the force-unwraps throw.
     */
    private fun updateByType() {
        // Example: switching arming on with no time stored sets operationType to
        // AUTO_ARMING_ENABLE and autoArmingText to "18:00", so the cached item gets a true flag
        // and an autoArming of "18:00".
        when (operationType) {
            AUTO_ARMING_ENABLE -> {
                timeConfigItem!!.subSysTime?.autoArmingEnable = autoArmingEnable
                view.setEnabledState(autoArmingEnable)
                if (autoArmingText != null) {
                    timeConfigItem!!.subSysTime?.autoArming = autoArmingText
                    view.showError(autoArmingText ?: "")
                }
            }
            TYPE_AUTO_ARM_TIME -> {
                timeConfigItem!!.subSysTime?.autoArming = autoArmTime
                view.showError(autoArmTime ?: "")
            }
            AUTO_DISARMING_ENABLE -> {
                timeConfigItem!!.subSysTime?.autoDisarmingEnable = autoDisarmingEnable
                view.setLoading(autoDisarmingEnable)
                if (autoDisarmingText != null) {
                    view.showMessage(autoDisarmingText ?: "")
                    timeConfigItem!!.subSysTime?.autoDisarming = autoDisarmingText
                }
            }
            TYPE_AUTO_DISARM_TIME -> {
                timeConfigItem!!.subSysTime?.autoDisarming = autoDisarmTime
                view.showMessage(autoDisarmTime ?: "")
            }
            WEEKENDS_EXCEPT -> {
                timeConfigItem!!.subSysTime?.weekendsExceptEnable = weekendsExceptEnable
                view.showWeekSchedule(weekendsExceptEnable, timeConfigItem!!.subSysTime?.weekCfg)
            }
            TYPE_WEEKEND_SETTING -> {
                // toMutableList makes a new list, so reassigning weekCfg later does not change the
                // cached item.
                timeConfigItem!!.subSysTime?.weekCfg = weekCfg?.toMutableList()
                view.showWeekInfo(weekCfg)
            }
            else -> {
                // DO NOTHING
            }
        }
    }

    /**
     * Builds a new item that holds only the enabled flag, the linkage zones, an optional name and
     * sysId, then sends it. On success the view is updated in a fixed order of checks: non-null
     * channels come first, then a title, and only then the switch state, which needs a non-null
     * enable or the unwrap throws.
     */
    fun updateSwitch(enable: Boolean?, channels: List<Int>?, title: String? = null) {
        view.showWaitingDialog()
        val item = SubSysConfigResp.SubSysItem()
        item.subSys = SubSysConfigResp.SubSys()
        item.subSys!!.enabled = enable
        if (title != null) {
            item.subSys!!.name = title
        }
        item.subSys!!.linkageZones = channels
        item.subSys!!.id = sysId
        val observable = AcuSenceRepository.setSubSysConfig(deviceId, sysId, item).rxGet()
        subscribeOnMainThread(observable as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onNext(response: Any) {
                view.dismissWaitingDialog()
                view.showEmptyState()
                if (item.subSys!!.linkageZones != null) {
                    view.showChannels(item.subSys!!.linkageZones!!)
                } else if (title != null) {
                    // name 成功
                    view.showTitle(title)
                } else {
                    // 成功启用 or 禁用
                    view.setSwitchChecked(item.subSys!!.enabled!!)
                }
            }
        })
    }

    /**
     * Reads the subsystem config capability without a waiting dialog and stores a non-null result
     * in AcuSenceDataManager; a null result is dropped.
     */
    fun loadConfigCap() {
        val subscribeGetPawNodes = AcuSenceRepository.getSubSysConfigCap(deviceId).rxGet()
        subscribeOnMainThread(subscribeGetPawNodes as Observable<Any?>, object : AcuSenceSubscirber(view) {
            override fun onNext(response: Any) {
                val resp = (response as Optional<*>).orNull() as SubSysConfigCapResp?
                if (resp != null) {
                    AcuSenceDataManager.putCurrentSubSysConfigCap(resp)
                }
            }
        })
    }

    /**
     * The timing rows of the page: a switch saves the flipped flag (an arm or disarm time shown by
     * default, 18:00 and 08:00, is saved with it), a time row opens its picker, the weekend row
     * opens the day choice. Nothing happens before the timing config has loaded.
     */
    fun onClick(id: Int) {
        // A loaded item with no subSysTime is also ignored, because the second guard returns as
        // well.
        val item = timeConfigItem ?: return
        val time = item.subSysTime ?: return
        when (id) {
            R.id.iv_auto_arm -> {
                // A null flag counts as off, so null or false becomes true and true becomes false.
                autoArmingEnable = time.autoArmingEnable != true
                // A default is added only when switching on with no time stored; switching off, or
                // switching on with a stored time such as "07:30", leaves autoArmingText null.
                autoArmingText = if (autoArmingEnable && time.autoArming.isNullOrEmpty()) "18:00" else null
                // The change goes into a copy, and the cached item is changed only by updateByType
                // after the save succeeds.
                val copy = item.copy()
                copy.subSysTime?.autoArmingEnable = autoArmingEnable
                autoArmingText?.let { copy.subSysTime?.autoArming = it }
                operationType = AUTO_ARMING_ENABLE
                saveTimeConfig(copy)
            }
            R.id.ly_auto_arm_time -> view.hideEmptyState()
            R.id.iv_auto_disarm -> {
                autoDisarmingEnable = time.autoDisarmingEnable != true
                autoDisarmingText = if (autoDisarmingEnable && time.autoDisarming.isNullOrEmpty()) "08:00" else null
                val copy = item.copy()
                copy.subSysTime?.autoDisarmingEnable = autoDisarmingEnable
                autoDisarmingText?.let { copy.subSysTime?.autoDisarming = it }
                // Same steps as arming, with "08:00" as the default and the disarm fields.
                operationType = AUTO_DISARMING_ENABLE
                saveTimeConfig(copy)
            }
            R.id.ly_auto_disarm_time -> view.finishPage()
            R.id.iv_except_weekend -> {
                // The weekend flag flips the same way, but it carries no default value.
                weekendsExceptEnable = time.weekendsExceptEnable != true
                val copy = item.copy()
                copy.subSysTime?.weekendsExceptEnable = weekendsExceptEnable
                operationType = WEEKENDS_EXCEPT
                saveTimeConfig(copy)
            }
            R.id.weekendSettingLl -> {
                // Opens the day picker with the capability's options and the stored days, with
                // nulls removed. The context must be an Activity or the cast throws, and the
                // result comes back under REQUEST_CODE_WEEKEND.
                val intent = Intent(context, WeekendSelectActivity::class.java)
                intent.putStringArrayListExtra("intent_week_list", ArrayList(weekOptions ?: emptyList()))
                intent.putParcelableArrayListExtra("intent_week_selected_list", ArrayList(time.weekCfg?.filterNotNull() ?: emptyList()))
                (context as Activity).startActivityForResult(intent, REQUEST_CODE_WEEKEND)
            }
        }
    }

    companion object {
        const val REQUEST_CODE_LINKED_AREA = 1007

        fun linkedAreaRequestCode(): Int = REQUEST_CODE_LINKED_AREA

        const val REQUEST_CODE_WEEKEND = 1009

        /**
         * Moves an HH:mm time one minute later, carrying into the hour and wrapping past midnight.
         * For example, "08:30" gives "08:31", "10:59" gives "11:00" and "23:59" gives "00:00".
         * Both parts of the result are padded to two digits.
         */
        fun adjustConflictTime(time: String): String {
            val info = StringUtils.parseTime(time)
            if (info.minute < 59) {
                info.minute = info.minute + 1
            } else if (info.hour < 23) {
                info.hour = info.hour + 1
                info.minute = 0
            } else {
                info.hour = 0
                info.minute = 0
            }
            return String.format("%02d:%02d", info.hour, info.minute)
        }

        /**
         * The three toggle types are private because only onClick sets them; the TYPE_ values are
         * public, so code outside the class can set operationType to them before saveTimeConfig.
         */
        private const val AUTO_ARMING_ENABLE = 0x3
        const val TYPE_AUTO_ARM_TIME = 0x4
        private const val AUTO_DISARMING_ENABLE = 0x5
        const val TYPE_AUTO_DISARM_TIME = 0x6
        private const val WEEKENDS_EXCEPT = 0x7
        const val TYPE_WEEKEND_SETTING = 0x10
    }
}
