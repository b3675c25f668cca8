package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModReq
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModReq
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModReq
import com.hikvision.hikconnect.axiom2.http.bean.SirenModReq
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.UserCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModReq

import io.reactivex.Observable

/**
 * ARouter registers this class under this path. A lookup must use exactly this string to obtain
 * this Axiom2HttpService implementation, so renaming the path breaks callers that look it up.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {

    /**
     * The Api proxy is built once, when the class is created, and every method shares it. A
     * failure inside ISAPIFactory therefore happens at construction, before any Observable exists.
     */
    private val api: Api = ISAPIFactory.emitter().create(Api::class.java)

    override fun getMagneticContactCap(deviceId: String): Observable<MagneticContactCapResp> {
        // fromCallable defers the call until subscription, so nothing reaches the device when this
        // method returns. Each new subscription repeats the request. The api call returns its
        // result directly, so it blocks whichever thread subscribes; callers need subscribeOn to
        // keep it off the main thread. An exception thrown by the call is delivered to onError
        // instead of escaping here. If the call returns null, RxJava 2 reports a
        // NullPointerException through onError rather than emitting an item.
        return Observable.fromCallable { api.getMagneticContactCap(deviceId) }
    }

    /**
     * The id is passed through unchanged. Its range and meaning are whatever the api call accepts.
     */
    override fun getMagneticContactItemConfig(deviceId: String, id: Int): Observable<MagneticContactItemResp> {
        return Observable.fromCallable { api.getMagneticContactItemConfig(deviceId, id) }
    }

    /**
     * Set calls follow the same deferred pattern. A retry or a second subscriber sends the same
     * request to the device again.
     */
    override fun setMagneticContactItemConfig(deviceId: String, id: Int, req: MagneticContactItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setMagneticContactItemConfig(deviceId, id, req) }
    }

    override fun getSlimMagneticContactCap(deviceId: String): Observable<SlimMagneticContactCapResp> {
        return Observable.fromCallable { api.getSlimMagneticContactCap(deviceId) }
    }

    override fun getSlimMagneticContactItemConfig(deviceId: String, id: Int): Observable<SlimMagneticContactItemResp> {
        return Observable.fromCallable { api.getSlimMagneticContactItemConfig(deviceId, id) }
    }

    override fun setSlimMagneticContactItemConfig(deviceId: String, id: Int, req: SlimMagneticContactItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setSlimMagneticContactItemConfig(deviceId, id, req) }
    }

    override fun getPassiveInfraredDetectorCap(deviceId: String): Observable<PassiveInfraredDetectorCapResp> {
        return Observable.fromCallable { api.getPassiveInfraredDetectorCap(deviceId) }
    }

    override fun getPassiveInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<PassiveInfraredDetectorItemResp> {
        return Observable.fromCallable { api.getPassiveInfraredDetectorItemConfig(deviceId, id) }
    }

    override fun setPassiveInfraredDetectorItemConfig(deviceId: String, id: Int, req: PassiveInfraredDetectorItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setPassiveInfraredDetectorItemConfig(deviceId, id, req) }
    }

    override fun getCurtainInfraredDetectorCap(deviceId: String): Observable<CurtainInfraredDetectorCapResp> {
        return Observable.fromCallable { api.getCurtainInfraredDetectorCap(deviceId) }
    }

    override fun getCurtainInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<CurtainInfraredDetectorItemResp> {
        return Observable.fromCallable { api.getCurtainInfraredDetectorItemConfig(deviceId, id) }
    }

    override fun setCurtainInfraredDetectorItemConfig(deviceId: String, id: Int, req: CurtainInfraredDetectorItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setCurtainInfraredDetectorItemConfig(deviceId, id, req) }
    }

    override fun getIndoorDualTechnologyDetectorCap(deviceId: String): Observable<IndoorDualTechnologyDetectorCapResp> {
        return Observable.fromCallable { api.getIndoorDualTechnologyDetectorCap(deviceId) }
    }

    override fun getIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int): Observable<IndoorDualTechnologyDetectorItemResp> {
        return Observable.fromCallable { api.getIndoorDualTechnologyDetectorItemConfig(deviceId, id) }
    }

    override fun setIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int, req: IndoorDualTechnologyDetectorItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setIndoorDualTechnologyDetectorItemConfig(deviceId, id, req) }
    }

    override fun getGlassBreakDetectorCap(deviceId: String): Observable<GlassBreakDetectorCapResp> {
        return Observable.fromCallable { api.getGlassBreakDetectorCap(deviceId) }
    }

    override fun getGlassBreakDetectorItemConfig(deviceId: String, id: Int): Observable<GlassBreakDetectorItemResp> {
        return Observable.fromCallable { api.getGlassBreakDetectorItemConfig(deviceId, id) }
    }

    override fun setGlassBreakDetectorItemConfig(deviceId: String, id: Int, req: GlassBreakDetectorItemResp): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setGlassBreakDetectorItemConfig(deviceId, id, req) }
    }

    /**
     * Sends the zone mode request and emits the device's status response once. Whether the device
     * accepted the request has to be read from that response, because a normal completion only
     * means the call returned.
     */
    override fun setZoneMode(deviceId: String, req: ZoneModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setZoneMode(deviceId, req) }
    }

    /**
     * This is an Observable wrapper around a synchronous call, despite the "Async" in the name. It
     * yields a single ZoneItemConfigInfo and then completes, or reports an error.
     */
    override fun getAddZoneAsync(deviceId: String): Observable<ZoneItemConfigInfo> {
        return Observable.fromCallable { api.getAddZoneAsync(deviceId) }
    }

    override fun setSirenMode(deviceId: String, req: SirenModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setSirenMode(deviceId, req) }
    }

    override fun getAddSirenAsync(deviceId: String): Observable<ConfigSirenItemInfo> {
        return Observable.fromCallable { api.getAddSirenAsync(deviceId) }
    }

    override fun setRepeaterMode(deviceId: String, req: RepeaterModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setRepeaterMode(deviceId, req) }
    }

    override fun getAddRepeaterAsync(deviceId: String): Observable<ConfigRepeaterInfo> {
        return Observable.fromCallable { api.getAddRepeaterAsync(deviceId) }
    }

    override fun setOutputModuleMode(deviceId: String, req: OutputModuleModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setOutputModuleMode(deviceId, req) }
    }

    override fun getAddOutputModuleAsync(deviceId: String): Observable<ConfigOutputModuleInfo> {
        return Observable.fromCallable { api.getAddOutputModuleAsync(deviceId) }
    }

    override fun setKeypadMode(deviceId: String, req: KeypadModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setKeypadMode(deviceId, req) }
    }

    override fun getAddKeypadAsync(deviceId: String): Observable<KeypadInfo> {
        return Observable.fromCallable { api.getAddKeypadAsync(deviceId) }
    }

    /**
     * Reads the user capability for one user id on the device. Like the other methods, it emits
     * one value and then completes.
     */
    override fun getUserCapById(deviceId: String, id: Int): Observable<UserCap> {
        return Observable.fromCallable { api.getUserCapById(deviceId, id) }
    }

    /**
     * Each subscription sends one add request. Subscribing twice sends the add request twice.
     */
    override fun cloudUserAdd(deviceId: String, req: CloudUserManageReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.cloudUserAdd(deviceId, req) }
    }
}
