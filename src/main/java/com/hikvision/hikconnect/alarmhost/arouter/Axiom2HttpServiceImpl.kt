package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneListResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.RacmCap
import com.hikvision.hikconnect.axiom2.http.bean.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.SourceCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SourceDescriptorReq
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import io.reactivex.Observable

// Each service method delegates to the HTTP API, wrapped in an observable.
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * Built once per service instance from the ISAPI factory, and shared by every method, so all
     * calls for every device go through the same Api proxy.
     */
    private val api: Api = ISAPIFactory.emitter().create(Api::class.java)

    /**
     * All methods below follow this pattern and run on whatever scheduler the caller subscribes
     * on, so the caller must move them off the main thread.
     */
    override fun userCheck(deviceId: String): Observable<UserCheckResponse> {
        // fromCallable defers the call until subscription, so nothing reaches the device when the
        // Observable is only built. Each new subscriber triggers a separate request, and an
        // exception thrown by the api call becomes onError instead of escaping here. A null result
        // also surfaces as an error, because RxJava 2 does not allow null emissions.
        return Observable.fromCallable { api.userCheck(deviceId) }
    }

    override fun getIPCCap(deviceId: String): Observable<RacmCap> {
        return Observable.fromCallable { api.getIPCCap(deviceId) }
    }

    override fun getInputChannelListCap(deviceId: String): Observable<InputProxyChannelListCap> {
        return Observable.fromCallable { api.getInputChannelListCap(deviceId) }
    }

    override fun getInputChannelList(deviceId: String): Observable<InputProxyChannelList> {
        return Observable.fromCallable { api.getInputChannelList(deviceId) }
    }

    override fun getInputChannelStatusList(deviceId: String): Observable<InputProxyChannelStatusList> {
        return Observable.fromCallable { api.getInputChannelStatusList(deviceId) }
    }

    override fun getInputChannelStatus(
        deviceId: String,
        id: Int
    ): Observable<InputProxyChannelStatusList.InputProxyChannelStatus> {
        return Observable.fromCallable { api.getInputChannelStatus(deviceId, id) }
    }

    override fun addInputChannel(
        deviceId: String,
        channel: InputProxyChannelList.InputProxyChannel
    ): Observable<ResponseStatus> {
        // addInputChannel takes no id, while updateInputChannel and deleteChannelById address a
        // channel by id. The id comes from the caller and is not checked here.
        return Observable.fromCallable { api.addInputChannel(deviceId, channel) }
    }

    override fun updateInputChannel(
        deviceId: String,
        id: Int,
        channel: InputProxyChannelList.InputProxyChannel
    ): Observable<ResponseStatus> {
        return Observable.fromCallable { api.updateInputChannel(deviceId, id, channel) }
    }

    override fun getModuleLockCap(deviceId: String): Observable<ModuleLockCapResp> {
        return Observable.fromCallable { api.getModuleLockCap(deviceId) }
    }

    override fun getModuleLockConfig(deviceId: String): Observable<ModuleLockResp> {
        return Observable.fromCallable { api.getModuleLockConfig(deviceId) }
    }

    /**
     * The request body has the same type as the response of getModuleLockConfig, so a value that
     * was read can be edited and sent back.
     */
    override fun setModuleLockConfig(deviceId: String, req: ModuleLockResp) : Observable<BaseResponseStatusResp>{
        return Observable.fromCallable { api.setModuleLockConfig(deviceId, req) }
    }

    override fun unlockModule(deviceId: String, req: UnlockModuleReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.unlockModule(deviceId,req) }
    }

    override fun getSourceCap(
        deviceId: String,
        req: SourceDescriptorReq
    ): Observable<SourceCapabilityResp> {
        return Observable.fromCallable { api.getSourceCap(deviceId, req) }
    }

    /**
     * Deletes the input channel with the given id. It returns the same ResponseStatus type as
     * addInputChannel and updateInputChannel, not BaseResponseStatusResp.
     */
    override fun deleteChannelById(deviceId: String, id: Int): Observable<ResponseStatus> {
        return Observable.fromCallable { api.deleteChannelById(deviceId, id) }
    }

    override fun getFaultCheckConfig(deviceId: String): Observable<SystemFaultCheckCapResp> {
        return Observable.fromCallable { api.getFaultCheckConfig(deviceId) }
    }

    override fun getFaultCheckInfo(deviceId: String): Observable<SystemFaultCheckInfo> {
        return Observable.fromCallable { api.getFaultCheckInfo(deviceId) }
    }

    /**
     * The body type matches what getFaultCheckInfo returns. Note that getFaultCheckConfig returns
     * the capability type, not this info.
     */
    override fun setFaultCheckInfo(deviceId: String, req: SystemFaultCheckInfo) : Observable<BaseResponseStatusResp>{
        return Observable.fromCallable { api.setFaultCheckInfo(deviceId, req) }
    }

    /**
     * The request is sent again on every subscription. Resubscribing, for example through retry or
     * a second subscriber, resets the device again. The mode string is passed through unchecked.
     */
    override fun factoryReset(deviceId: String, mode: String) : Observable<ResponseStatus>{
        return Observable.fromCallable { api.factoryReset(deviceId, mode) }
    }

    /**
     * As with factoryReset, each subscription sends a fresh reboot request, so a retry operator
     * reboots the device again.
     */
    override fun reboot(deviceId: String): Observable<ResponseStatus> {
        return Observable.fromCallable { api.reboot(deviceId) }
    }

    /**
     * The id picks the subsystem to write. It is passed through without any range check.
     */
    override fun setSubsystemConfig(deviceId: String, id: Int, req: SubsysConfigItem):Observable<BaseResponseStatusResp>{
        return Observable.fromCallable { api.setSubsystemConfig(deviceId, id, req) }
    }

    override fun getSubsystemCap(deviceId: String): Observable<SubsysCapResp> {
        return Observable.fromCallable { api.getSubsystemCap(deviceId) }
    }

    override fun getPublicSubsystemCap(deviceId: String): Observable<PublicSubsystemCapResp> {
        return Observable.fromCallable { api.getPublicSubsystemCap(deviceId) }
    }

    override fun getPublicSubsystemConfig(deviceId: String): Observable<PublicSubsystemInfoResp> {
        return Observable.fromCallable { api.getPublicSubsystemConfig(deviceId) }
    }

    /**
     * The id is sent together with the request body. A mismatch between the two is not detected
     * here.
     */
    override fun setPublicSubsystemConfig(
        deviceId: String,
        id: Int,
        req: PublicSubsystemInfoReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setPublicSubsystemConfig(deviceId, id, req) }
    }

    override fun getMessageSendPhoneAdvancedCap(deviceId: String): Observable<MessageSendPhoneAdvancedCap> {
        return Observable.fromCallable { api.getMessageSendPhoneAdvancedCap(deviceId) }
    }

    override fun getZoneAlarmTimeFilterCap(deviceId: String): Observable<ZoneAlarmTimeFilterCap> {
        return Observable.fromCallable { api.getZoneAlarmTimeFilterCap(deviceId) }
    }

    override fun getZoneAlarmTimeFilterInfo(deviceId: String): Observable<ZoneAlarmTimeFilterInfo> {
        return Observable.fromCallable { api.getZoneAlarmTimeFilterInfo(deviceId) }
    }

    override fun setZoneAlarmTimeFilterInfo(
        deviceId: String,
        req: ZoneAlarmTimeFilterInfo
    ): Observable<BaseResponseStatusResp> {
        // The body is of the same type that getZoneAlarmTimeFilterInfo returns.
        return Observable.fromCallable { api.setZoneAlarmTimeFilterInfo(deviceId, req) }
    }

    override fun getMessageSendPhoneAdvancedConfig(deviceId: String): Observable<MessageSendPhoneAdvancedListResp> {
        return Observable.fromCallable { api.getMessageSendPhoneAdvancedConfig(deviceId) }
    }

    /**
     * The id selects one advanced phone entry, while getMessageSendPhoneAdvancedConfig returns the
     * whole list.
     */
    override fun setMessageSendPhoneAdvancedConfig(
        deviceId: String,
        id: Int,
        req: MessageSendPhoneAdvancedInfo
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setMessageSendPhoneAdvancedConfig(deviceId, id, req) }
    }

    override fun getMessageSendPhoneCap(deviceId: String): Observable<MessageSendPhoneCapResp> {
        return Observable.fromCallable { api.getMessageSendPhoneCap(deviceId) }
    }

    override fun getMessageSendPhoneConfig(deviceId: String): Observable<MessageSendPhoneListResp> {
        return Observable.fromCallable { api.getMessageSendPhoneConfig(deviceId) }
    }
}
