/*
 * Loads the alarm host's zones and hands them to the view, first from the list cached in
 * AxiomHubDataManager and then from the device. Without paging, zone status and zone config are
 * fetched together and joined by zone id once both finish. With paging, zones are fetched a page
 * at a time under one search id, and each page requests the next. zoneInfoList holds every zone
 * and currentZoneList holds only the ones shown; item clicks index into currentZoneList. Refresh
 * completion is reported through an EventBus RefreshCompleteEvent.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.view.DefendZoneSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.OnItemClickListener
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshCompleteEvent
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import io.reactivex.Observable

import java.util.UUID

import org.greenrobot.eventbus.EventBus

/**
 * Acts as both the zone screen presenter and the list item click listener, so clicks resolve
 * against the same list the presenter last showed.
 */
class ZonePresenter(private val context: Context, private val view: ZoneContract.View) : BaseAxiomPresenter(view), ZoneContract.Presenter, OnItemClickListener {
    private var refreshing = false
    private var pageIndex = 0
    private var searchId: String? = null
    private var loadingMore = false
    /**
     * Status and config results from the non-paged requests, kept separately until buildZoneList
     * joins them.
     */
    private val statusList by lazy { arrayListOf<ZoneStatusResp>() }
    private val configList by lazy { arrayListOf<ZoneConfigResp>() }
    /**
     * All zones the presenter knows of, before any subsystem filter.
     */
    private val zoneInfoList by lazy { arrayListOf<ZoneStatusInfo>() }
    /**
     * Read once when the presenter is built, so a later device change in the manager is not picked
     * up here.
     */
    private val deviceId = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * The filtered list passed to view.showZones; positions in onItemSelected and onItemCancelled
     * refer to this list.
     */
    private val currentZoneList by lazy { arrayListOf<ZoneStatusInfo>() }
    private val paginated = AxiomHubDataManager.getInstance().isSupportPaging
    /**
     * Zones per search request; also the threshold used to decide whether another page may exist.
     */
    private val pageSize = 10
    private val filterBySubSystem = AxiomHubDataManager.getInstance().isFilterBySubSystem

    /**
     * Shows the cached zones at once, then refreshes from the device; refresh only controls
     * whether RefreshCompleteEvent is posted when loading ends or fails.
     */
    fun loadZones(refresh: Boolean) {
        refreshing = refresh
        zoneInfoList.clear()
        zoneInfoList.addAll(AxiomHubDataManager.getInstance().zoneStatusList)
        currentZoneList.clear()
        if (filterBySubSystem) {
            // A zone is kept only when its config has a non-null subSystemNo equal to the
            // manager's current subsystem.
            currentZoneList.addAll(zoneInfoList.filter { it.config.subSystemNo != null && it.config.subSystemNo == AxiomHubDataManager.getInstance().subSystemNo })
        } else {
            currentZoneList.addAll(zoneInfoList)
        }
        view.showZones(currentZoneList)
        if (!paginated) {
            fetchZoneStatusAndConfig()
        } else {
            pageIndex = 0
            // A new id per load, with dashes removed; page responses carrying any other id are
            // ignored in searchZones.
            searchId = UUID.randomUUID().toString().replace("-", "")
            searchZones()
        }
    }

