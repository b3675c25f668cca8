/*
 * Drives the settings screen for one subsystem of the device. loadSubsystemInfo fetches the time
 * capability, the subsystem capability, the time configuration and the zone status in one merged
 * request. It caches the capabilities in CapabilityManager and this subsystem's time config in
 * Axiom2DataManager, then hands them to the view. A row tap in onTimeConfigClick either flips a
 * switch on a copy of configTimeInfo and saves it, or opens a picker whose answer returns through
 * handleActivityResult. Each save first sets pendingCode and the edited field; only after the
 * device accepts it does applyConfigChange write that field into configTimeInfo and refresh the
 * row.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * mSysId selects which entry of the device's time list is shown and which subsystem saves target.
 * mContext is cast to Activity by every picker launch, so it must be one.
 */
class SubsystemSettingPresenter(mContext: Context, mSysId: Int, mView: SubsystemSettingContract.View) : BasePresenter(mView), SubsystemSettingContract.Presenter {

    /**
     * Page size of the zone search: a reply with at least 15 matches is what lets
     * handleZoneSearchResult ask for the next page.
     */
    private val MAX_RESULTS_PER_PAGE = 15

    private var subsysCap: SubsysCapResp.SubsysCap? = null //子系统能力
    /**
     * Random id of the current zone search, replaced by initZoneCondition; paged replies carrying
     * another id are ignored.
     */
    private var searchId: String? = null
    /**
     * Zero-based page index; the next request starts at searchPage * 15, so page 2 starts at
     * result 30.
     */
    private var searchPage = 0
    private var zoneCond: ZoneCondReq? = null

    var timeCap: SubSysTimeCapResp? = null //子系统时间能力
    /**
     * These switch and time values are set just before a save and copied into configTimeInfo only
     * once that save succeeds.
     */
    var autoArmingEnable: Boolean = false
    var autoArming: String? = null
    var autoDisarmingEnable: Boolean = false
    var autoDisarming: String? = null
    var weekendsExceptEnable: Boolean = false
    var lateWarningEnable: Boolean = false
    var lateWarning: String? = null
    /**
     * Time config of this subsystem as last confirmed by the device; edits work on copies of it,
     * so a failed save leaves it unchanged.
     */
    var configTimeInfo: ConfigSubSysTimeInfo? = null

    /**
     * Durations picked in the time list; -1 until a pick is made, the same value the list receives
     * when no time is known.
     */
    var sounderTime: Int = -1
    var entryDelay1: Int = -1
    var entryDelay2: Int = -1
    var exitDelay: Int = -1
    var perimeterDelay: Int = -1
    /**
     * Set to one of the *_CODE constants right before each save, so applyConfigChange knows which
     * field to write back.
     */
    var pendingCode: Int = 0 //保存成功后要更新的配置项
    /**
     * Default time sent along when a switch is turned on with no time set; null when none was
     * added, and then applyConfigChange leaves the time text alone.
     */
    var autoArmingValue: String? = null
    var autoDisarmingValue: String? = null

    /**
     * Serial number of the current device, read once at construction and used as the key of every
     * request and cache entry.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    val sdkFlagOne = Axiom2DataManager.getInstance().isReady()
    val sdkFlagTwo = Axiom2DataManager.getInstance().isDirty()
    /**
     * Holiday settings from the last holiday-switch save, committed by applyConfigChange.
     */
    var holidayExceptions: HolidayExceptionsInfo? = null
    /**
     * Week entries returned by WeekendSelectActivity, held until the save succeeds.
     */
    var weekList: List<WeekInfo>? = null
    /**
     * Day names the device offers, taken from the time capability when loading completes and
     * passed to the weekend list.
     */
    var dayOfWeekOptions: List<String>? = null


