package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp
import com.hikvision.hikconnect.axiom2.http.bean.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo

import io.reactivex.Observable

/**
 * ARouter finds this implementation by this path string. Callers must look it up with exactly the
 * same path, or the service cannot be resolved.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * The Api proxy is built once per service instance and shared by every method below. Whatever
     * ISAPIFactory.emitter() sets up at construction time applies to all later calls.
     */
    private val api: Api = ISAPIFactory.emitter().create(Api::class.java)

    /**
     * Each method wraps a blocking call in Observable.fromCallable, so nothing is sent to the
     * device until subscription. Every new subscription sends the request again. The call runs on
     * whatever thread subscribes unless the caller adds subscribeOn, so it must not be subscribed
     * on the main thread. Exceptions thrown by the api call reach the subscriber as onError. A
     * null return also ends in onError, with a NullPointerException, because RxJava 2 does not
     * allow null values.
     */
    override fun ctrlOutputs(deviceId: String, req: ControlOutputReq): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.ctrlOutputs(deviceId, req) }

    /**
     * Paired with bypassRecover. The id is passed through unchecked, so an unknown id is reported
     * only by the device response or an error.
     */
    override fun bypass(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.bypass(deviceId, id) }

    override fun getAllZoneConfig(deviceId: String): Observable<GetZoneConfigResp> = Observable.fromCallable { api.getAllZoneConfig(deviceId) }

    /**
     * Writes the config for a single zone id. Reading all zones and writing one at a time means
     * two separate requests, with no atomicity between them.
     */
    override fun setZoneConfig(deviceId: String, id: Int, req: ZoneItemConfigInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setZoneConfig(deviceId, id, req) }

    override fun getSirenCap(deviceId: String): Observable<SirenCapabilityResp> = Observable.fromCallable { api.getSirenCap(deviceId) }

    override fun getAllSirenConfig(deviceId: String): Observable<SirenResp> = Observable.fromCallable { api.getAllSirenConfig(deviceId) }

    override fun setSirenConfig(deviceId: String, id: Int, req: ConfigSirenItemInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setSirenConfig(deviceId, id, req) }

    override fun getCurrentRemoteCtrl(deviceId: String): Observable<ConfigRemoteCtrlInfo> = Observable.fromCallable { api.getCurrentRemoteCtrl(deviceId) }

    override fun setRemoteCtrlConfig(deviceId: String, id: Int, req: ConfigRemoteCtrlInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setRemoteCtrlConfig(deviceId, id, req) }

    override fun getAllRemoteCtrlConfig(deviceId: String): Observable<RemoteCtrlListResp> = Observable.fromCallable { api.getAllRemoteCtrlConfig(deviceId) }

    /**
     * Deleting is not idempotent from the caller's side. Resubscribing after a success sends a
     * second delete for the same id.
     */
    override fun deleteRemoteCtrl(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.deleteRemoteCtrl(deviceId, id) }

    override fun getCurrentCard(deviceId: String): Observable<ConfigCardInfo> = Observable.fromCallable { api.getCurrentCard(deviceId) }

    override fun setCardConfig(deviceId: String, id: Int, req: ConfigCardInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setCardConfig(deviceId, id, req) }

    override fun getAllCard(deviceId: String): Observable<CardListResp> = Observable.fromCallable { api.getAllCard(deviceId) }

    override fun getCardById(deviceId: String, id: Int): Observable<ConfigCardInfo> = Observable.fromCallable { api.getCardById(deviceId, id) }

    /**
     * Same resubscription rule as deleteRemoteCtrl. A retry operator can repeat the delete.
     */
    override fun deleteCard(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.deleteCard(deviceId, id) }

    override fun getRepeaterCap(deviceId: String): Observable<RepeaterCapabilityResp> = Observable.fromCallable { api.getRepeaterCap(deviceId) }

    override fun getAllRepeater(deviceId: String): Observable<RepeaterResp> = Observable.fromCallable { api.getAllRepeater(deviceId) }

    override fun setRepeaterConfig(deviceId: String, id: Int, req: ConfigRepeaterInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setRepeaterConfig(deviceId, id, req) }

    override fun getOutputModCap(deviceId: String): Observable<OutputModuleCapabilityResp> = Observable.fromCallable { api.getOutputModCap(deviceId) }

    override fun setOutputModConfig(deviceId: String, id: Int, req: ConfigOutputModuleInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setOutputModConfig(deviceId, id, req) }

    override fun getAllOutputMod(deviceId: String): Observable<OutputModuleResp> = Observable.fromCallable { api.getAllOutputMod(deviceId) }

    override fun getSubsysTimeCap(deviceId: String): Observable<SubSysTimeCapabilityResp> = Observable.fromCallable { api.getSubsysTimeCap(deviceId) }

    override fun getSubsysTimeConfig(deviceId: String): Observable<SubSysTimeResp> = Observable.fromCallable { api.getSubsysTimeConfig(deviceId) }

    override fun setSubsysTimeConfig(deviceId: String, id: Int, req: ConfigSubSysTimeInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setSubsysTimeConfig(deviceId, id, req) }

    override fun getOutputCap(deviceId: String): Observable<OutputCapResp> = Observable.fromCallable { api.getOutputCap(deviceId) }

    override fun getRemoteCtrlCap(deviceId: String): Observable<RemoteCtrlCapResp> = Observable.fromCallable { api.getRemoteCtrlCap(deviceId) }

    override fun getZoneCap(deviceId: String): Observable<ZoneCapResp> = Observable.fromCallable { api.getZoneCap(deviceId) }

    override fun getCardCap(deviceId: String): Observable<CardCapResp> = Observable.fromCallable { api.getCardCap(deviceId) }

    /**
     * Reverses bypass for the same zone id. The two calls are independent, so the order in which
     * they are issued is the caller's responsibility.
     */
    override fun bypassRecover(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.bypassRecover(deviceId, id) }

    override fun getHostConfigCap(deviceId: String): Observable<HostConfigCapResp> = Observable.fromCallable { api.getHostConfigCap(deviceId) }

    override fun getUserList(deviceId: String): Observable<UserList> = Observable.fromCallable { api.getUserList(deviceId) }

    /**
     * Unlike the other setters, this returns ResponseStatus rather than BaseResponseStatusResp, so
     * result checks written for the other setters do not apply unchanged.
     */
    override fun updateUserInfo(deviceId: String, id: Int, req: UserInfo): Observable<ResponseStatus> = Observable.fromCallable { api.updateUserInfo(deviceId, id, req) }
}