    private fun fetchZoneStatusAndConfig() {
        // Both requests return an Optional, so an empty reply does not end the stream.
        val statusObservable: Observable<Optional<ZoneResp>> = AlarmHostRepository.getZoneStatus(deviceId).rxGet()
        val configObservable: Observable<Optional<GetZoneConfigResp>> = AlarmHostRepository.getZoneConfig(deviceId).rxGet()
        // Merge delivers each reply to onNext separately, so onNext tells them apart by type;
        // onComplete runs only after both requests complete.
        val subscriber: AxiomSubscriber<Any> = object : AxiomSubscriber<Any>(view) {
            public override fun onNext(o: Any) {
                // An empty Optional yields null, which matches neither type check and is ignored.
                val resp: BaseResponseStatusResp? = (o as Optional<*>).orNull() as BaseResponseStatusResp?
                if (resp is ZoneResp) {
                    // When the list is null or empty, statusList keeps whatever an earlier load
                    // left in it.
                    if (resp.ZoneList != null && resp.ZoneList.size > 0) {
                        statusList.clear()
                        for (statusWrapper in resp.ZoneList) {
                            val zoneStatusResp: ZoneStatusResp = statusWrapper.Zone
                            // Zones reported as notRelated are left out entirely.
                            if (!TextUtils.equals(zoneStatusResp.status, OutputStatus.notRelated.name) ){
                                statusList.add(zoneStatusResp)
                            }
                        }
                    }
                } else if (resp is GetZoneConfigResp) {
                    configList.clear()
                    // The saved configs are cleared even when the reply has no entries.
                    AxiomHubDataManager.getInstance().clearZoneConfigs()
                    if (resp.list != null && resp.list.size > 0) {
                        for (info in resp.list) {
                            configList.add(info.Zone)
                            AxiomHubDataManager.getInstance().saveZoneConfig(info)
                        }
                    }
                }
            }

            // Merge fails as soon as either request fails, so buildZoneList does not run and the
            // cached list stays on screen.
            public override fun onError(e: Throwable) {
                super.onError(e)
                if (refreshing) {
                    EventBus.getDefault().post(RefreshCompleteEvent())
                }
                view.showLoadFailed()
            }

            public override fun onComplete() {
                buildZoneList()
            }
        }
        val merge: Observable<Optional<*>> = Observable.merge(statusObservable, configObservable)
        subscribe(merge, subscriber)
    }

    /**
     * Joins status and config by id and keeps only zones that have both; for example, statuses 1,
     * 2 and 3 with configs 1 and 3 give two entries. Each status scans the whole config list.
     */
    private fun buildZoneList() {
        if (refreshing) {
            EventBus.getDefault().post(RefreshCompleteEvent())
        }
        zoneInfoList.clear()
        for (statusResp in statusList) {
            var configResp2: ZoneConfigResp? = null
            for (configResp in configList) {
                if (configResp.id == statusResp.id) {
                    configResp2 = configResp
                    break
                }
            }
            configResp2?.let { zoneConfigResp ->
                val zoneStatusInfo = ZoneStatusInfo()
                zoneStatusInfo.status = statusResp
                zoneStatusInfo.config = zoneConfigResp
                zoneInfoList.add(zoneStatusInfo)
            }
        }
        // The joined list replaces the cached one, so the next loadZones starts from it.
        AxiomHubDataManager.getInstance().clearZoneStatusList()
        AxiomHubDataManager.getInstance().saveZoneStatusList(zoneInfoList)
        currentZoneList.clear()
        if (filterBySubSystem) {
            currentZoneList.addAll(zoneInfoList.filter { it.config.subSystemNo != null && it.config.subSystemNo == AxiomHubDataManager.getInstance().subSystemNo })
        } else {
            currentZoneList.addAll(zoneInfoList)
        }
        view.showZones(currentZoneList)
    }

