/*
 * Loads and saves the time settings of one alarm-hub subsystem and keeps the zone list in a shared
 * cache. loadSettings runs three requests in parallel: time capability, time config, and zones
 * (paged or all at once). It stores their results in shared singletons and shows the subsystem's
 * time config once every request has finished. Before saveSubsystemTime is called, a caller sets
 * itemType and the matching pending field. After a successful save, refreshItemView copies that
 * field into the cached configTimeInfo and onto the view. Zone pages after the first are fetched
 * by handleZoneSearchResult calling itself.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.ys.ezdatasource.Null
import android.content.Context
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.HolidayExceptionsInfo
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
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable
import java.util.UUID

class SubsystemSettingPresenter(val context: Context, val sysId: Int,
                                val view: SubsystemSettingContract.View)
    : BasePresenter(view), SubsystemSettingContract.Presenter {

    /**
     * The helpers here take the presenter as an argument and read and write its fields directly,
     * including the private search state.
     */
    companion object {

        const val CODE_BASE = 1001
        private const val CODE_SECOND = 1002
        const val CODE_THIRD = 1003
        const val CODE_FOURTH = 1004
        const val CODE_FIFTH = 1005
        const val CODE_SIXTH = 1006
        const val CODE_SEVENTH = 1007
        const val CODE_EIGHTH = 1008
        const val CODE_NINTH = 1009

        /**
         * These are the values of itemType, and refreshItemView picks its branch by them. An
         * itemType with no branch, such as ITEM_MODE_TWO or the initial 0, leaves both the config
         * and the view unchanged.
         */
        const val ITEM_SOUNDER_TIME = 1
        private const val ITEM_MODE_TWO = 2
        const val ITEM_AUTO_ARMING = 3
        const val ITEM_AUTO_ARMING_TIME = 4
        const val ITEM_AUTO_DISARMING = 5
        const val ITEM_AUTO_DISARMING_TIME = 6
        const val ITEM_WEEKENDS_EXCEPT = 7
        const val ITEM_LATE_WARNING = 8
        const val ITEM_LATE_WARNING_TIME = 9
        const val ITEM_ENTRY_DELAY_1 = 10
        const val ITEM_ENTRY_DELAY_2 = 11
        const val ITEM_EXIT_DELAY = 12
        const val ITEM_PERIMETER_DELAY = 13
        const val ITEM_HOLIDAY_EXCEPTIONS_ALT = 14
        const val ITEM_HOLIDAY_EXCEPTIONS = 15
        const val ITEM_WEEK_CONFIG = 16

        /**
         * This always yields CODE_SEVENTH, which is 1007.
         */
        val defaultCode: Int
            get() = CODE_SEVENTH

        /**
         * This works on the hour and minute that StringUtils.parseTime returns, and it wraps past
         * midnight. For example, "12:30" gives "12:31", "09:59" gives "10:00", and "23:59" gives
         * "00:00".
         */
        fun addOneMinute(time: String): String {
            val timeString = StringUtils.parseTime(time)
            val hour: Int
            val minute: Int
            if (timeString.minute < 59) {
                hour = timeString.hour
                minute = timeString.minute + 1
            } else if (timeString.hour < 23) {
                hour = timeString.hour + 1
                minute = 0
            } else {
                hour = 0
                minute = 0
            }
            // Both fields are zero-padded to two digits, so hour 7 and minute 5 give "07:05".
            return String.format("%02d:%02d", hour, minute)
        }

        // collects one page of zones and requests the next page while more related zones may follow
        fun handleZoneSearchResult(presenter: SubsystemSettingPresenter, result: ZoneSearchResp){
            // A response is used only if it carries the ID of the presenter's current search, so
            // replies to an earlier search are ignored.
            if(TextUtils.equals(result.ZoneSearch.searchID, presenter.searchId)) {
                // Only the first page clears the shared map, so zones from later pages add to it
                // instead of replacing it.
                if(presenter.searchPage == 0) {
                    AxiomHubDataManager.getInstance().zoneMap.clear()
                }

                if(result.ZoneSearch.ZoneList != null) {
                    result.ZoneSearch.ZoneList.forEach {
                        // Zones whose status is NOT_RELATED are never cached.
                        if(!TextUtils.equals(it.Zone.status, ZoneStatus.NOT_RELATED.status)) {
                            AxiomHubDataManager.getInstance().zoneMap[it.Zone.id] = it.Zone
                        }
                    }
                }

                // Another page is requested only when at least searchPageSize (15) matches came
                // back and the last zone in the list is still related. For example, if page 0
                // returns 15 related zones, searchPage becomes 1, searchResultPosition becomes 15
                // and maxResults stays 15.
                if(result.ZoneSearch.numOfMatches >= presenter.searchPageSize &&
                        !TextUtils.equals(result.ZoneSearch.ZoneList[result.ZoneSearch.ZoneList.size - 1].Zone.status,
                                ZoneStatus.NOT_RELATED.status)) {
                    presenter.searchPage = presenter.searchPage + 1
                    presenter.zoneCondition?.ZoneCond?.searchResultPosition =
                            presenter.searchPage * presenter.searchPageSize
                    presenter.zoneCondition?.ZoneCond?.maxResults = presenter.searchPageSize
                    // Later pages go through asyncRemote, outside the merged stream in
                    // loadSettings, so that stream's onComplete does not wait for them.
                    AlarmHostRepository.searchZones(presenter.deviceId, presenter.zoneCondition)
                            .asyncRemote(object : AxiomAsyncListener<ZoneSearchResp?, BaseException>(presenter.view) {
                                override fun onSuccess(result: ZoneSearchResp?) {
                                    handleZoneSearchResult(presenter, result!!)
                                }
                            })
                } else {
                    // Resetting to 0 means the next search starts again at the first page and
                    // clears the map.
                    presenter.searchPage = 0
                }
            }
        }

        // applies the value saved for the current item type to the cached config and the view
        fun refreshItemView(presenter: SubsystemSettingPresenter) {
            // Every branch dereferences configTimeInfo with !!. This means a save must only happen
            // after loadSettings has found the entry for sysId.
            when (presenter.itemType) {
                ITEM_SOUNDER_TIME -> {
                    presenter.configTimeInfo!!.SubSysTime.sounderTime = presenter.sounderTime
                    presenter.view.setSounderTime(presenter.sounderTime)
                }
                ITEM_AUTO_ARMING -> {
                    presenter.configTimeInfo!!.SubSysTime.autoArmingEnable = presenter.autoArmingEnabled
                    presenter.view.setArmingEnabled(presenter.autoArmingEnabled)

                    // The arming time is written only when autoArmingTime has been set, so
                    // toggling arming alone keeps the stored time.
                    if (presenter.autoArmingTime != null) {
                        presenter.configTimeInfo!!.SubSysTime.autoArming = presenter.autoArmingTime
                        presenter.view.setArmTime(presenter.autoArmingTime ?: "")
                    }
                }
                // The time item takes autoArmingText, not autoArmingTime, as its source.
                ITEM_AUTO_ARMING_TIME -> {
                    presenter.configTimeInfo!!.SubSysTime.autoArming = presenter.autoArmingText
                    presenter.view.setArmTime(presenter.autoArmingText ?: "")
                }
                ITEM_AUTO_DISARMING -> {
                    presenter.configTimeInfo!!.SubSysTime.autoDisarmingEnable = presenter.autoDisarmingEnabled
                    presenter.view.setDisarmingEnabled(presenter.autoDisarmingEnabled)

                    // As with arming, the disarm time is copied only when autoDisarmingTime is
                    // non-null.
                    if (presenter.autoDisarmingTime != null) {
                        presenter.view.setDisarmTime(presenter.autoDisarmingTime ?: "")
                        presenter.configTimeInfo!!.SubSysTime.autoDisarming = presenter.autoDisarmingTime
                    }
                }
                ITEM_AUTO_DISARMING_TIME -> {
                    presenter.configTimeInfo!!.SubSysTime.autoDisarming = presenter.autoDisarmingText
                    presenter.view.setDisarmTime(presenter.autoDisarmingText ?: "")
                }
                ITEM_WEEKENDS_EXCEPT -> {
                    presenter.configTimeInfo!!.SubSysTime.weekendsExceptEnable = presenter.weekendsExceptEnabled
                    // The schedule is shown using the week config already cached, together with
                    // the new enable flag.
                    presenter.view.showWeekSchedule(presenter.weekendsExceptEnabled,
                            presenter.configTimeInfo!!.SubSysTime?.WeekCfg)
                }
                ITEM_LATE_WARNING -> {
                    presenter.configTimeInfo!!.SubSysTime.lateWarningEnable = presenter.lateWarningEnabled
                    presenter.view.setLateWarningEnabled(presenter.lateWarningEnabled)
                }
                ITEM_LATE_WARNING_TIME -> {
                    presenter.configTimeInfo!!.SubSysTime.lateWarning = presenter.lateWarningText
                    presenter.view.setLateWarningTime(presenter.lateWarningText ?: "")
                }
                ITEM_ENTRY_DELAY_1 -> {
                    presenter.configTimeInfo!!.SubSysTime.enteyDelay1 = presenter.entryDelay1
                    presenter.view.setEntryDelay1(presenter.entryDelay1)
                }
                ITEM_ENTRY_DELAY_2 -> {
                    presenter.configTimeInfo!!.SubSysTime.enteyDelay2 = presenter.entryDelay2
                    presenter.view.setEntryDelay2(presenter.entryDelay2)
                }
                ITEM_EXIT_DELAY -> {
                    presenter.configTimeInfo!!.SubSysTime.exitDelay = presenter.exitDelay
                    presenter.view.setExitDelay(presenter.exitDelay)
                }
                ITEM_PERIMETER_DELAY -> {
                    presenter.configTimeInfo!!.SubSysTime.permeterDelayTime = presenter.perimeterDelay
                    presenter.view.setPerimeterDelay(presenter.perimeterDelay)
                }
                ITEM_HOLIDAY_EXCEPTIONS -> {
                    presenter.configTimeInfo!!.SubSysTime.HolidayExceptionsCfg = presenter.holidayExceptions
                    presenter.view.showHolidayExceptions(presenter.holidayExceptions)
                }
                // This is handled exactly like ITEM_HOLIDAY_EXCEPTIONS.
                ITEM_HOLIDAY_EXCEPTIONS_ALT -> {
                    presenter.configTimeInfo!!.SubSysTime.HolidayExceptionsCfg = presenter.holidayExceptions
                    presenter.view.showHolidayExceptions(presenter.holidayExceptions)
                }
                // The week config list replaces the cached WeekCfg as a whole.
                ITEM_WEEK_CONFIG -> {
                    presenter.configTimeInfo!!.SubSysTime.WeekCfg = presenter.weekInfos
                    presenter.view.showWeekDays(presenter.weekInfos)

                }
            }
        }
    }

    var subSysTimeCap: SubSysTimeCapResp? = null
    var autoArmingEnabled = false
    var autoArmingText: String? = null
    var autoDisarmingEnabled = false
    var autoDisarmingText: String? = null
    var weekendsExceptEnabled = false
    var lateWarningEnabled = false
    var lateWarningText: String? = null
    var configTimeInfo: ConfigSubSysTimeInfo? = null

    /**
     * This selects which pending field refreshItemView applies after a save. The initial 0 matches
     * no branch.
     */
    var itemType: Int = 0
    var autoArmingTime: String? = null
    var autoDisarmingTime: String? = null

    var holidayExceptions: HolidayExceptionsInfo? = null
    var weekInfos: List<WeekInfo>? = null
    /**
     * This is filled from the capability response with the allowed day-of-week options.
     */
    var dayOfWeekOptions: List<String>? = null

    private val deviceId: String
    /**
     * The delay and sounder values start at -1 and are pushed to the config only for their own
     * itemType.
     */
    var sounderTime: Int = -1
    var entryDelay1: Int = -1
    var entryDelay2: Int = -1
    var exitDelay: Int = -1
    var perimeterDelay: Int = -1

    /** Whether the hub was shared to this account, and whether its logged-in user may still change settings. */
    val mIsShared: Boolean
    val mHasConfigPermission: Boolean

    /**
     * This is the ID of the paged zone search in progress, which handleZoneSearchResult compares
     * against each response.
     */
    private var searchId: String? = null
    private var zoneCondition: ZoneCondReq? = null
    /**
     * searchPage is the index of the page being fetched. Together with the page size of 15, it
     * sets the start position of each request.
     */
    private val searchPageSize = 15
    private var searchPage: Int = 0

    init {
        // These values are read once at construction, so the presenter keeps the device it was
        // created for.
        deviceId = AxiomHubDataManager.getInstance().deviceSerial
        mIsShared = AxiomHubDataManager.getInstance().isLimited
        mHasConfigPermission = AxiomHubDataManager.getInstance().isAdmin
    }

    fun loadSettings() {
        view.showWaitingDialog()
        // Clearing the shared cached config first means stale data from another subsystem is not
        // served while loading.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(null as ConfigSubSysTimeInfo?)
        val observables = ArrayList<Observable<*>>()
        val subSysTimeCapObservable = AlarmHostRepository.getSubSysTimeCapability(deviceId).rxGet()
        observables.add(subSysTimeCapObservable)

        val subSysTimeObservable = AlarmHostRepository.getSubSysTimeConfig(deviceId).rxGet()
        observables.add(subSysTimeObservable)

        // If the hub supports paging, zones come from a paged search with a fresh condition.
        // Otherwise one status request returns all zones at once.
        if(AxiomHubDataManager.getInstance().isSupportPaging){
            createZoneCondition()
            val zoneCondObservable = AlarmHostRepository.searchZones(deviceId, zoneCondition).rxGet()
            observables.add(zoneCondObservable)
        }else{
            val zoneObservable = AlarmHostRepository.getZoneStatus(deviceId).rxGet()
            observables.add(zoneObservable)
        }
        // errors of single sources are delayed until all sources have finished
        subscribeOnMainThread((Observable.mergeDelayError(observables)) as Observable<Any>, object : AxiomSubscriber<Any>() {
            override fun onNext(data: Any) {
                // Each item is a Guava Optional wrapping one of the three response types, and
                // orNull unwraps it before the type checks below.
                val data = (data as Optional<*>).orNull()
                if (data is SubSysTimeCapabilityResp) {
                    subSysTimeCap = data.SubSysTimeCap
                    dayOfWeekOptions = subSysTimeCap?.WeekCfg?.dayOfWeek?.opt
                    CapabilityManager.getInstance().setSubSysTimeCap(deviceId, subSysTimeCap)

                    // This assumes the capability response contains SubSysTimeCap.
                    view.showTimeCapability(subSysTimeCap!!)
                } else if (data is SubSysTimeResp) {
                    if (data.list != null && data.list.size > 0) {
                        for (timeInfo in data.list) {
                            // Only the entry whose id equals sysId is kept. The return ends this
                            // onNext call as soon as it is found.
                            if (timeInfo.SubSysTime.id == sysId) {
                                configTimeInfo = timeInfo
                                Axiom2DataManager.getInstance().setSubSysTimeConfig(configTimeInfo)
                                return
                            }
                        }
                    }
                } else if (data is ZoneResp) {
                    // For the unpaged response, the map is cleared and rebuilt in full, again
                    // skipping zones that are not related.
                    AxiomHubDataManager.getInstance().zoneMap.clear()
                    if (null != data.ZoneList && data.ZoneList.size > 0) {
                        data.ZoneList.forEach({
                            if(!TextUtils.equals(it.Zone.status, OutputStatus.notRelated.name)) {
                                AxiomHubDataManager.getInstance().zoneMap[it.Zone.id] = it.Zone
                            }
                        })
                    }
                }else if(data is ZoneSearchResp){
                    handleZoneSearchResult(this@SubsystemSettingPresenter, data)
                }
            }

            // With mergeDelayError, this runs only if no source failed. It relies on
            // configTimeInfo having been set by a matching entry.
            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                view.showSubsystemTime(configTimeInfo!!.SubSysTime)
            }

            // If any source fails, only the dialog is closed, and the settings are not shown.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }
        })
    }

    private fun createZoneCondition(){
        searchPage = 0
        // The random UUID has its hyphens stripped, which leaves 32 hexadecimal characters. This
        // identifies the search and lets handleZoneSearchResult reject stale pages.
        searchId = UUID.randomUUID().toString().replace("-", "")
        zoneCondition = ZoneCondReq()
        zoneCondition?.ZoneCond = ZoneCondReq.ZoneCond().apply {
            searchID = searchId
            // searchPage is reset just above, so the first request starts at position 0 and asks
            // for 15 results.
            searchResultPosition = searchPage * searchPageSize
            maxResults = searchPageSize
        }
    }

    /**
     * The caller must set itemType and the matching pending field before calling. A successful
     * save then applies them through refreshItemView, while configTimeInfo itself is changed only
     * after the device accepts the data.
     */
    fun saveSubsystemTime(data: ConfigSubSysTimeInfo) {
        view.showWaitingDialog()
        AlarmHostRepository.setSubSysTimeConfig(deviceId, sysId, data)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    // Both error paths go through handleException. It calls the base listener's
                    // onFailure and then closes the dialog.
                    override fun onError(error: Any?) {
                        handleException(error as BaseException)
                    }

                    override fun onFailure(error: BaseException) {
                        handleException(error)
                    }

                    private fun handleException(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                    }

                    override fun onSuccess(data: Null?) {
                        view.dismissWaitingDialog()
                        refreshItemView(this@SubsystemSettingPresenter)
                    }
                })
    }

    fun saveLinkageConfig(enable: Boolean?, linkageIds: List<Int>?) {
        view.showWaitingDialog()
        // The subsystem ID comes from the shared data manager's currentSubsystemId, not from
        // sysId.
        val linkageReq = SubsysConfigItem()
        linkageReq.SubSys = SubsysConfigItem.SubsysConfigInfo().apply {
            id = AxiomHubDataManager.getInstance().currentSubsystemId
            this.enabled = enable
            this.linkageZones = linkageIds
        }
        AxiomRepository.setSubsystemConfig(deviceId, AxiomHubDataManager.getInstance().currentSubsystemId,
                linkageReq).asyncRemote(object : AxiomAsyncListener<Any?, Throwable>(view) {
            override fun onError(error: Any?) {
                handleException(error as Exception)
            }

            override fun onFailure(error: Throwable) {
                handleException(error as Exception)
            }

            private fun handleException(e: Exception) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onSuccess(data: Any?) {
                view.dismissWaitingDialog()
                val linkageReq = linkageReq.SubSys!!
                // When linkage IDs were sent, they are shown on the view. Otherwise the enable
                // flag is shown, which must then be non-null because of the !!.
                if (linkageReq.linkageZones != null) {
                    view.showLinkedIds(linkageReq.linkageZones!!)
                } else {
                    view.setEnabled(linkageReq.enabled!!)
                }
            }
        })
    }

    fun loadZoneNumbers() {
        // This fetches the subsystem capability without a dialog or any view update. It only
        // stores the zone number range in CapabilityManager under this device.
        AxiomRepository.getSubsystemCap(AxiomHubDataManager.getInstance().deviceSerial)
                .asyncRemote(object : AxiomAsyncListener<SubsysCapResp?, Throwable>(view) {
                    override fun onSuccess(data: SubsysCapResp?) {
                        CapabilityManager.getInstance().setRangeCap(deviceId, data?.SubSysCap?.zoneNo)
                    }
                })

    }
}