    val context: Context = mContext
    val subsysId: Int = mSysId
    val view: SubsystemSettingContract.View = mView
    override fun loadSubsystemInfo() {
        view.showLoadingDefault()
        // Clears the shared time config first, so it never holds another subsystem's entry while
        // this one loads.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(null)
        val observables = ArrayList<Observable<Any>>()
        //获取子系统子系统时间能力与配置
        timeCap = CapabilityManager.getInstance().getSubSysTimeCap(deviceId)
        // A capability is requested only when CapabilityManager has no cached copy, so a repeat
        // load merges fewer requests.
        if (null == timeCap) {
            observables.add(Axiom2HttpUtil.getSubsysTimeCap(deviceId) as Observable<Any>)
        }
        subsysCap = CapabilityManager.getInstance().getSubsysCap(deviceId)
        if (null == subsysCap) {
            observables.add(Axiom2HttpUtil.getSubsystemCap(deviceId) as Observable<Any>)
        }

        observables.add(Axiom2HttpUtil.getSubsysTimeConfig(deviceId) as Observable<Any>)
        // Starts a new search id at page 0 before the first zone page is requested.
        initZoneCondition()
        observables.add(Axiom2HttpUtil.getZoneStatusByPage(deviceId, zoneCond?:ZoneCondReq()) as Observable<Any>)
        // mergeDelayError runs all requests together and delivers each reply as it arrives,
        // holding any error until the rest finish, so onNext tells the replies apart by type.
        subscribe2(Observable.mergeDelayError(observables), object : Axiom2Subscriber<Any>() {
            override fun onNext(t: Any) {
                if (t is SubsysCapResp) {
                    CapabilityManager.getInstance().setSubsysCap(deviceId, t.SubSysCap)
                    subsysCap = t.SubSysCap
                    // The zone number range from the capability is cached alongside it.
                    CapabilityManager.getInstance().setRangeResp(deviceId, t.SubSysCap?.zoneNo)
                } else if (t is SubSysTimeCapabilityResp) {
                    timeCap = t.SubSysTimeCap
                    CapabilityManager.getInstance().setSubSysTimeCap(deviceId, timeCap)
                } else if (t is SubSysTimeResp) {
                    // Keeps only the entry whose id equals subsysId; if none matches,
                    // configTimeInfo keeps whatever it held before.
                    if (null != t.list && t.list.size > 0) {
                        for (subSysTimeInfo in t.list) {
                            if (subSysTimeInfo.SubSysTime.id == subsysId) {
                                configTimeInfo = subSysTimeInfo
                                Axiom2DataManager.getInstance().setSubSysTimeConfig(configTimeInfo)
                                break
                            }
                        }
                    }
                } else if (t is ZoneResp) {
                    // A plain zone list replaces the whole status map.
                    Axiom2DataManager.getInstance().zoneStatusMap.clear()
                    if (null != t.ZoneList && t.ZoneList.size > 0) {
                        for (zoneInfo in t.ZoneList) {
                            // Zones marked notRelated are left out of the map.
                            if (!TextUtils.equals(zoneInfo.Zone.status, OutputStatus.notRelated.name)) {
                                Axiom2DataManager.getInstance().zoneStatusMap.put(zoneInfo.Zone.id, zoneInfo.Zone)
                            }
                        }
                    }
                } else if (t is ZoneSearchResp) {
                    // Paged replies may trigger further page requests, handled outside this merge.
                    handleZoneSearchResult(t)
                }

            }

            // Reached only when every merged request finished without error; the view then gets
            // both capabilities and this subsystem's time config together.
            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                dayOfWeekOptions = timeCap?.WeekCfg?.dayOfWeek?.opt
                view.onLoadSubsystemTimeCap(timeCap!!)
                view.onLoadSubsystemInfo(configTimeInfo!!.SubSysTime)
                view.onLoadSubsystemCap(subsysCap)
            }

            // After an error nothing is pushed to the view, though replies already handled stay
            // cached.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /**
     * Builds the first-page query: a fresh 32-character id (a random UUID with its four dashes
     * removed), position 0 and 15 results.
     */
    private fun initZoneCondition() {
        searchPage = 0
        searchId = UUID.randomUUID().toString().replace("-", "")
        zoneCond = ZoneCondReq()
        zoneCond?.ZoneCond = ZoneCondReq.ZoneCond()
        zoneCond?.ZoneCond?.searchID = searchId
        zoneCond?.ZoneCond?.searchResultPosition = 0
        zoneCond?.ZoneCond?.maxResults = MAX_RESULTS_PER_PAGE
    }


    /**
     * Sends the whole edited copy, not just one field; on success applyConfigChange commits the
     * field named by pendingCode.
     */
    override fun saveSubsysTimeConfig(configTimeInfo: ConfigSubSysTimeInfo) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setSubsysTimeConfig(deviceId, subsysId, configTimeInfo), object : Axiom2Subscriber<Any>(view) {

            override fun onNext(t: Any) {
                view.hideLoading()
                applyConfigChange()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /**
     * Saves one subsystem setting. The reply handler picks the row to refresh from the arguments:
     * linked zones first, then a name, otherwise the enabled state, which must then be non-null.
     */
    fun saveSubsystemConfig(enable: Boolean?, linkageZones: List<Int>?, name: String? = null) {
        view.showLoadingDefault()
        val subsysConfigItem = SubsysConfigItem()
        subsysConfigItem.SubSys = SubsysConfigItem.SubsysConfigInfo()
        subsysConfigItem.SubSys!!.enabled = enable
        if (null != name) {
            subsysConfigItem.SubSys!!.name = name
        }
        subsysConfigItem.SubSys!!.linkageZones = linkageZones
        // The id and path use subsysId, the subsystem this screen shows.
        subsysConfigItem.SubSys!!.id = subsysId
        subscribe2(Axiom2HttpUtil.setSubsystemConfig(deviceId, subsysId, subsysConfigItem), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                view.hideLoading()
                // Posts RefreshSubsystemList so any subscriber can reload its subsystem list.
                EventBus.getDefault().post(RefreshSubsystemList())
                if (subsysConfigItem.SubSys!!.linkageZones != null) {
                    view.setLinkedAreas(subsysConfigItem.SubSys!!.linkageZones!!)
                } else if (name != null) {
                    view.showSubsystemName(name)
                } else {
                    view.setEnabledState(subsysConfigItem.SubSys!!.enabled!!)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /**
     * A row of the screen was tapped: a switch is flipped and saved, a time row opens its picker
     * (the duration rows the time list, the clock rows the view's time dialogs), the weekend and
     * holiday rows their lists.
     */
    fun onTimeConfigClick(viewId: Int) {
        // Nothing happens until the time config has loaded.
        val info = configTimeInfo?.SubSysTime ?: return
        when (viewId) {
            // The first argument is the type passed to the time list (3 sounder, 1 and 2 entry
            // delays, 4 exit, 5 perimeter), and the capability range bounds the choice.
            R.id.ly_alarm_duration -> startTimeSelect(3, info.sounderTime, timeCap?.sounderTime, REQUEST_CODE_ALARM_DURATION)
            R.id.ly_delay1 -> startTimeSelect(1, info.enteyDelay1, timeCap?.enteyDelay1, REQUEST_CODE_ENTRY_DELAY_1)
            R.id.ly_delay2 -> startTimeSelect(2, info.enteyDelay2, timeCap?.enteyDelay2, REQUEST_CODE_ENTRY_DELAY_2)
            R.id.ly_exit_delay -> startTimeSelect(4, info.exitDelay, timeCap?.exitDelay, REQUEST_CODE_EXIT_DELAY)
            R.id.ly_p_delay -> startTimeSelect(5, info.permeterDelayTime, timeCap?.permeterDelayTime, REQUEST_CODE_PERIMETER_DELAY)
            // The clock rows only call the view here; this method does not save them.
            R.id.ly_auto_arm_time -> view.onLoadStart()
            R.id.ly_auto_disarm_time -> view.onLoadEnd()
            R.id.ly_late_time -> view.onSaveStart()
            R.id.iv_auto_arm -> {
                // The new state is the inverse of the confirmed value, with null counting as off,
                // so a null flag becomes true.
                autoArmingEnable = info.autoArmingEnable != true
                // The edit goes into a copy; configTimeInfo changes only after the save succeeds.
                val copy = configTimeInfo!!.copy()
                copy.SubSysTime.autoArmingEnable = autoArmingEnable
                // switched on without a time: the time shown by default is sent with it
                autoArmingValue = if (autoArmingEnable && TextUtils.isEmpty(info.autoArming)) "18:00" else null
                if (autoArmingValue != null) {
                    copy.SubSysTime.autoArming = autoArmingValue
                }
                pendingCode = AUTO_ARMING_ENABLE_CODE
                saveSubsysTimeConfig(copy)
            }
            R.id.iv_auto_disarm -> {
                autoDisarmingEnable = info.autoDisarmingEnable != true
                val copy = configTimeInfo!!.copy()
                copy.SubSysTime.autoDisarmingEnable = autoDisarmingEnable
                // Same rule as auto arming, with 08:00 as the default disarm time.
                autoDisarmingValue = if (autoDisarmingEnable && TextUtils.isEmpty(info.autoDisarming)) "08:00" else null
                if (autoDisarmingValue != null) {
                    copy.SubSysTime.autoDisarming = autoDisarmingValue
                }
                pendingCode = AUTO_DISARMING_ENABLE_CODE
                saveSubsysTimeConfig(copy)
            }
            R.id.iv_except_weekend -> {
                weekendsExceptEnable = info.weekendsExceptEnable != true
                val copy = configTimeInfo!!.copy()
                copy.SubSysTime.weekendsExceptEnable = weekendsExceptEnable
                pendingCode = WEEKENDS_EXCEPT_ENABLE_CODE
                saveSubsysTimeConfig(copy)
            }
            R.id.iv_late_warn -> {
                lateWarningEnable = info.lateWarningEnable != true
                val copy = configTimeInfo!!.copy()
                copy.SubSysTime.lateWarningEnable = lateWarningEnable
                pendingCode = LATE_WARNING_ENABLE_CODE
                saveSubsysTimeConfig(copy)
            }
            R.id.holidayExceptionsIv -> {
                val copy = configTimeInfo!!.copy()
                // When the device has no holiday settings yet, new ones are created with an empty
                // holiday list.
                val exceptions = copy.SubSysTime.HolidayExceptionsCfg ?: HolidayExceptionsInfo().apply { HolidayCfg = ArrayList() }
                exceptions.enable = info.HolidayExceptionsCfg?.enable != true
                copy.SubSysTime.HolidayExceptionsCfg = exceptions
                holidayExceptions = exceptions
                // applyConfigChange treats both holiday codes the same way.
                pendingCode = HOLIDAY_EXCEPTIONS_CODE_ALT
                saveSubsysTimeConfig(copy)
            }
            R.id.weekendSettingLl -> {
                val intent = Intent(context, WeekendSelectActivity::class.java)
                // Passes the currently selected week entries and the offered day names; a missing
                // list is sent as an empty one.
                intent.putExtra("intent_week_selected_list", ArrayList(info.WeekCfg ?: emptyList()))
                intent.putStringArrayListExtra("intent_week_list", ArrayList(dayOfWeekOptions ?: emptyList()))
                (context as Activity).startActivityForResult(intent, REQUEST_CODE_WEEKEND_SELECT)
            }
            R.id.holidaySettingLl -> {
                (context as Activity).startActivityForResult(Intent(context, HolidayManagementActivity::class.java), REQUEST_CODE_HOLIDAY_MANAGEMENT)
            }
        }
    }

    /** Opens the duration list for one time field, within the hub's range for it. */
    private fun startTimeSelect(type: Int, time: Int?, range: RangeResp?, requestCode: Int) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", type)
        // -1 marks no current time; a missing range becomes 0 to Int.MAX_VALUE, so there is no
        // upper bound.
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", time ?: -1)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", range?.min ?: 0)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", range?.max ?: Int.MAX_VALUE)
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /** Saves what a list opened from this screen returned. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker saves nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_LINKED_AREA) {
            val zones = data?.getIntArrayExtra("result_sub_linked_area")?.toList() ?: return
            // Linked areas are saved through the subsystem config, which also sends enabled as
            // true.
            saveSubsystemConfig(true, zones)
            return
        }
        if (requestCode == REQUEST_CODE_HOLIDAY_MANAGEMENT) {
            // the holiday list saved itself: the times are read again
            loadSubsystemInfo()
            return
        }
        // Every remaining case edits a copy of the loaded config, so nothing is saved before it
        // has loaded.
        val copy = configTimeInfo?.copy() ?: return
        if (requestCode == REQUEST_CODE_WEEKEND_SELECT) {
            @Suppress("UNCHECKED_CAST")
            weekList = data?.getSerializableExtra("intent_week_selected_list") as? ArrayList<WeekInfo> ?: return
            copy.SubSysTime.WeekCfg = weekList
            pendingCode = WEEK_CONFIG_CODE
            saveSubsysTimeConfig(copy)
            return
        }
        // A missing extra reads as -1 and is dropped like any negative value, while 0 still counts
        // as a valid pick.
        val time = data?.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1) ?: -1
        if (time < 0) {
            return
        }
        // Each branch stores the pick in its field, in the copy and in pendingCode; an unknown
        // request code returns before saving.
        when (requestCode) {
            REQUEST_CODE_ALARM_DURATION -> {
                sounderTime = time
                copy.SubSysTime.sounderTime = time
                pendingCode = SOUNDER_TIME_CODE
            }
            REQUEST_CODE_ENTRY_DELAY_1 -> {
                entryDelay1 = time
                copy.SubSysTime.enteyDelay1 = time
                pendingCode = ENTRY_DELAY_1_CODE
            }
            REQUEST_CODE_ENTRY_DELAY_2 -> {
                entryDelay2 = time
                copy.SubSysTime.enteyDelay2 = time
                pendingCode = ENTRY_DELAY_2_CODE
            }
            REQUEST_CODE_EXIT_DELAY -> {
                exitDelay = time
                copy.SubSysTime.exitDelay = time
                pendingCode = EXIT_DELAY_CODE
            }
            REQUEST_CODE_PERIMETER_DELAY -> {
                perimeterDelay = time
                copy.SubSysTime.permeterDelayTime = time
                pendingCode = PERIMETER_DELAY_CODE
            }
            else -> return
        }
        saveSubsysTimeConfig(copy)
    }

    /**
     * Replies from another search id are ignored. Page 0 clears the map, then the related zones
     * are added. A page with at least 15 matches whose last zone is related requests the next
     * page, so 15 matches on page 0 ask for position 15. The chain stops on a short page or an
     * unrelated last zone and resets searchPage.
     */
    private fun handleZoneSearchResult(resp: ZoneSearchResp) {
        if (TextUtils.equals(resp.ZoneSearch.searchID, searchId)) {
            if (searchPage == 0) {
                Axiom2DataManager.getInstance().zoneStatusMap.clear()
            }
            if (null != resp.ZoneSearch.ZoneList) {
                for (zoneInfo in resp.ZoneSearch.ZoneList) {
                    if (!TextUtils.equals(zoneInfo.Zone.status, ZoneStatus.NOT_RELATED.getStatus())) {
                        Axiom2DataManager.getInstance().zoneStatusMap.put(zoneInfo.Zone.id, zoneInfo.Zone)
                    }
                }
            }

            if (resp.ZoneSearch.numOfMatches >= MAX_RESULTS_PER_PAGE) {
                // The last zone of the page decides whether paging goes on.
                if (!TextUtils.equals(resp.ZoneSearch.ZoneList[resp.ZoneSearch.ZoneList.size - 1].Zone.status, ZoneStatus.NOT_RELATED.getStatus())) {
                    //继续搜索
                    searchPage++
                    zoneCond?.ZoneCond?.searchResultPosition = searchPage * MAX_RESULTS_PER_PAGE
                    zoneCond?.ZoneCond?.maxResults = MAX_RESULTS_PER_PAGE
                    // Each next page comes back to this same method, so paging continues until the
                    // stop condition is met.
                    subscribe2(Axiom2HttpUtil.getZoneStatusByPage(deviceId, zoneCond?:ZoneCondReq()), object : Axiom2Subscriber<Any>(view) {
                        override fun onNext(t: Any) {
                            handleZoneSearchResult(t as ZoneSearchResp)
                        }
                    })
                    return
                }
            }
            searchPage = 0
        }
    }

    /**
     * Called only after a successful save: it writes the field named by pendingCode into
     * configTimeInfo and refreshes its row. For the arm and disarm switches, an added default time
     * also updates the time text and is stored.
     */
    private fun applyConfigChange() {
        if (pendingCode == SOUNDER_TIME_CODE) { //声音时长
            configTimeInfo!!.SubSysTime.sounderTime = sounderTime
            view.showAlarmDuration(sounderTime)
        } else if (pendingCode == AUTO_ARMING_ENABLE_CODE) { //自动布防使能
            configTimeInfo!!.SubSysTime.autoArmingEnable = autoArmingEnable
            view.setAutoArmEnabled(autoArmingEnable)
            if (null != autoArmingValue) {
                configTimeInfo!!.SubSysTime.autoArming = autoArmingValue
                view.setAutoArmTimeText(autoArmingValue!!)
                return
            }
        } else if (pendingCode == AUTO_ARMING_CODE) { //自动布防时间
            configTimeInfo!!.SubSysTime.autoArming = autoArming
            view.setAutoArmTimeText(if (autoArming == null) "" else autoArming!!)
        } else if (pendingCode == AUTO_DISARMING_ENABLE_CODE) { //自动撤防使能
            configTimeInfo!!.SubSysTime.autoDisarmingEnable = autoDisarmingEnable
            view.setAutoDisarmEnabled(autoDisarmingEnable)
            if (null != autoDisarmingValue) {
                view.setAutoDisarmTimeText(autoDisarmingValue!!)
                configTimeInfo!!.SubSysTime.autoDisarming = autoDisarmingValue
                return
            }
        } else if (pendingCode == AUTO_DISARMING_CODE) { //自动撤防时间
            configTimeInfo!!.SubSysTime.autoDisarming = autoDisarming
            view.setAutoDisarmTimeText(if (autoDisarming == null) "" else autoDisarming!!)
        } else if (pendingCode == WEEKENDS_EXCEPT_ENABLE_CODE) { //周末例外
            configTimeInfo!!.SubSysTime.weekendsExceptEnable = weekendsExceptEnable
            // The weekend row is refreshed together with the current week config.
            view.setWeekendExcept(weekendsExceptEnable, configTimeInfo!!.SubSysTime?.WeekCfg)
        } else if (pendingCode == LATE_WARNING_ENABLE_CODE) { //提示使能
            configTimeInfo!!.SubSysTime.lateWarningEnable = lateWarningEnable
            view.setLateWarnEnabled(lateWarningEnable)
        } else if (pendingCode == LATE_WARNING_CODE) { //提示时间
            configTimeInfo!!.SubSysTime.lateWarning = lateWarning
            view.setLateTimeText(if (lateWarning == null) "" else lateWarning!!)
        } else if (pendingCode == ENTRY_DELAY_1_CODE) { //第一进入延时时间
            configTimeInfo!!.SubSysTime.enteyDelay1 = entryDelay1
            view.showEntryDelay1(entryDelay1)
        } else if (pendingCode == ENTRY_DELAY_2_CODE) { //第二进入延时时间
            configTimeInfo!!.SubSysTime.enteyDelay2 = entryDelay2
            view.showEntryDelay2(entryDelay2)
        } else if (pendingCode == EXIT_DELAY_CODE) { //退出延时时间
            configTimeInfo!!.SubSysTime.exitDelay = exitDelay
            view.showExitDelay(exitDelay)
        } else if (pendingCode == PERIMETER_DELAY_CODE) { //周界延时时间
            configTimeInfo!!.SubSysTime.permeterDelayTime = perimeterDelay
            view.showPerimeterDelay(perimeterDelay)
        } else if (pendingCode == HOLIDAY_EXCEPTIONS_CODE ||
                pendingCode == HOLIDAY_EXCEPTIONS_CODE_ALT) { //假日例外
            // Both holiday codes commit the settings saved by the holiday switch.
            configTimeInfo!!.SubSysTime.HolidayExceptionsCfg = holidayExceptions
            view.showHolidayExceptions(holidayExceptions)
        } else if (pendingCode == WEEK_CONFIG_CODE) { //周配置
            configTimeInfo!!.SubSysTime.WeekCfg = weekList
            view.onLoadSubWeekDayCap(weekList)
        }
    }

    companion object {
        /**
         * Request codes 1001 to 1009 tell handleActivityResult which picker answered; codes 1 to
         * 16 are the values of pendingCode.
         */
        const val STATE_CODE_1001 = 1001
        /** The request code of the linked-area list. */
        const val REQUEST_CODE_LINKED_AREA = STATE_CODE_1001
        private const val STATE_CODE_1002 = 1002
        const val REQUEST_CODE_ALARM_DURATION = 1003
        const val REQUEST_CODE_ENTRY_DELAY_1 = 1004
        const val REQUEST_CODE_ENTRY_DELAY_2 = 1005
        const val REQUEST_CODE_EXIT_DELAY = 1006
        const val REQUEST_CODE_PERIMETER_DELAY = 1007
        const val REQUEST_CODE_WEEKEND_SELECT = 1008
        const val REQUEST_CODE_HOLIDAY_MANAGEMENT = 1009

        const val SOUNDER_TIME_CODE = 1
        private const val FLAG_TWO = 2
        const val AUTO_ARMING_ENABLE_CODE = 3
        const val AUTO_ARMING_CODE = 4
        const val AUTO_DISARMING_ENABLE_CODE = 5
        const val AUTO_DISARMING_CODE = 6
        const val WEEKENDS_EXCEPT_ENABLE_CODE = 7
        const val LATE_WARNING_ENABLE_CODE = 8
        const val LATE_WARNING_CODE = 9
        const val ENTRY_DELAY_1_CODE = 10
        const val ENTRY_DELAY_2_CODE = 11
        const val EXIT_DELAY_CODE = 12
        const val PERIMETER_DELAY_CODE = 13
        const val HOLIDAY_EXCEPTIONS_CODE_ALT = 14
        private const val HOLIDAY_EXCEPTIONS_CODE = 15
        const val WEEK_CONFIG_CODE = 16

        /**
         * Returns the perimeter delay request code.
         */
        val settingCode: Int
            get() = REQUEST_CODE_PERIMETER_DELAY

        /**
         * Adds one minute and carries into the hour, wrapping past midnight: 09:59 gives 10:00,
         * and 23:59 gives 00:00.
         */
        fun incrementMinute(time: String): String {
            val timeInfo = StringUtils.parseTime(time)
            if (timeInfo.minute < 59) {
                timeInfo.minute++
            } else {
                if (timeInfo.hour < 23) {
                    timeInfo.minute = 0
                    timeInfo.hour++
                } else {
                    timeInfo.hour = 0
                    timeInfo.minute = 0
                }
            }
            return String.format("%02d:%02d", timeInfo.hour, timeInfo.minute)
        }

        /**
         * Lets classes outside this one read the private device id.
         */
        fun getDeviceId(presenter: SubsystemSettingPresenter): String {
            return presenter.deviceId
        }
    }
}