    override fun onItemSelected(i: Int) {
        // i must be a valid position in currentZoneList, or this throws.
        val zoneInfo = currentZoneList[i]
        val intent = Intent(context, DefendZoneSettingActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SIGNAL", zoneInfo.status.signal)
        intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", zoneInfo.config.id)
        intent.putExtra("com.hikvision.hikconnectEXTRA_BY_PASS", zoneInfo.status.bypassed)
        (context as Activity).startActivityForResult(intent, 1022)
    }

    override fun onItemCancelled(i: Int) {
        // Opens live view for the first related channel only; zones with no related channel do
        // nothing. toInt throws if relatedChan is not a decimal integer.
        if (currentZoneList[i].config.RelatedChanList != null && currentZoneList[i].config.RelatedChanList.size > 0) {
            val deviceId = currentZoneList[i].config.RelatedChanList[0].RelatedChan.cameraSeq
            val channelNo = currentZoneList[i].config.RelatedChanList[0].RelatedChan.relatedChan.toInt()
            ARouter.getInstance().navigation(LivePlayService::class.java).openLivePlayByCameraId(context, deviceId, channelNo)
        }
    }

    private fun searchZones() {
        val request = ZoneCondReq()
        request.ZoneCond = ZoneCondReq.ZoneCond()
        request.ZoneCond.searchID = searchId
        // The offset counts zones, not pages; for example, pageIndex 2 requests results 20 to 29.
        request.ZoneCond.searchResultPosition = pageIndex * pageSize
        request.ZoneCond.maxResults = pageSize
        val observable = AlarmHostRepository.searchZones(deviceId, request).rxGet()
        subscribeOnMainThread(observable, object : AxiomSubscriber<Any>(view) {
            public override fun onNext(o: Any) {
                val optional = o as Optional<*>
                if (optional.isPresent()) {
                    val response = optional.get() as ZoneSearchResp
                    // Replies from an older search id are dropped, so a new load replaces an
                    // earlier paging run without mixing in its pages.
                    if (TextUtils.equals(response.ZoneSearch.searchID, searchId)) {
                        // The lists and cache are cleared only when the first page arrives, so the
                        // cached zones stay visible until then.
                        if (pageIndex == 0) {
                            currentZoneList.clear()
                            zoneInfoList.clear()
                            AxiomHubDataManager.getInstance().clearZoneStatusList()
                        }
                        if (response.ZoneSearch.ZoneList != null) {
                            for (statusWrapper in response.ZoneSearch.ZoneList) {
                                val status = statusWrapper.Zone
                                if (!TextUtils.equals(status.status, ZoneStatus.NOT_RELATED.status)) {
                                    val zoneStatusInfo = ZoneStatusInfo()
                                    zoneStatusInfo.status = statusWrapper.Zone
                                    // In paged mode each zone's config comes from convert() on its
                                    // status entry; no separate config request is made.
                                    zoneStatusInfo.config = statusWrapper.Zone.convert()
                                    zoneInfoList.add(zoneStatusInfo)
                                    if (filterBySubSystem) {
                                        // There is no null check here, so with Kotlin equality a
                                        // null subSystemNo matches only when the manager's
                                        // subsystem is also null.
                                        if (zoneStatusInfo.config.subSystemNo == AxiomHubDataManager.getInstance().subSystemNo) {
                                            currentZoneList.add(zoneStatusInfo)
                                        }
                                    } else {
                                        currentZoneList.add(zoneStatusInfo)
                                    }
                                }
                            }
                        }
                        // The view is updated after every page, so the list grows as pages arrive.
                        view.showZones(currentZoneList)
                        // A full page ending with a related zone means more pages may follow
                        if (response.ZoneSearch.numOfMatches >= pageSize && !TextUtils.equals(response.ZoneSearch.ZoneList[response.ZoneSearch.ZoneList.size - 1].Zone.status, ZoneStatus.NOT_RELATED.status)) {
                            // On the first page, refresh completion is posted before the remaining
                            // pages load.
                            if (pageIndex == 0) {
                                loadingMore = false
                                if (refreshing) {
                                    EventBus.getDefault().post(RefreshCompleteEvent())
                                }
                            }
                            pageIndex++
                            searchZones()
                            return
                        }
                        // This is the last page, so paging state is reset and the full list is
                        // saved; the cache was cleared when page 0 arrived.
                        pageIndex = 0
                        loadingMore = false
                        if (refreshing) {
                            EventBus.getDefault().post(RefreshCompleteEvent())
                        }
                        AxiomHubDataManager.getInstance().saveZoneStatusList(zoneInfoList)
                    }
                }
            }

            // A failure on any page stops paging, and the zones already added stay in the lists.
            public override fun onError(e: Throwable) {
                super.onError(e)
                if (refreshing) {
                    EventBus.getDefault().post(RefreshCompleteEvent())
                }
                view.showLoadFailed()
            }
        })
    }

    companion object
}
