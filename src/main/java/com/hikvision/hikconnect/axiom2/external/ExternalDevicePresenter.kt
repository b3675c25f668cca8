/*
 * Loads and shows the state of one external device on an alarm host, passing each result to the
 * contract view. queryZoneStatus is the main path. It builds a list of requests: host status, zone
 * config, the zone capability set when none is cached, and one detector-specific config chosen by
 * DetectorType. It merges them, stores each typed response in a field as it arrives, and hands the
 * collected state to showZoneStatus once every request has completed. The refreshing flag is set
 * through refreshList before a query. It decides whether the default loading indicator appears,
 * and whether the end of a request calls onLoadFinished or hideLoading. queryAlarmHostStatus,
 * loadZoneList and setWorkMode each issue a single request with their own view updates.
 */
package com.hikvision.hikconnect.axiom2.external

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

import io.reactivex.Observable

class ExternalDevicePresenter(internal val view: ExternalDeviceContract.View) : BasePresenter(view), ExternalDeviceContract.Presenter {

    /**
     * Read once when the presenter is built, so a later change to the data manager's serial number
     * is not seen by any request made here.
     */
    internal val deviceSerial = Axiom2DataManager.getInstance().serialNo ?: ""//序列号
    /**
     * None of the response fields below are cleared when a new query starts. A value from an
     * earlier query survives whenever a later query brings no response of that type.
     */
    private var zoneConfig: ZoneConfigResp? = null
    /**
     * Set only for detector types whose response offers getLEDStatus. It becomes null when the
     * view has no context at that moment.
     */
    internal var ledStatus: String? = null
    /**
     * Only the detector branches that carry a sensitivity level write this. Magnet shock, water
     * leak, wireless glass break and wireless smoke responses leave it as it was.
     */
    private var sensitivityLevel: String? = null
    /**
     * Typed as Any because it holds whichever detector config object the matching response
     * carries. It goes to showZoneStatus unchanged.
     */
    internal var detectorItem: Any? = null
    /**
     * Only the first zone in this status is shown, in onComplete.
     */
    private var alarmHostStatus: AlarmHostStatusResp.AlarmHostStatus? = null
    /**
     * True while a pull-to-refresh is in progress, so the loading dialog is skipped and the
     * refresh indicator is finished instead.
     */
    private var refreshing = false//刷新中
    /**
     * Issues all zone-related requests in parallel and shows the result only after every one has
     * finished. The refresh path suppresses the default loading indicator because the
     * pull-to-refresh indicator is already visible.
     */
    override fun queryZoneStatus(alarmHostCondInfo: AlarmHostStatusCondInfo, deviceType: DetectorType?, zoneId: Int) {
        if (!refreshing) {
            view.showLoadingDefault()
        }

        var observable : Observable<Any>
        val observableList = ArrayList<Observable<Any>>()
        // Each request is cast to Observable<Any> so that all of them fit in one list for merging.
        // Their responses are told apart by type in onNext.
        observable = Axiom2HttpUtil.getExternalDeviceStatus(deviceSerial, alarmHostCondInfo) as Observable<Any>
        observableList.add(observable)
        observable = Axiom2HttpUtil.getZoneConfigById(deviceSerial, zoneId) as Observable<Any>//防区信息
        observableList.add(observable)
        // The zone capability set is cached per serial. It is requested only when the cache has
        // none, and onNext stores it, so later queries skip that request.
        var zoneCap = CapabilityManager.getInstance().getZoneCap(deviceSerial)
        if (zoneCap == null) {
            observable = Axiom2HttpUtil.getZoneCap(deviceSerial) as Observable<Any>//防区能力集
            observableList.add(observable)
        }

        // With a null or unlisted type, no detector config is requested, and detectorItem keeps
        // whatever an earlier query put there.
        if (deviceType != null) {
            when (deviceType) {
                DetectorType.PIRCAM_DETECTOR->{
                    observable = Axiom2HttpUtil.getPircamItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.PANIC_BUTTON->{
                    observable = Axiom2HttpUtil.getPanicButtonItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.MAGNETIC_CONTACT->{
                    observable = Axiom2HttpUtil.getMagneticContactItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR->{
                    observable = Axiom2HttpUtil.getSlimMagneticContactItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.PASSIVE_INFRARED_DETECTOR->{
                    observable = Axiom2HttpUtil.getPassiveInfraredDetectorItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.CURTAIN_INFRARED_DETECTOR->{
                    observable = Axiom2HttpUtil.getCurtainInfraredDetectorItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.INDOOR_DUAL_TECHNOLOGY_DETECTOR_DETECTOR->{
                    observable = Axiom2HttpUtil.getIndoorDualTechnologyDetectorItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }
                DetectorType.GLASS_BREAK_DETECTOR->{
                    observable = Axiom2HttpUtil.getGlassBreakDetectorItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.MAGNET_SHOCK_DETECTOR->{
                    observable = Axiom2HttpUtil.getMagnetShockItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.WATER_LEAK_DETECTOR->{
                    observable = Axiom2HttpUtil.getWaterLeakItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }

                DetectorType.WIRELESS_SMOKE_DETECTOR->{
                    observable = Axiom2HttpUtil.getWirelessSmokeItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }
                DetectorType.WIRELESS_GLASS_BREAK_DETECTOR->{
                    observable = Axiom2HttpUtil.getWirelessGlassBreakItemConfig(deviceSerial, zoneId) as Observable<Any>
                    observableList.add(observable)
                }
                else -> {}
            }
        }

        // mergeDelayError delivers results in arrival order and holds back an error until the
        // other requests finish. The successful ones still reach onNext, but the call then ends in
        // onError instead of onComplete. For example, if the zone config request fails while the
        // status request succeeds, alarmHostStatus is updated but showZoneStatus is never called.
        observable = Observable.mergeDelayError(observableList)


        subscribe2(observable, object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                // Arrival order is not fixed, so each branch writes only its own fields, and no
                // branch depends on another having run first.
                when (t) {
                    is AlarmHostStatusResp -> alarmHostStatus = t.alarmHostStatus
                    is ZoneItemConfigInfo -> {
                        zoneConfig = t.Zone
                    }
                    is PircamItemResp -> {
                        sensitivityLevel = t.pircam?.sensitivityLevel
                        detectorItem = t.pircam
                        // The view may have no context at this point. In that case let yields null
                        // and ledStatus is cleared rather than kept.
                        ledStatus = view.getContext2()?.let { t.pircam?.getLEDStatus(it) }
                    }
                    is PanicButtonItemResp ->  {
                        sensitivityLevel = t.panicButton?.sensitivityLevel
                        detectorItem = t.panicButton
                    }
                    is MagneticContactItemResp ->  {
                        sensitivityLevel = t.magneticContact?.sensitivityLevel
                        detectorItem = t.magneticContact
                    }

                    is SlimMagneticContactItemResp ->  {
                        sensitivityLevel = t.slimMagneticContact?.sensitivityLevel
                        detectorItem = t.slimMagneticContact
                        ledStatus = view.getContext2()?.let { t.slimMagneticContact?.getLEDStatus(it) }
                    }

                    is PassiveInfraredDetectorItemResp ->  {
                        sensitivityLevel = t.passiveInfraredDetector?.sensitivityLevel
                        detectorItem = t.passiveInfraredDetector
                        ledStatus = view.getContext2()?.let { t.passiveInfraredDetector?.getLEDStatus(it) }
                    }

                    is CurtainInfraredDetectorItemResp ->  {
                        detectorItem = t.curtainInfraredDetector
                        sensitivityLevel = t.curtainInfraredDetector?.sensitivityLevel
                        ledStatus = view.getContext2()?.let { t.curtainInfraredDetector?.getLEDStatus(it) }
                    }

                    is IndoorDualTechnologyDetectorItemResp ->  {
                        detectorItem = t.indoorDualTechnologyDetector
                        sensitivityLevel = t.indoorDualTechnologyDetector?.sensitivityLevel
                        ledStatus = view.getContext2()?.let { t.indoorDualTechnologyDetector?.getLEDStatus(it) }
                    }
                    is GlassBreakDetectorItemResp ->  {
                        detectorItem = t.glassBreakDetector
                        sensitivityLevel = t.glassBreakDetector?.sensitivityLevel
                        ledStatus = view.getContext2()?.let { t.glassBreakDetector?.getLEDStatus(it) }
                    }
                    is MagnetShockItemResp -> {
                        // These four detector types set only detectorItem, so sensitivityLevel and
                        // ledStatus keep their values from any earlier query.
                        detectorItem = t.magneticShock
                    }
                    is WaterLeakItemResp -> {
                        detectorItem = t.waterLeakItem
                    }
                    is WirelessGlassBreakItemResp -> {
                        detectorItem = t.wirelessGlassBreak
                    }
                    is WirelessSmokeItemResp -> {
                        detectorItem = t.wirelessSmoke
                    }
                    is ZoneCapResp -> {
                        zoneCap  = t
                        // Caching here is what lets the next queryZoneStatus call for this serial
                        // leave out the capability request.
                        CapabilityManager.getInstance().setZoneCap(deviceSerial, t)
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                // The host status may have no zone list or an empty one. In either case the view
                // receives a null zone status instead of an index error.
                val zoneStatus = alarmHostStatus?.zoneList?.let { if (it.isNotEmpty()) it[0].Zone else null }
                view.showZoneStatus(zoneStatus, zoneConfig, true, detectorItem)
                refreshing = false
            }

            // The loading state is dismissed before the base error handling runs. The flag is
            // reset so that the next query shows its own loading dialog again.
            override fun onError(e: Throwable) {
                view.apply {
                    if (refreshing) {
                        onLoadFinished()
                    } else {
                        hideLoading()
                    }
                }
                super.onError(e)
                refreshing = false
            }
        })
    }

    /**
     * Fetches the host status alone and passes each response straight to the view. Only the error
     * path here finishes the loading indicator and resets refreshing.
     */
    override fun queryAlarmHostStatus(alarmHostStatusCondInfo: AlarmHostStatusCondInfo) {
        if (!refreshing) {
            view.showLoadingDefault()
        }
        val observable = Axiom2HttpUtil.getExternalDeviceStatus(deviceSerial, alarmHostStatusCondInfo)
        subscribe2(observable, object : Axiom2Subscriber<AlarmHostStatusResp>(view) {
            override fun onNext(t: AlarmHostStatusResp) {
                view.showAlarmHostStatus(t, true)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.apply {
                    if (refreshing) {
                        onLoadFinished()
                    } else {
                        hideLoading()
                    }
                }
                refreshing = false
            }
        })
    }

    /**
     * Fetches every siren config for the device and pushes to the view the settings of the entry
     * whose id matches sirenId. If nothing matches, the view is not updated.
     */
    override fun loadZoneList(sirenId : Int) {
        val observable = Axiom2HttpUtil.getAllSirenConfig(deviceSerial)
        subscribe2(observable, object : Axiom2Subscriber<SirenResp>(view) {
            override fun onNext(t: SirenResp) {
                t.list?.forEach {
                    if (it.Siren.id == sirenId) {
                        val siren = it.Siren
                        view.updateDeviceStatus(siren.volume,
                                siren.sounderAlarmDuration, siren.alarmStrobeFlashEnabled,
                                siren.ArmAndDisarmIndicatorCfg.LEDEnabled,
                                siren.ArmAndDisarmIndicatorCfg.buzzerEnabled)
                        // forEach is inline, so this return leaves onNext itself and stops the
                        // scan at the first match. For ids 1, 2 and 3 with sirenId 2, entry 3 is
                        // never examined.
                        return
                    }
                }
            }

            // Ends the loading state the same way as the other queries' error paths, then clears
            // the refresh flag.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.apply {
                    if (refreshing) {
                        onLoadFinished()
                    } else {
                        hideLoading()
                    }
                }
                refreshing = false
            }

        })
    }


    /**
     * Takes effect only for the next query, since the queries read the flag when they start and
     * clear it when they finish.
     */
    override fun refreshList(refresh: Boolean) {
        refreshing = refresh
    }

    /**
     * Sends the chosen mode value to the device's picture push setting. Unlike the other requests,
     * it always shows the loading dialog whatever refreshing holds, and it leaves the flag
     * untouched.
     */
    override fun setWorkMode(s: Int) {
        view.showLoadingDefault()
        val observable = Axiom2HttpUtil.getPictureDevicePush(deviceSerial, s)
        subscribe2(observable, object : Axiom2Subscriber<Any>(view) {
            override fun onRequestFinished() {
                view.hideLoading()
            }
            override fun onNext(t: Any) {
                // A toast is shown for each item the request emits.
                view.showToastRes(R.string.picture_device_push_alert)
            }
        })
    }
}
