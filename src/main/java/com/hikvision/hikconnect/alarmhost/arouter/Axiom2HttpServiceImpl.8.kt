package com.hikvision.hikconnect.alarmhost.arouter

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.ArmReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.FindMeReq
import com.hikvision.hikconnect.axiom2.http.bean.FindMeResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUserPermissionReq
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItemResp
import com.hikvision.hikconnect.axiom2.http.bean.OneKeyAlarmReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchResultResp
import com.hikvision.hikconnect.axiom2.http.bean.SendARCCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.http.bean.SendArcResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfoResp

import io.reactivex.Observable

/**
 * Registered with ARouter under this path so callers resolve Axiom2HttpService without depending
 * on this module; the path string must match what callers pass to the router.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {

    /**
     * Built once per instance from the shared ISAPIFactory emitter; every method below delegates
     * to this proxy, so all requests share its configuration.
     */
    private val api = ISAPIFactory.emitter().create(Api::class.java)

    /**
     * Nothing to set up here; the api proxy is already created at construction, so this does not
     * need to run before the service is used.
     */
    override fun init(context: Context?) {
    }

    override fun getUserPermissionByName(
        devId: String,
        req: GetUserPermissionReq
    ): Observable<UserPermissionResp> =
        Observable.fromCallable {
            api.getUserPermissionByName(
                devId,
                req
            )
        }

    /**
     * Each method wraps a synchronous api call the same way, so a subscriber gets exactly one
     * onNext or one onError. A null result is reported as an error by fromCallable rather than
     * passed on as a value.
     */
    override fun arm(devId: String, req: ArmReq): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.arm(devId, req) }

    override fun disarm(devId: String, req: SubSysListReq): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.disarm(devId, req) }

    override fun getSendArcCap(devId: String): Observable<SendARCCapResp> =
        Observable.fromCallable { api.getSendArcCap(devId) }

    override fun getSendArcList(devId: String): Observable<SendArcListResp> =
        Observable.fromCallable { api.getSendArcList(devId) }

    override fun getSendArc(devId: String, id: Int): Observable<SendArcResp> =
        Observable.fromCallable { api.getSendArc(devId, id) }

    /**
     * The id addresses one entry of the list returned by getSendArcList, and req is an item of
     * that list's type, so a read-modify-write keeps the shape the device returned.
     */
    override fun setSendArc(
        devId: String,
        id: Int,
        req: SendArcListResp.SendArcListItem
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setSendArc(devId, id, "json", req) }

    override fun getSendCloudCap(devId: String): Observable<SendCloudCapResp> =
        Observable.fromCallable { api.getSendCloudCap(devId) }

    override fun getSendCloud(devId: String): Observable<SendCloudResp> =
        Observable.fromCallable { api.getSendCloud(devId) }

    /**
     * The same SendCloudResp type read from getSendCloud is sent back, so callers are expected to
     * edit a fetched object rather than build one from scratch.
     */
    override fun setSendCloud(
        devId: String,
        req: SendCloudResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setSendCloud(devId, req) }

    override fun findMeTest(devId: String, req: FindMeReq): Observable<FindMeResp> =
        Observable.fromCallable { api.findMeTest(devId, req) }

    override fun oneKeyAlarm(
        devId: String,
        req: OneKeyAlarmReq
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.oneKeyAlarm(devId, req) }

    override fun getMagnetShockCap(devId: String): Observable<MagnetShockCapResp> =
        Observable.fromCallable { api.getMagnetShockCap(devId) }

    /**
     * Item config reads and writes below take the same id and reuse the read type as the write
     * body for magnet shock, water leak, smoke and glass break detectors.
     */
    override fun getMagnetShockItemConfig(
        devId: String,
        id: Int
    ): Observable<MagnetShockItemResp> =
        Observable.fromCallable { api.getMagnetShockItemConfig(devId, id) }

    override fun setMagnetShockItemConfig(
        devId: String,
        id: Int,
        req: MagnetShockItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setMagnetShockItemConfig(devId, id, req) }

    override fun getWaterLeakCap(devId: String): Observable<WaterLeakCapResp> =
        Observable.fromCallable { api.getWaterLeakCap(devId) }

    override fun getWaterLeakItemConfig(devId: String, id: Int): Observable<WaterLeakItemResp> =
        Observable.fromCallable { api.getWaterLeakItemConfig(devId, id) }

    override fun setWaterLeakItemConfig(
        devId: String,
        id: Int,
        req: WaterLeakItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWaterLeakItemConfig(devId, id, req) }

    override fun getWirelessSmokeCap(devId: String): Observable<WirelessSmokeCapResp> =
        Observable.fromCallable { api.getWirelessSmokeCap(devId) }

    override fun getWirelessSmokeItemConfig(
        devId: String,
        id: Int
    ): Observable<WirelessSmokeItemResp> =
        Observable.fromCallable { api.getWirelessSmokeItemConfig(devId, id) }

    override fun setWirelessSmokeItemConfig(
        devId: String,
        id: Int,
        req: WirelessSmokeItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWirelessSmokeItemConfig(devId, id, req) }

    override fun getWirelessGlassBreakCap(devId: String): Observable<WirelessGlassBreakCapResp> =
        Observable.fromCallable { api.getWirelessGlassBreakCap(devId) }

    override fun getWirelessGlassBreakItemConfig(
        devId: String,
        id: Int
    ): Observable<WirelessGlassBreakItemResp> =
        Observable.fromCallable { api.getWirelessGlassBreakItemConfig(devId, id) }

    override fun setWirelessGlassBreakItemConfig(
        devId: String,
        id: Int,
        req: WirelessGlassBreakItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWirelessGlassBreakItemConfig(devId, id, req) }

    override fun getCloudUserByPage(
        devId: String,
        req: CloudUserManageCondReq
    ): Observable<CloudUserManageListCondResp> =
        Observable.fromCallable { api.getCloudUserByPage(devId, req) }

    override fun getZoneStatusById(devId: String, id: Int): Observable<ZoneStatusInfoResp> =
        Observable.fromCallable { api.getZoneStatusById(devId, id) }

    override fun getSirenById(devId: String, id: Int): Observable<SirenStatusInfoResp> =
        Observable.fromCallable { api.getSirenById(devId, id) }


    /**
     * Read the capability first; operateRepeatersMatch starts or controls matching, and
     * getRepeatersMatchProgress is polled afterwards to follow it. Each poll needs its own
     * subscription, since one subscription makes only one request.
     */
    override fun getRepeatersMatchCap(devId: String): Observable<RepeatersMatchCapResp> =
        Observable.fromCallable { api.getRepeatersMatchCap(devId) }

    override fun operateRepeatersMatch(
        devId: String,
        req: RepeatersMatchReq
    ): Observable<RepeatersMatchResultResp> =
        Observable.fromCallable { api.operateRepeatersMatch(devId, req) }

    override fun getRepeatersMatchProgress(devId: String): Observable<RepeatersMatchProgressResp> =
        Observable.fromCallable { api.getRepeatersMatchProgress(devId) }

    /**
     * Progress is per zone id; repeated checks need fresh subscriptions, since each subscription
     * makes exactly one request.
     */
    override fun getZoneDetectionProgress(
        devId: String,
        id: Int
    ): Observable<DetectionProgressResp> =
        Observable.fromCallable { api.getZoneDetectionProgress(devId, id) }

}
