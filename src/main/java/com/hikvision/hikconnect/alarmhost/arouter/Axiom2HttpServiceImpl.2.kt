package com.hikvision.hikconnect.alarmhost.arouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDevStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneInfo
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelList
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp

import io.reactivex.Observable

/**
 * ARouter registers this implementation under this path, so callers look it up by the path string
 * rather than referencing the class directly; renaming the path breaks every lookup that uses the
 * old one.
 */
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * One api proxy is created per service instance and shared by all methods; every request goes
     * through whatever ISAPIFactory.emitter() configured.
     */
    private val api = ISAPIFactory.emitter().create(Api::class.java)
    override fun clearAlarm(deviceId: String, req: SubSysListReq)
            : Observable<BaseResponseStatusResp> {
        // Observable.fromCallable defers the blocking api call until subscription, so nothing goes
        // over the network when this method returns. Each subscription repeats the request, and an
        // exception thrown by the call reaches the subscriber as onError instead of propagating to
        // the caller. The same rule holds for every method below.
        return Observable.fromCallable { api.clearAlarm(deviceId, req) }
    }

    override fun setMessageSendPhoneConfig(deviceId: String, id: Int, req: MessageSendPhoneInfo)
            : Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setMessageSendPhoneConfig(deviceId, id, req) }
    }

    override fun getWirelessDialCap(deviceId: String): Observable<WirelessDialCap> {
        return Observable.fromCallable { api.getWirelessDialCap(deviceId) }
    }

    override fun getWirelessDialConfig(deviceId: String): Observable<WirelessDialResp> {
        return Observable.fromCallable { api.getWirelessDialConfig(deviceId) }
    }

    /**
     * The same WirelessDialResp type that getWirelessDialConfig returns is sent back as the
     * request, so a read-modify-write round trip needs no conversion.
     */
    override fun setWirelessDialConfig(deviceId: String, req: WirelessDialResp)
            : Observable<ResponseStatus> {
        return Observable.fromCallable { api.setWirelessDialConfig(deviceId, req) }
    }

    override fun getStreamingChannelList(deviceId: String): Observable<StreamingChannelList> {
        return Observable.fromCallable { api.getStreamingChannelList(deviceId) }
    }

    override fun getStreamingChannelCap(deviceId: String, id: Int)
            : Observable<StreamingChannelCap> {
        return Observable.fromCallable { api.getStreamingChannelCap(deviceId, id) }
    }

    override fun getStreamingChannelConfig(deviceId: String, id: Int)
            : Observable<StreamingChannel> {
        return Observable.fromCallable { api.getStreamingChannelConfig(deviceId, id) }
    }

    /**
     * Pairs with getStreamingChannelConfig for the same id, both using the StreamingChannel type.
     */
    override fun setStreamingChannelConfig(deviceId: String, id: Int, req: StreamingChannel)
            : Observable<ResponseStatus> {
        return Observable.fromCallable { api.setStreamingChannelConfig(deviceId, id, req) }
    }

    override fun getEventRecordCap(deviceId: String, id: Int): Observable<EventRecordCapResp> {
        return Observable.fromCallable { api.getEventRecordCap(deviceId, id) }
    }

    override fun getEventRecordConfig(deviceId: String, id: Int): Observable<EventRecordInfo> {
        return Observable.fromCallable { api.getEventRecordConfig(deviceId, id) }
    }

    override fun setEventRecordConfig(deviceId: String, id: Int, req: EventRecordInfo)
            : Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setEventRecordConfig(deviceId, id, req) }
    }

    override fun getUserPermission(deviceId: String, id: Int): Observable<UserPermission> {
        return Observable.fromCallable { api.getUserPermission(deviceId, id) }
    }

    /**
     * The admin and operator capability queries take only the device id and share one response
     * type; which role applies comes from which method is called.
     */
    override fun getAdminUserPermissionCap(deviceId: String)
            : Observable<UserPermissionCapResp> {
        return Observable.fromCallable { api.getAdminUserPermissionCap(deviceId) }
    }

    override fun getOperatorUserPermissionCap(deviceId: String)
            : Observable<UserPermissionCapResp> {
        return Observable.fromCallable { api.getOperatorUserPermissionCap(deviceId) }
    }

    /**
     * The created user comes back as a UserInfo, unlike updateUser and deleteUser, which return
     * only a ResponseStatus.
     */
    override fun addUser(deviceId: String, req: UserInfo): Observable<UserInfo> {
        return Observable.fromCallable { api.addUser(deviceId, req) }
    }

    override fun deleteUser(deviceId: String, id: Int): Observable<ResponseStatus> {
        return Observable.fromCallable { api.deleteUser(deviceId, id) }
    }

    override fun updateUser(deviceId: String, id: Int, userInfo: UserInfo)
            : Observable<ResponseStatus> {
        return Observable.fromCallable { api.updateUser(deviceId, id, userInfo) }
    }

    override fun getAlarmHostCap(deviceId: String): Observable<AlarmHostCap> {
        return Observable.fromCallable { api.getAlarmHostCap(deviceId) }
    }

    override fun getNetworkCap(deviceId: String): Observable<NetworkCapResp> {
        return Observable.fromCallable { api.getNetworkCap(deviceId) }
    }

    override fun getDeviceInfo(deviceId: String): Observable<DeviceInfo> {
        return Observable.fromCallable { api.getDeviceInfo(deviceId) }
    }

    override fun setDeviceInfo(deviceId: String, req: DeviceInfo): Observable<ResponseStatus> {
        return Observable.fromCallable { api.setDeviceInfo(deviceId, req) }
    }

    override fun getSubsysStatus(deviceId: String): Observable<SubSystemResp> {
        return Observable.fromCallable { api.getSubsysStatus(deviceId) }
    }

    override fun getAllZoneStatus(deviceId: String): Observable<ZoneResp> {
        return Observable.fromCallable { api.getAllZoneStatus(deviceId) }
    }

    override fun getAllExtDevStatus(deviceId: String): Observable<ExDevStatusResp> {
        return Observable.fromCallable { api.getAllExtDevStatus(deviceId) }
    }

    override fun getBattery(deviceId: String): Observable<BatteryStatusResp> {
        return Observable.fromCallable { api.getBattery(deviceId) }
    }

    override fun getCommunication(deviceId: String): Observable<CommunicationResp> {
        return Observable.fromCallable { api.getCommunication(deviceId) }
    }

    override fun armSubSys(deviceId: String, id: String, ways: String)
            : Observable<BaseResponseStatusResp> {
        // The fourth argument is always the fixed "json", so callers choose only the subsystem id
        // and the ways value and cannot ask for another format through this service.
        return Observable.fromCallable { api.armSubSys(deviceId, id, ways, "json") }
    }

    override fun disarmSubsys(deviceId: String, id: String): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.disarmSubsys(deviceId, id) }
    }

    /**
     * This overload and the one taking a SubSysListReq share the name clearAlarm but pass
     * different arguments to the api, so changing a parameter type can silently switch which
     * overload a caller binds to.
     */
    override fun clearAlarm(deviceId: String, id: String): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.clearAlarm(deviceId, id) }

    }

    override fun getOutputConfig(deviceId: String): Observable<GetOutputResp> {
        return Observable.fromCallable { api.getOutputConfig(deviceId) }
    }

    override fun setOutputConfig(deviceId: String, id: Int, configOutputInfo: ConfigOutputInfo)
            : Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.setOutputConfig(deviceId, id, configOutputInfo) }

    }

    /**
     * The id names which output to act on and req carries the control request; the call goes
     * straight through with no local checks on either.
     */
    override fun ctrlOutput(deviceId: String, id: Int, req: ControlOutputReq)
            : Observable<BaseResponseStatusResp> {
        return Observable.fromCallable { api.ctrlOutput(deviceId, id, req) }
    }

}
