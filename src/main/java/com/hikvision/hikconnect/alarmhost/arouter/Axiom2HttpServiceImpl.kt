/*
 * Exposes the alarm host's operations as RxJava 2 Observables. Every method except init wraps
 * exactly one call on the shared Api instance in Observable.fromCallable, so no request is made
 * until subscription, and each new subscription repeats the request. The Api instance is the
 * class's only state; it is built once per service object, and no method caches, merges or changes
 * a result. Anything thrown by a call reaches the subscriber through onError, and a null result
 * also ends in onError, because RxJava 2's fromCallable rejects null. The call runs on whichever
 * thread subscribes unless the caller applies subscribeOn, so threading and retries are left to
 * callers.
 */
package com.hikvision.hikconnect.alarmhost.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.axiom2.http.Api
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.http.bean.ArmReq
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp
import com.hikvision.hikconnect.axiom2.http.bean.CardModReq
import com.hikvision.hikconnect.axiom2.http.bean.CardModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModReq
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.CtrlSirenReq
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.DeleteCloudUserReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionSignalStrengthModeReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceCap
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDevStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.FindMeReq
import com.hikvision.hikconnect.axiom2.http.bean.FindMeResp
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUserPermissionReq
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadListAddResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModReq
import com.hikvision.hikconnect.axiom2.http.bean.KeypadStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneListResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp
import com.hikvision.hikconnect.axiom2.http.bean.NotRelatedZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.OneKeyAlarmReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestReq
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestResp
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestResultResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.RacmCap
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchResultResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendARCCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.http.bean.SendArcResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.http.bean.SignalStrengthResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenModReq
import com.hikvision.hikconnect.axiom2.http.bean.SirenModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.SourceCapabilityResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceDescriptorReq
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelList
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.TestSirenCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.Time
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.UserCap
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfoResp
import io.reactivex.Observable

// Each service method delegates to the HTTP API, wrapped in an observable.
@Route(path = "/alarmHost/axiom2Service")
class Axiom2HttpServiceImpl : Axiom2HttpService {
    /**
     * This is built once, in the constructor, before any method can run, init included. Every
     * method below shares this one instance, and it is never reassigned. Because it is created
     * eagerly, a failure inside ISAPIFactory.emitter().create would show up when the service
     * object is constructed, not when a request is subscribed.
     */
    private val api: Api = ISAPIFactory.emitter().create(Api::class.java)

    /**
     * Returning this Observable sends nothing. fromCallable defers api.userCheck until
     * subscription, and every further subscription sends the check again. A caller that wants
     * exactly one request should subscribe once or share the stream.
     */
    override fun userCheck(deviceId: String): Observable<UserCheckResponse> {
        return Observable.fromCallable { api.userCheck(deviceId) }
    }

    /**
     * Emits the RacmCap bean exactly as api.getIPCCap returns it. No field is checked or defaulted
     * here, so callers interpret the capability themselves.
     */
    override fun getIPCCap(deviceId: String): Observable<RacmCap> {
        return Observable.fromCallable { api.getIPCCap(deviceId) }
    }

    /**
     * This capability read is separate from the list read just below. The two are independent
     * deferred calls with nothing cached between them, so reading both costs two requests.
     */
    override fun getInputChannelListCap(deviceId: String): Observable<InputProxyChannelListCap> {
        return Observable.fromCallable { api.getInputChannelListCap(deviceId) }
    }

    /**
     * Emits the whole InputProxyChannelList in one bean. The entries are typed as the nested
     * InputProxyChannel, which addInputChannel and updateInputChannel take back as their body.
     */
    override fun getInputChannelList(deviceId: String): Observable<InputProxyChannelList> {
        return Observable.fromCallable { api.getInputChannelList(deviceId) }
    }

    /**
     * Statuses for all channels arrive in one bean. To fetch a single entry by id, use
     * getInputChannelStatus below, which emits the nested InputProxyChannelStatus type instead of
     * the list.
     */
    override fun getInputChannelStatusList(deviceId: String): Observable<InputProxyChannelStatusList> {
        return Observable.fromCallable { api.getInputChannelStatusList(deviceId) }
    }

    override fun getInputChannelStatus(
        deviceId: String,
        id: Int
    ): Observable<InputProxyChannelStatusList.InputProxyChannelStatus> {
        // The id is forwarded unchanged, with no range or existence check. An unknown id therefore
        // succeeds or fails exactly as the api call does, and an error thrown there reaches
        // onError.
        return Observable.fromCallable { api.getInputChannelStatus(deviceId, id) }
    }

    override fun addInputChannel(
        deviceId: String,
        channel: InputProxyChannelList.InputProxyChannel
    ): Observable<ResponseStatus> {
        // The channel object goes to the api as given, with no validation. The result is the sdk
        // isapi ResponseStatus, not the BaseResponseStatusResp that most axiom2 writes in this
        // class return, so status handling differs.
        return Observable.fromCallable { api.addInputChannel(deviceId, channel) }
    }

    override fun updateInputChannel(
        deviceId: String,
        id: Int,
        channel: InputProxyChannelList.InputProxyChannel
    ): Observable<ResponseStatus> {
        // The path id and the channel body are forwarded as separate arguments. This method never
        // reads the channel to derive or check the id.
        return Observable.fromCallable { api.updateInputChannel(deviceId, id, channel) }
    }

    /**
     * This is the capability side of module lock, kept apart from the config read below. Reading
     * both means two separate deferred requests.
     */
    override fun getModuleLockCap(deviceId: String): Observable<ModuleLockCapResp> {
        return Observable.fromCallable { api.getModuleLockCap(deviceId) }
    }

    /**
     * The ModuleLockResp bean emitted here is the same type that setModuleLockConfig takes. A
     * fetched bean can therefore be edited and sent back whole.
     */
    override fun getModuleLockConfig(deviceId: String): Observable<ModuleLockResp> {
        return Observable.fromCallable { api.getModuleLockConfig(deviceId) }
    }

    override fun setModuleLockConfig(deviceId: String, req: ModuleLockResp) : Observable<BaseResponseStatusResp>{
        // The request bean is handed over unchanged. The write happens only when the returned
        // Observable is subscribed, and a second subscription writes again.
        return Observable.fromCallable { api.setModuleLockConfig(deviceId, req) }
    }

    override fun unlockModule(deviceId: String, req: UnlockModuleReq): Observable<BaseResponseStatusResp> {
        // As with every write here, dropping the returned Observable without subscribing sends no
        // unlock at all.
        return Observable.fromCallable { api.unlockModule(deviceId,req) }
    }

    override fun getSourceCap(
        deviceId: String,
        req: SourceDescriptorReq
    ): Observable<SourceCapabilityResp> {
        // The SourceDescriptorReq type comes from the sdk isapi bean package rather than the
        // axiom2 one. It is passed through as the query, and only the SourceCapabilityResp bean is
        // emitted.
        return Observable.fromCallable { api.getSourceCap(deviceId, req) }
    }

    override fun deleteChannelById(deviceId: String, id: Int): Observable<ResponseStatus> {
        // Deletes by numeric id and returns the sdk ResponseStatus. Because fromCallable re-runs
        // on every subscription, subscribing twice sends the delete twice.
        return Observable.fromCallable { api.deleteChannelById(deviceId, id) }
    }

    override fun getFaultCheckConfig(deviceId: String): Observable<SystemFaultCheckCapResp> {
        // Emits SystemFaultCheckCapResp, the capability bean. The editable settings come from
        // getFaultCheckInfo and go back through setFaultCheckInfo, both using the
        // SystemFaultCheckInfo type.
        return Observable.fromCallable { api.getFaultCheckConfig(deviceId) }
    }

    override fun getFaultCheckInfo(deviceId: String): Observable<SystemFaultCheckInfo> {
        // The bean emitted here has the same type that setFaultCheckInfo takes, so a
        // read-modify-write needs no conversion.
        return Observable.fromCallable { api.getFaultCheckInfo(deviceId) }
    }

    override fun setFaultCheckInfo(deviceId: String, req: SystemFaultCheckInfo) : Observable<BaseResponseStatusResp>{
        // Sends the whole SystemFaultCheckInfo as given. Nothing is merged with the device's
        // current values here, so every field of the bean is submitted.
        return Observable.fromCallable { api.setFaultCheckInfo(deviceId, req) }
    }

    override fun factoryReset(deviceId: String, mode: String) : Observable<ResponseStatus>{
        // mode is a free string forwarded unchanged and is never checked against a set of values.
        // Each subscription runs the reset again.
        return Observable.fromCallable { api.factoryReset(deviceId, mode) }
    }

    override fun reboot(deviceId: String): Observable<ResponseStatus> {
        // Takes only deviceId. Like factoryReset, it returns the sdk ResponseStatus rather than
        // BaseResponseStatusResp.
        return Observable.fromCallable { api.reboot(deviceId) }
    }

    override fun setSubsystemConfig(deviceId: String, id: Int, req: SubsysConfigItem):Observable<BaseResponseStatusResp>{
        // Writes one subsystem's SubsysConfigItem under the given id. The full list is read
        // through getSubsysConfig further down, which emits SubsysConfigResp.
        return Observable.fromCallable { api.setSubsystemConfig(deviceId, id, req) }
    }

    override fun getSubsystemCap(deviceId: String): Observable<SubsysCapResp> {
        // This capability read is independent of getPublicSubsystemCap below. The two call
        // different api methods and emit different bean types.
        return Observable.fromCallable { api.getSubsystemCap(deviceId) }
    }

    override fun getPublicSubsystemCap(deviceId: String): Observable<PublicSubsystemCapResp> {
        // Emits the capability bean for public subsystems, separate from the config read that
        // follows.
        return Observable.fromCallable { api.getPublicSubsystemCap(deviceId) }
    }

    override fun getPublicSubsystemConfig(deviceId: String): Observable<PublicSubsystemInfoResp> {
        // The config is read as PublicSubsystemInfoResp, but setPublicSubsystemConfig takes a
        // different type, PublicSubsystemInfoReq. A fetched bean cannot be passed back directly.
        return Observable.fromCallable { api.getPublicSubsystemConfig(deviceId) }
    }

    override fun setPublicSubsystemConfig(
        deviceId: String,
        id: Int,
        req: PublicSubsystemInfoReq
    ): Observable<BaseResponseStatusResp> {
        // id selects the target and req supplies the body. Both are forwarded without
        // cross-checking.
        return Observable.fromCallable { api.setPublicSubsystemConfig(deviceId, id, req) }
    }

    override fun getMessageSendPhoneAdvancedCap(deviceId: String): Observable<MessageSendPhoneAdvancedCap> {
        // This capability read pairs with getMessageSendPhoneAdvancedConfig and
        // setMessageSendPhoneAdvancedConfig below. Each is a separate deferred request.
        return Observable.fromCallable { api.getMessageSendPhoneAdvancedCap(deviceId) }
    }

    override fun getZoneAlarmTimeFilterCap(deviceId: String): Observable<ZoneAlarmTimeFilterCap> {
        // Emits the capability bean for the zone alarm time filter. The settings themselves are
        // read and written as ZoneAlarmTimeFilterInfo.
        return Observable.fromCallable { api.getZoneAlarmTimeFilterCap(deviceId) }
    }

    override fun getZoneAlarmTimeFilterInfo(deviceId: String): Observable<ZoneAlarmTimeFilterInfo> {
        // The emitted ZoneAlarmTimeFilterInfo is the same type that setZoneAlarmTimeFilterInfo
        // accepts.
        return Observable.fromCallable { api.getZoneAlarmTimeFilterInfo(deviceId) }
    }

    override fun setZoneAlarmTimeFilterInfo(
        deviceId: String,
        req: ZoneAlarmTimeFilterInfo
    ): Observable<BaseResponseStatusResp> {
        // Unlike most per-item writes in this class, this one takes no id. The whole
        // ZoneAlarmTimeFilterInfo bean is submitted for the device.
        return Observable.fromCallable { api.setZoneAlarmTimeFilterInfo(deviceId, req) }
    }

    override fun getMessageSendPhoneAdvancedConfig(deviceId: String): Observable<MessageSendPhoneAdvancedListResp> {
        // Emits the full advanced list as MessageSendPhoneAdvancedListResp. Single entries are
        // written back by id as MessageSendPhoneAdvancedInfo.
        return Observable.fromCallable { api.getMessageSendPhoneAdvancedConfig(deviceId) }
    }

    override fun setMessageSendPhoneAdvancedConfig(
        deviceId: String,
        id: Int,
        req: MessageSendPhoneAdvancedInfo
    ): Observable<BaseResponseStatusResp> {
        // One entry is updated per call. Changing several entries means several subscriptions, one
        // per id.
        return Observable.fromCallable { api.setMessageSendPhoneAdvancedConfig(deviceId, id, req) }
    }

    override fun getMessageSendPhoneCap(deviceId: String): Observable<MessageSendPhoneCapResp> {
        // This is the capability read for the plain phone-message settings, distinct from the
        // advanced variant above.
        return Observable.fromCallable { api.getMessageSendPhoneCap(deviceId) }
    }

    override fun getMessageSendPhoneConfig(deviceId: String): Observable<MessageSendPhoneListResp> {
        // Emits MessageSendPhoneListResp. Entries go back one at a time through
        // setMessageSendPhoneConfig as MessageSendPhoneInfo.
        return Observable.fromCallable { api.getMessageSendPhoneConfig(deviceId) }
    }

    override fun clearAlarm(deviceId: String, req: SubSysListReq)
            : Observable<BaseResponseStatusResp> {
        // This overload clears using a SubSysListReq body. A second clearAlarm below takes a
        // String id instead, and Kotlin chooses between them at compile time by the type of the
        // second argument.
        return Observable.fromCallable { api.clearAlarm(deviceId, req) }
    }

    override fun setMessageSendPhoneConfig(deviceId: String, id: Int, req: MessageSendPhoneInfo)
            : Observable<BaseResponseStatusResp> {
        // Writes one phone-message entry by id and returns BaseResponseStatusResp.
        return Observable.fromCallable { api.setMessageSendPhoneConfig(deviceId, id, req) }
    }

    override fun getWirelessDialCap(deviceId: String): Observable<WirelessDialCap> {
        // Emits the capability bean for the wireless dial settings, read separately from the
        // config.
        return Observable.fromCallable { api.getWirelessDialCap(deviceId) }
    }

    override fun getWirelessDialConfig(deviceId: String): Observable<WirelessDialResp> {
        // The WirelessDialResp emitted here is the same type that setWirelessDialConfig takes
        // back.
        return Observable.fromCallable { api.getWirelessDialConfig(deviceId) }
    }

    override fun setWirelessDialConfig(deviceId: String, req: WirelessDialResp)
            : Observable<ResponseStatus> {
        // Returns the sdk ResponseStatus, unlike most axiom2 setters here.
        return Observable.fromCallable { api.setWirelessDialConfig(deviceId, req) }
    }

    override fun getStreamingChannelList(deviceId: String): Observable<StreamingChannelList> {
        // Lists streaming channels. The capability and config reads below then address single
        // channels by id.
        return Observable.fromCallable { api.getStreamingChannelList(deviceId) }
    }

    override fun getStreamingChannelCap(deviceId: String, id: Int)
            : Observable<StreamingChannelCap> {
        // The id is forwarded straight to the api. The service does not check it against
        // getStreamingChannelList.
        return Observable.fromCallable { api.getStreamingChannelCap(deviceId, id) }
    }

    override fun getStreamingChannelConfig(deviceId: String, id: Int)
            : Observable<StreamingChannel> {
        // Emits the StreamingChannel bean, the same type that setStreamingChannelConfig accepts
        // for that id.
        return Observable.fromCallable { api.getStreamingChannelConfig(deviceId, id) }
    }

    override fun setStreamingChannelConfig(deviceId: String, id: Int, req: StreamingChannel)
            : Observable<ResponseStatus> {
        // Returns the sdk ResponseStatus, not BaseResponseStatusResp.
        return Observable.fromCallable { api.setStreamingChannelConfig(deviceId, id, req) }
    }

    override fun getEventRecordCap(deviceId: String, id: Int): Observable<EventRecordCapResp> {
        // Event-record capability is fetched per id, not once per device.
        return Observable.fromCallable { api.getEventRecordCap(deviceId, id) }
    }

    override fun getEventRecordConfig(deviceId: String, id: Int): Observable<EventRecordInfo> {
        // The EventRecordInfo emitted here is the same type that setEventRecordConfig takes.
        return Observable.fromCallable { api.getEventRecordConfig(deviceId, id) }
    }

    override fun setEventRecordConfig(deviceId: String, id: Int, req: EventRecordInfo)
            : Observable<BaseResponseStatusResp> {
        // Writes the record settings for a single id. Changing several ids means several calls.
        return Observable.fromCallable { api.setEventRecordConfig(deviceId, id, req) }
    }

    override fun getUserPermission(deviceId: String, id: Int): Observable<UserPermission> {
        // Emits UserPermission for one user id. updateUserPermission later takes this same type
        // back.
        return Observable.fromCallable { api.getUserPermission(deviceId, id) }
    }

    override fun getAdminUserPermissionCap(deviceId: String)
            : Observable<UserPermissionCapResp> {
        // The admin and operator capabilities come from two separate api calls that share the
        // UserPermissionCapResp type. The caller chooses between them by which method it calls,
        // not by a parameter.
        return Observable.fromCallable { api.getAdminUserPermissionCap(deviceId) }
    }

    override fun getOperatorUserPermissionCap(deviceId: String)
            : Observable<UserPermissionCapResp> {
        // This is the operator counterpart of the admin capability read above. It sends a separate
        // request and shares no result with it.
        return Observable.fromCallable { api.getOperatorUserPermissionCap(deviceId) }
    }

    override fun addUser(deviceId: String, req: UserInfo): Observable<UserInfo> {
        // Emits a UserInfo bean rather than a status. The caller receives whatever the api returns
        // for the new user.
        return Observable.fromCallable { api.addUser(deviceId, req) }
    }

    override fun deleteUser(deviceId: String, id: Int): Observable<ResponseStatus> {
        // Deletes by user id and returns the sdk ResponseStatus.
        return Observable.fromCallable { api.deleteUser(deviceId, id) }
    }

    override fun updateUser(deviceId: String, id: Int, userInfo: UserInfo)
            : Observable<ResponseStatus> {
        // updateUser and updateUserInfo further down take the same kinds of arguments and return
        // the same type, but they call different api methods.
        return Observable.fromCallable { api.updateUser(deviceId, id, userInfo) }
    }

    override fun getAlarmHostCap(deviceId: String): Observable<AlarmHostCap> {
        // Emits the AlarmHostCap bean as returned, with no caching across subscriptions.
        return Observable.fromCallable { api.getAlarmHostCap(deviceId) }
    }

    override fun getNetworkCap(deviceId: String): Observable<NetworkCapResp> {
        // A network capability read. Each subscription sends a fresh request.
        return Observable.fromCallable { api.getNetworkCap(deviceId) }
    }

    override fun getDeviceInfo(deviceId: String): Observable<DeviceInfo> {
        // The DeviceInfo emitted here is the same type that setDeviceInfo accepts.
        return Observable.fromCallable { api.getDeviceInfo(deviceId) }
    }

    override fun setDeviceInfo(deviceId: String, req: DeviceInfo): Observable<ResponseStatus> {
        // Returns the sdk ResponseStatus after sending the DeviceInfo body unchanged.
        return Observable.fromCallable { api.setDeviceInfo(deviceId, req) }
    }

    override fun getSubsysStatus(deviceId: String): Observable<SubSystemResp> {
        // Reads subsystem status for the whole device in one request.
        return Observable.fromCallable { api.getSubsysStatus(deviceId) }
    }

    override fun getAllZoneStatus(deviceId: String): Observable<ZoneResp> {
        // Emits every zone's status in one ZoneResp. For paged or single-zone reads, see
        // getZoneStatusByPage and getZoneStatusById.
        return Observable.fromCallable { api.getAllZoneStatus(deviceId) }
    }

    override fun getAllExtDevStatus(deviceId: String): Observable<ExDevStatusResp> {
        // Reads the status of all external devices at once. There is no id parameter.
        return Observable.fromCallable { api.getAllExtDevStatus(deviceId) }
    }

    override fun getBattery(deviceId: String): Observable<BatteryStatusResp> {
        // A deferred battery status read. Nothing is cached between subscriptions.
        return Observable.fromCallable { api.getBattery(deviceId) }
    }

    override fun getCommunication(deviceId: String): Observable<CommunicationResp> {
        // A deferred communication status read, emitted as CommunicationResp.
        return Observable.fromCallable { api.getCommunication(deviceId) }
    }

    override fun armSubSys(deviceId: String, id: String, ways: String)
            : Observable<BaseResponseStatusResp> {
        // A fourth argument fixed to the string json is added, and callers cannot change it. The
        // subsystem id is a String here. For example, armSubSys(d, "2", w) reaches the api as
        // api.armSubSys(d, "2", w, "json").
        return Observable.fromCallable { api.armSubSys(deviceId, id, ways, "json") }
    }

    override fun disarmSubsys(deviceId: String, id: String): Observable<BaseResponseStatusResp> {
        // Takes the subsystem id as a String and adds no fixed argument, unlike armSubSys. The
        // disarm method further down takes a SubSysListReq instead.
        return Observable.fromCallable { api.disarmSubsys(deviceId, id) }
    }

    override fun clearAlarm(deviceId: String, id: String): Observable<BaseResponseStatusResp> {
        // This is the String-id overload of clearAlarm. A call such as clearAlarm(d, "1") binds
        // here, while a SubSysListReq argument binds to the earlier overload.
        return Observable.fromCallable { api.clearAlarm(deviceId, id) }

    }

    override fun getOutputConfig(deviceId: String): Observable<GetOutputResp> {
        // Emits all outputs' config as GetOutputResp. Single outputs are written back by id as
        // ConfigOutputInfo.
        return Observable.fromCallable { api.getOutputConfig(deviceId) }
    }

    override fun setOutputConfig(deviceId: String, id: Int, configOutputInfo: ConfigOutputInfo)
            : Observable<BaseResponseStatusResp> {
        // The configOutputInfo body is forwarded with its id. It is not read or changed here.
        return Observable.fromCallable { api.setOutputConfig(deviceId, id, configOutputInfo) }

    }

    override fun ctrlOutput(deviceId: String, id: Int, req: ControlOutputReq)
            : Observable<BaseResponseStatusResp> {
        // Targets one output by id. ctrlOutputs just below sends the same ControlOutputReq type
        // without an id.
        return Observable.fromCallable { api.ctrlOutput(deviceId, id, req) }
    }

    /**
     * Forwards a ControlOutputReq with no output id, in contrast to ctrlOutput, which addresses
     * one output.
     */
    override fun ctrlOutputs(deviceId: String, req: ControlOutputReq): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.ctrlOutputs(deviceId, req) }

    /**
     * Bypasses one zone by id. bypassRecover further down takes the same arguments and calls a
     * separate api method.
     */
    override fun bypass(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.bypass(deviceId, id) }

    /**
     * Emits every zone's config at once. getZoneConfigById fetches one ZoneItemConfigInfo instead.
     */
    override fun getAllZoneConfig(deviceId: String): Observable<GetZoneConfigResp> = Observable.fromCallable { api.getAllZoneConfig(deviceId) }

    /**
     * The body type ZoneItemConfigInfo is the one that getZoneConfigById and getAddZoneAsync emit,
     * so either result can be edited and written back under its id.
     */
    override fun setZoneConfig(deviceId: String, id: Int, req: ZoneItemConfigInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setZoneConfig(deviceId, id, req) }

    /**
     * Reads siren capability separately from the siren list read below.
     */
    override fun getSirenCap(deviceId: String): Observable<SirenCapabilityResp> = Observable.fromCallable { api.getSirenCap(deviceId) }

    /**
     * Emits all sirens as SirenResp. Single entries are written as ConfigSirenItemInfo.
     */
    override fun getAllSirenConfig(deviceId: String): Observable<SirenResp> = Observable.fromCallable { api.getAllSirenConfig(deviceId) }

    /**
     * Takes ConfigSirenItemInfo, the same type that getAddSirenAsync emits.
     */
    override fun setSirenConfig(deviceId: String, id: Int, req: ConfigSirenItemInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setSirenConfig(deviceId, id, req) }

    /**
     * Emits a ConfigRemoteCtrlInfo. getRemoteCtrlAddAsync and getRemoteCtrlInfoById emit this same
     * type.
     */
    override fun getCurrentRemoteCtrl(deviceId: String): Observable<ConfigRemoteCtrlInfo> = Observable.fromCallable { api.getCurrentRemoteCtrl(deviceId) }

    /**
     * Writes one remote control by id using the ConfigRemoteCtrlInfo body as given.
     */
    override fun setRemoteCtrlConfig(deviceId: String, id: Int, req: ConfigRemoteCtrlInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setRemoteCtrlConfig(deviceId, id, req) }

    /**
     * Emits the full remote control list as RemoteCtrlListResp.
     */
    override fun getAllRemoteCtrlConfig(deviceId: String): Observable<RemoteCtrlListResp> = Observable.fromCallable { api.getAllRemoteCtrlConfig(deviceId) }

    /**
     * Deletes one remote control by id. Every subscription repeats the delete.
     */
    override fun deleteRemoteCtrl(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.deleteRemoteCtrl(deviceId, id) }

    /**
     * Emits a ConfigCardInfo. getCardAddAsync and getCardById emit this same type.
     */
    override fun getCurrentCard(deviceId: String): Observable<ConfigCardInfo> = Observable.fromCallable { api.getCurrentCard(deviceId) }

    /**
     * The body type matches what the card reads emit, so a fetched card can be edited and sent
     * back under its id.
     */
    override fun setCardConfig(deviceId: String, id: Int, req: ConfigCardInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setCardConfig(deviceId, id, req) }

    /**
     * Emits the whole card list in a single CardListResp.
     */
    override fun getAllCard(deviceId: String): Observable<CardListResp> = Observable.fromCallable { api.getAllCard(deviceId) }

    /**
     * Reads one card by id. The id is not checked against getAllCard here.
     */
    override fun getCardById(deviceId: String, id: Int): Observable<ConfigCardInfo> = Observable.fromCallable { api.getCardById(deviceId, id) }

    /**
     * Deletes one card by id and returns BaseResponseStatusResp.
     */
    override fun deleteCard(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.deleteCard(deviceId, id) }

    /**
     * Reads repeater capability, separate from the repeater list.
     */
    override fun getRepeaterCap(deviceId: String): Observable<RepeaterCapabilityResp> = Observable.fromCallable { api.getRepeaterCap(deviceId) }

    /**
     * Emits all repeaters as RepeaterResp.
     */
    override fun getAllRepeater(deviceId: String): Observable<RepeaterResp> = Observable.fromCallable { api.getAllRepeater(deviceId) }

    /**
     * Takes ConfigRepeaterInfo, the same type that getAddRepeaterAsync emits.
     */
    override fun setRepeaterConfig(deviceId: String, id: Int, req: ConfigRepeaterInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setRepeaterConfig(deviceId, id, req) }

    /**
     * Reads output-module capability. The list and the writes use other bean types.
     */
    override fun getOutputModCap(deviceId: String): Observable<OutputModuleCapabilityResp> = Observable.fromCallable { api.getOutputModCap(deviceId) }

    /**
     * Takes ConfigOutputModuleInfo, the type that getAddOutputModuleAsync emits.
     */
    override fun setOutputModConfig(deviceId: String, id: Int, req: ConfigOutputModuleInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setOutputModConfig(deviceId, id, req) }

    /**
     * Emits every output module in one OutputModuleResp.
     */
    override fun getAllOutputMod(deviceId: String): Observable<OutputModuleResp> = Observable.fromCallable { api.getAllOutputMod(deviceId) }

    /**
     * Reads subsystem time capability, separate from the time config.
     */
    override fun getSubsysTimeCap(deviceId: String): Observable<SubSysTimeCapabilityResp> = Observable.fromCallable { api.getSubsysTimeCap(deviceId) }

    /**
     * Emits SubSysTimeResp for all subsystems. Each entry is written back by id as
     * ConfigSubSysTimeInfo.
     */
    override fun getSubsysTimeConfig(deviceId: String): Observable<SubSysTimeResp> = Observable.fromCallable { api.getSubsysTimeConfig(deviceId) }

    /**
     * Updates one subsystem's time settings per call.
     */
    override fun setSubsysTimeConfig(deviceId: String, id: Int, req: ConfigSubSysTimeInfo): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.setSubsysTimeConfig(deviceId, id, req) }

    /**
     * Reads output capability, independent of the output-module capability above.
     */
    override fun getOutputCap(deviceId: String): Observable<OutputCapResp> = Observable.fromCallable { api.getOutputCap(deviceId) }

    /**
     * Reads remote control capability. The add-mode capability comes from getRemoteCtrlModCap.
     */
    override fun getRemoteCtrlCap(deviceId: String): Observable<RemoteCtrlCapResp> = Observable.fromCallable { api.getRemoteCtrlCap(deviceId) }

    /**
     * Reads zone capability. The add-mode capability comes from getZoneAddAsyncCap.
     */
    override fun getZoneCap(deviceId: String): Observable<ZoneCapResp> = Observable.fromCallable { api.getZoneCap(deviceId) }

    /**
     * Reads card capability. The card-mode capability comes from getCardModeCap.
     */
    override fun getCardCap(deviceId: String): Observable<CardCapResp> = Observable.fromCallable { api.getCardCap(deviceId) }

    /**
     * The counterpart of bypass. It takes the same id shape and calls a separate api method.
     */
    override fun bypassRecover(deviceId: String, id: Int): Observable<BaseResponseStatusResp> = Observable.fromCallable { api.bypassRecover(deviceId, id) }

    /**
     * Reads host config capability as HostConfigCapResp.
     */
    override fun getHostConfigCap(deviceId: String): Observable<HostConfigCapResp> = Observable.fromCallable { api.getHostConfigCap(deviceId) }

    /**
     * Emits the device user list as UserList.
     */
    override fun getUserList(deviceId: String): Observable<UserList> = Observable.fromCallable { api.getUserList(deviceId) }

    /**
     * This calls api.updateUserInfo, not api.updateUser, although both service methods take a
     * UserInfo body and return ResponseStatus.
     */
    override fun updateUserInfo(deviceId: String, id: Int, req: UserInfo): Observable<ResponseStatus> = Observable.fromCallable { api.updateUserInfo(deviceId, id, req) }

    override fun getAdvanceConfigCap(deviceId: String): Observable<AdvanceConfigCapResp> {
        // Advanced config capability is read separately from the settings themselves.
        return Observable.fromCallable {
            api.getAdvanceConfigCap(deviceId)
        }
    }

    override fun getAdvanceConfig(deviceId: String): Observable<AdvanceConfigInfo> {
        // The AdvanceConfigInfo emitted here is the same type that setAdvanceConfig takes.
        return Observable.fromCallable {
            api.getAdvanceConfig(deviceId)
        }
    }

    override fun setAdvanceConfig(
        deviceId: String,
        req: AdvanceConfigInfo
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // The whole AdvanceConfigInfo is sent with no id, as one device-wide write.
            api.setAdvanceConfig(deviceId, req)
        }
    }

    override fun getUserPermissionList(deviceId: String): Observable<UserPermissionListResp> {
        return Observable.fromCallable {
            // Emits all users' permissions as UserPermissionListResp. Per-user reads use
            // getUserPermission.
            api.getUserPermissionList(deviceId)
        }
    }

    override fun updateUserPermission(
        deviceId: String,
        id: Int,
        req: UserPermission
    ): Observable<ResponseStatus> {
        return Observable.fromCallable {
            // Takes UserPermission, the type getUserPermission emits, and returns the sdk
            // ResponseStatus.
            api.updateUserPermission(deviceId, id, req)
        }
    }

    override fun getSecurityCap(deviceId: String): Observable<SecurityCapResp> {
        return Observable.fromCallable {
            // Reads security capability. Each subscription sends a new request.
            api.getSecurityCap(deviceId)
        }
    }

    override fun getSysFault(deviceId: String, req: SubSysListReq): Observable<SystemFaultResp> {
        return Observable.fromCallable {
            // The SubSysListReq chooses what is queried. The same request type also drives
            // confirmSysFault, getArmStatus, clearAlarm and disarm.
            api.getSysFault(deviceId, req)
        }
    }

    override fun confirmSysFault(
        deviceId: String,
        req: SubSysListReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // Confirms faults for the given SubSysListReq. It returns a status and no updated
            // fault list, so a caller must call getSysFault again to see the result.
            api.confirmSysFault(deviceId, req)
        }
    }

    override fun getCertiStandardCap(deviceId: String): Observable<CertificationStandardCapResp> {
        return Observable.fromCallable {
            // Reads the certification standard capability.
            api.getCertiStandardCap(deviceId)
        }
    }

    override fun setCertiStandard(
        deviceId: String,
        req: CertificationStandardReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // The body type CertificationStandardReq differs from the capability bean, so nothing
            // read here can be passed back unchanged.
            api.setCertiStandard(deviceId, req)
        }
    }

    override fun getArmStatus(deviceId: String, req: SubSysListReq): Observable<ArmStatusResp> {
        return Observable.fromCallable {
            // Arm status is queried with a SubSysListReq, not a single id.
            api.getArmStatus(deviceId, req)
        }
    }

    override fun getZoneStatusByPage(
        deviceId: String,
        req: ZoneCondReq
    ): Observable<ZoneSearchResp> {
        return Observable.fromCallable {
            // The ZoneCondReq is forwarded whole. This method fetches one ZoneSearchResp and makes
            // no further requests, so stepping through pages is left to the caller.
            api.getZoneStatusByPage(deviceId, req)
        }
    }

    override fun getZoneConfigById(
        deviceId: String,
        id: Int
    ): Observable<ZoneItemConfigInfo> {
        return Observable.fromCallable {
            // Emits one zone's ZoneItemConfigInfo, which setZoneConfig accepts under the same id.
            api.getZoneConfigById(deviceId, id)
        }
    }

    override fun getUnrelatedZones(deviceId: String): Observable<NotRelatedZoneResp> {
        return Observable.fromCallable {
            // A device-wide read with no id, emitted as NotRelatedZoneResp.
            api.getUnrelatedZones(deviceId)
        }
    }

    override fun getOutputModStatus(deviceId: String): Observable<OutputModStatusResp> {
        return Observable.fromCallable {
            // Emits output-module status in one bean.
            api.getOutputModStatus(deviceId)
        }
    }

    override fun getSirenStatus(deviceId: String): Observable<SirenStatusResp> {
        return Observable.fromCallable {
            // Emits every siren's status. getSirenById reads one siren's status.
            api.getSirenStatus(deviceId)
        }
    }

    override fun getRepeaterStatus(deviceId: String): Observable<RepeaterStatusResp> {
        return Observable.fromCallable {
            // Emits every repeater's status in one RepeaterStatusResp.
            api.getRepeaterStatus(deviceId)
        }
    }

    override fun getOutputStatusByPage(deviceId: String, req: OutputCondReq): Observable<OutputSearchResp> {
        return Observable.fromCallable {
            // A paged status read with an OutputCondReq. The config counterpart below uses the
            // same request type.
            api.getOutputStatusByPage(deviceId, req)
        }
    }

    override fun getOutputConfigByPage(deviceId: String, req: OutputCondReq): Observable<OutputConfigSearchResp> {
        return Observable.fromCallable {
            // Shares the OutputCondReq type with the status read above but emits
            // OutputConfigSearchResp.
            api.getOutputConfigByPage(deviceId, req)
        }
    }

    override fun getRemoteCtrlAddAsync(deviceId: String): Observable<ConfigRemoteCtrlInfo> {
        return Observable.fromCallable {
            // Emits a ConfigRemoteCtrlInfo from the add-async api call. The mode it depends on is
            // set through setRemoteCtrlMode.
            api.getRemoteCtrlAddAsync(deviceId)
        }
    }

    override fun getRemoteCtrlModCap(deviceId: String): Observable<RemoteCtrlModCapResp> {
        return Observable.fromCallable {
            // Emits the capability for the remote control mode request that setRemoteCtrlMode
            // sends.
            api.getRemoteCtrlModCap(deviceId)
        }
    }

    override fun setRemoteCtrlMode(deviceId: String, req: RemoteCtrlModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // Sends the RemoteCtrlModReq unchanged and returns only a status.
            api.setRemoteCtrlMode(deviceId, req)
        }
    }

    override fun getExtentionConfig(deviceId: String): Observable<ExtentionConfigResp> {
        return Observable.fromCallable {
            // Emits ExtentionConfigResp. Its list items are the body type for setExtentionConfig.
            api.getExtentionConfig(deviceId)
        }
    }

    override fun getCardModeCap(deviceId: String): Observable<CardModeCapResp> {
        return Observable.fromCallable {
            // Reads the capability for the card mode request that setCardMode sends.
            api.getCardModeCap(deviceId)
        }
    }

    override fun setCardMode(deviceId: String, req: CardModReq): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // Sends the CardModReq unchanged. A status is the only result.
            api.setCardMode(deviceId, req)
        }
    }

    override fun getAddKeypadList(deviceId: String): Observable<KeypadListAddResp> {
        return Observable.fromCallable {
            // Emits a KeypadListAddResp list. getAddKeypadAsync further down emits a single
            // KeypadInfo instead.
            api.getAddKeypadList(deviceId)
        }
    }

    override fun getCardAddAsync(deviceId: String): Observable<ConfigCardInfo> {
        return Observable.fromCallable {
            // Emits a ConfigCardInfo from the add-async api call. setCardMode is the matching mode
            // write.
            api.getCardAddAsync(deviceId)
        }
    }

    override fun getExtentionModuleCap(deviceId: String): Observable<ExtensionModuleCapResp> {
        return Observable.fromCallable {
            // Reads extension module capability as ExtensionModuleCapResp.
            api.getExtentionModuleCap(deviceId)
        }
    }

    override fun setExtentionConfig(
        deviceId: String,
        id: Int,
        req: ExtentionConfigResp.ExtentionListItem
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // The body is the list item type nested in ExtentionConfigResp, so an entry taken from
            // getExtentionConfig's list can be edited and sent back under its id.
            api.setExtentionConfig(deviceId, id, req)
        }
    }

    override fun setRegisterMode(
        deviceId: String,
        req: RegisterModeReq
    ): Observable<BaseResponseStatusResp> {
        return Observable.fromCallable {
            // Sends the RegisterModeReq unchanged. getRegisterModeCap reads its capability.
            api.setRegisterMode(deviceId, req)
        }
    }

    override fun getSubsysConfig(deviceId: String): Observable<SubsysConfigResp> {
        return Observable.fromCallable {
            // Emits the full subsystem config list. Single entries are written back through
            // setSubsystemConfig by id.
            api.getSubsysConfig(deviceId)
        }
    }

    override fun getKeypadCap(deviceId: String): Observable<KeypadCapResp> {
        // Reads keypad capability, separate from the keypad add-mode capability.
        return Observable.fromCallable { api.getKeypadCap(deviceId) }
    }

    override fun ctrlSiren(
        deviceId: String,
        id: Int,
        req: CtrlSirenReq
    ): Observable<BaseResponseStatusResp> {
        // Controls one siren by id with CtrlSirenReq. testWirelessSiren further down uses a
        // different request type.
        return Observable.fromCallable { api.ctrlSiren(deviceId,id,req) }
    }
    override fun getDeviceTimeCap(deviceId: String): Observable<DeviceTimeCapResp> {
        // Device time has two separate paths. getDeviceTime and setDeviceTime use DeviceTimeInfo
        // and BaseResponseStatusResp, while getTime and setTime use Time and the sdk
        // ResponseStatus, and each pair calls different api methods.
        return Observable.fromCallable { api.getDeviceTimeCap(deviceId) }
    }

    override fun getDeviceTime(deviceId: String): Observable<DeviceTimeInfo> {
        // The DeviceTimeInfo emitted here is the same type that setDeviceTime takes.
        return Observable.fromCallable { api.getDeviceTime(deviceId) }
    }

    override fun setDeviceTime(
        deviceId: String,
        req: DeviceTimeInfo
    ): Observable<BaseResponseStatusResp> {
        // Sends the whole DeviceTimeInfo with no id.
        return Observable.fromCallable { api.setDeviceTime(deviceId,req) }
    }

    override fun getSystemManageCap(deviceId: String): Observable<SystemManageCapResp> {
        // Reads system management capability. The settings are read and written as
        // SystemManageInfo.
        return Observable.fromCallable { api.getSystemManageCap(deviceId) }
    }

    override fun setSystemManage(
        deviceId: String,
        req: SystemManageInfo
    ): Observable<BaseResponseStatusResp> {
        // The body SystemManageInfo is the same type that getSystemManage emits.
        return Observable.fromCallable { api.setSystemManage(deviceId,req) }
    }

    override fun getSystemManage(deviceId: String): Observable<SystemManageInfo> {
        // Emits SystemManageInfo, ready to be edited and passed to setSystemManage.
        return Observable.fromCallable { api.getSystemManage(deviceId) }
    }

    override fun getCardReaderCap(deviceId: String): Observable<CardReaderCapResp> {
        // Reads card reader capability. The mode capability comes from getCardReaderModeCap.
        return Observable.fromCallable { api.getCardReaderCap(deviceId) }
    }

    override fun setCardReaderConfig(
        deviceId: String,
        id: Int,
        req: CardReaderInfo
    ): Observable<BaseResponseStatusResp> {
        // Takes CardReaderInfo, the same type that getCurrentCardReaderAsync emits.
        return Observable.fromCallable { api.setCardReaderConfig(deviceId,id,req) }
    }

    override fun getAllCardReaderConfig(deviceId: String): Observable<AllCardReaderResp> {
        // Emits all card readers in one AllCardReaderResp.
        return Observable.fromCallable { api.getAllCardReaderConfig(deviceId) }
    }

    override fun setKeypadConfig(
        deviceId: String,
        id: Int,
        req: KeypadInfo
    ): Observable<BaseResponseStatusResp> {
        // Takes KeypadInfo, the same type that getAddKeypadAsync emits.
        return Observable.fromCallable { api.setKeypadConfig(deviceId,id,req) }
    }

    override fun getAllKeypadConfig(deviceId: String): Observable<AllKeypadResp> {
        // Emits every keypad's config as AllKeypadResp.
        return Observable.fromCallable { api.getAllKeypadConfig(deviceId) }
    }

    override fun getRegisterModeCap(deviceId: String): Observable<RegisterModeCapResp> {
        // Reads the capability for the request that setRegisterMode sends.
        return Observable.fromCallable { api.getRegisterModeCap(deviceId) }
    }

    override fun getCardReaderStatus(deviceId: String): Observable<CardReaderStatusResp> {
        // Emits card reader status for the whole device.
        return Observable.fromCallable { api.getCardReaderStatus(deviceId) }
    }

    override fun getKeypadStatus(deviceId: String): Observable<KeypadStatusResp> {
        // Emits keypad status for the whole device.
        return Observable.fromCallable { api.getKeypadStatus(deviceId) }
    }

    override fun getExtensionStatus(deviceId: String): Observable<ExtensionStatusResp> {
        // Emits extension status for the whole device.
        return Observable.fromCallable { api.getExtensionStatus(deviceId) }
    }

    override fun getExternalDeviceStatus(
        deviceId: String,
        req: AlarmHostStatusCondInfo
    ): Observable<AlarmHostStatusResp> {
        // The AlarmHostStatusCondInfo condition is forwarded whole. getAlarmHostStatusCap reads
        // the matching capability.
        return Observable.fromCallable { api.getExternalDeviceStatus(deviceId,req) }
    }

    override fun setPaceTest(
        deviceId: String,
        req: PaceTestReq
    ): Observable<BaseResponseStatusResp> {
        // Starts or sets the pace test with PaceTestReq. Progress and outcome are read separately
        // through getPaceTest and getPaceTestResult.
        return Observable.fromCallable { api.setPaceTest(deviceId,req) }
    }

    override fun getPaceTest(deviceId: String): Observable<PaceTestResp> {
        // Reads the current pace test state. Polling means subscribing again, because each
        // subscription sends a new request.
        return Observable.fromCallable { api.getPaceTest(deviceId) }
    }

    override fun getPaceTestResult(deviceId: String): Observable<PaceTestResultResp> {
        // Reads the pace test result as its own bean, separate from getPaceTest.
        return Observable.fromCallable { api.getPaceTestResult(deviceId) }
    }

    override fun getAlarmHostStatusCap(deviceId: String): Observable<AlarmHostStatusCondCapResp> {
        // Reads the capability for the condition that getExternalDeviceStatus takes.
        return Observable.fromCallable { api.getAlarmHostStatusCap(deviceId) }
    }

    override fun getArcCap(deviceId: String): Observable<ArcConfigCapResp> {
        // Reads ARC capability, separate from the ARC lists below.
        return Observable.fromCallable { api.getArcCap(deviceId) }
    }

    override fun getAllArcConfigList(deviceId: String): Observable<ArcConfigListResp> {
        // Emits all ARC entries. Each entry is typed as the nested ArcConfigResp.
        return Observable.fromCallable { api.getAllArcConfigList(deviceId) }
    }

    override fun getArcConfig(deviceId: String, id: Int): Observable<ArcConfigListResp.ArcConfigResp> {
        // Reads one ARC entry by id, using the same nested type that setArcConfig takes.
        return Observable.fromCallable { api.getArcConfig(deviceId,id) }
    }

    override fun setArcConfig(
        deviceId: String,
        id: Int,
        req: ArcConfigListResp.ArcConfigResp
    ): Observable<BaseResponseStatusResp> {
        // Writes one ArcConfigResp back under its id.
        return Observable.fromCallable { api.setArcConfig(deviceId,id,req) }
    }

    override fun getPircamCap(deviceId: String): Observable<PircamCapResp> {
        // The pircam family follows a cap, get-by-id, set-by-id pattern, and each is one deferred
        // request.
        return Observable.fromCallable { api.getPircamCap(deviceId) }
    }

    override fun getPircamItemConfig(deviceId: String, id: Int): Observable<PircamItemResp> {
        // The PircamItemResp emitted here is also the body type for setPircamItemConfig.
        return Observable.fromCallable { api.getPircamItemConfig(deviceId,id) }
    }

    override fun setPircamItemConfig(
        deviceId: String,
        id: Int,
        req: PircamItemResp
    ): Observable<BaseResponseStatusResp> {
        // Sends the PircamItemResp for one id and returns a status only.
        return Observable.fromCallable { api.setPircamItemConfig(deviceId,id,req) }
    }


    override fun getPanicButtonCap(deviceId: String): Observable<PanicButtonCapResp> {
        // Reads panic button capability once per subscription.
        return Observable.fromCallable { api.getPanicButtonCap(deviceId) }
    }

    override fun getPanicButtonItemConfig(deviceId: String, id: Int): Observable<PanicButtonItemResp> {
        // Emits PanicButtonItemResp, which the setter below takes back.
        return Observable.fromCallable { api.getPanicButtonItemConfig(deviceId,id) }
    }

    override fun setPanicButtonItemConfig(
        deviceId: String,
        id: Int,
        req: PanicButtonItemResp
    ): Observable<BaseResponseStatusResp> {
        // Writes one panic button's item config by id.
        return Observable.fromCallable { api.setPanicButtonItemConfig(deviceId,id,req) }
    }

    override fun getMagneticContactCap(deviceId: String): Observable<MagneticContactCapResp> {
        // Reads magnetic contact capability. The slim variant below uses separate types and api
        // calls.
        return Observable.fromCallable { api.getMagneticContactCap(deviceId) }
    }

    override fun getMagneticContactItemConfig(deviceId: String, id: Int): Observable<MagneticContactItemResp> {
        // The MagneticContactItemResp emitted here is the setter's body type.
        return Observable.fromCallable { api.getMagneticContactItemConfig(deviceId, id) }
    }

    override fun setMagneticContactItemConfig(deviceId: String, id: Int, req: MagneticContactItemResp): Observable<BaseResponseStatusResp> {
        // Writes one magnetic contact item by id.
        return Observable.fromCallable { api.setMagneticContactItemConfig(deviceId, id, req) }
    }

    override fun getSlimMagneticContactCap(deviceId: String): Observable<SlimMagneticContactCapResp> {
        // The slim magnetic contact is a separate family from the one above, with its own api
        // methods.
        return Observable.fromCallable { api.getSlimMagneticContactCap(deviceId) }
    }

    override fun getSlimMagneticContactItemConfig(deviceId: String, id: Int): Observable<SlimMagneticContactItemResp> {
        // Emits SlimMagneticContactItemResp for one id.
        return Observable.fromCallable { api.getSlimMagneticContactItemConfig(deviceId, id) }
    }

    override fun setSlimMagneticContactItemConfig(deviceId: String, id: Int, req: SlimMagneticContactItemResp): Observable<BaseResponseStatusResp> {
        // Sends SlimMagneticContactItemResp unchanged under its id.
        return Observable.fromCallable { api.setSlimMagneticContactItemConfig(deviceId, id, req) }
    }

    override fun getPassiveInfraredDetectorCap(deviceId: String): Observable<PassiveInfraredDetectorCapResp> {
        // Reads passive infrared detector capability.
        return Observable.fromCallable { api.getPassiveInfraredDetectorCap(deviceId) }
    }

    override fun getPassiveInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<PassiveInfraredDetectorItemResp> {
        // The PassiveInfraredDetectorItemResp emitted here is the setter's body type.
        return Observable.fromCallable { api.getPassiveInfraredDetectorItemConfig(deviceId, id) }
    }

    override fun setPassiveInfraredDetectorItemConfig(deviceId: String, id: Int, req: PassiveInfraredDetectorItemResp): Observable<BaseResponseStatusResp> {
        // Writes one passive infrared detector item by id.
        return Observable.fromCallable { api.setPassiveInfraredDetectorItemConfig(deviceId, id, req) }
    }

    override fun getCurtainInfraredDetectorCap(deviceId: String): Observable<CurtainInfraredDetectorCapResp> {
        // Reads curtain infrared detector capability, separate from the passive infrared family.
        return Observable.fromCallable { api.getCurtainInfraredDetectorCap(deviceId) }
    }

    override fun getCurtainInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<CurtainInfraredDetectorItemResp> {
        // Emits one curtain detector's item config.
        return Observable.fromCallable { api.getCurtainInfraredDetectorItemConfig(deviceId, id) }
    }

    override fun setCurtainInfraredDetectorItemConfig(deviceId: String, id: Int, req: CurtainInfraredDetectorItemResp): Observable<BaseResponseStatusResp> {
        // Writes the curtain detector item for one id.
        return Observable.fromCallable { api.setCurtainInfraredDetectorItemConfig(deviceId, id, req) }
    }

    override fun getIndoorDualTechnologyDetectorCap(deviceId: String): Observable<IndoorDualTechnologyDetectorCapResp> {
        // Reads indoor dual technology detector capability.
        return Observable.fromCallable { api.getIndoorDualTechnologyDetectorCap(deviceId) }
    }

    override fun getIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int): Observable<IndoorDualTechnologyDetectorItemResp> {
        // The IndoorDualTechnologyDetectorItemResp emitted here is the setter's body type.
        return Observable.fromCallable { api.getIndoorDualTechnologyDetectorItemConfig(deviceId, id) }
    }

    override fun setIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int, req: IndoorDualTechnologyDetectorItemResp): Observable<BaseResponseStatusResp> {
        // Writes one indoor dual technology detector item by id.
        return Observable.fromCallable { api.setIndoorDualTechnologyDetectorItemConfig(deviceId, id, req) }
    }

    override fun getGlassBreakDetectorCap(deviceId: String): Observable<GlassBreakDetectorCapResp> {
        // Reads glass break detector capability. The wireless glass break family near the end has
        // its own types.
        return Observable.fromCallable { api.getGlassBreakDetectorCap(deviceId) }
    }

    override fun getGlassBreakDetectorItemConfig(deviceId: String, id: Int): Observable<GlassBreakDetectorItemResp> {
        // Emits one GlassBreakDetectorItemResp by id.
        return Observable.fromCallable { api.getGlassBreakDetectorItemConfig(deviceId, id) }
    }

    override fun setGlassBreakDetectorItemConfig(deviceId: String, id: Int, req: GlassBreakDetectorItemResp): Observable<BaseResponseStatusResp> {
        // Writes one glass break detector item by id.
        return Observable.fromCallable { api.setGlassBreakDetectorItemConfig(deviceId, id, req) }
    }

    override fun setZoneMode(deviceId: String, req: ZoneModReq): Observable<BaseResponseStatusResp> {
        // Sends the zone add-mode request. getAddZoneAsync emits a ZoneItemConfigInfo, and
        // getZoneAddAsyncCap reads the capability.
        return Observable.fromCallable { api.setZoneMode(deviceId, req) }
    }

    override fun getAddZoneAsync(deviceId: String): Observable<ZoneItemConfigInfo> {
        // Emits ZoneItemConfigInfo, the same type that setZoneConfig and getZoneConfigById use.
        return Observable.fromCallable { api.getAddZoneAsync(deviceId) }
    }

    override fun setSirenMode(deviceId: String, req: SirenModReq): Observable<BaseResponseStatusResp> {
        // Sends the siren add-mode request. getAddSirenAsync returns ConfigSirenItemInfo.
        return Observable.fromCallable { api.setSirenMode(deviceId, req) }
    }

    override fun getAddSirenAsync(deviceId: String): Observable<ConfigSirenItemInfo> {
        // Emits ConfigSirenItemInfo, the body type of setSirenConfig.
        return Observable.fromCallable { api.getAddSirenAsync(deviceId) }
    }

    override fun setRepeaterMode(deviceId: String, req: RepeaterModReq): Observable<BaseResponseStatusResp> {
        // Sends the repeater add-mode request. getAddRepeaterAsync returns ConfigRepeaterInfo.
        return Observable.fromCallable { api.setRepeaterMode(deviceId, req) }
    }

    override fun getAddRepeaterAsync(deviceId: String): Observable<ConfigRepeaterInfo> {
        // Emits ConfigRepeaterInfo, the body type of setRepeaterConfig.
        return Observable.fromCallable { api.getAddRepeaterAsync(deviceId) }
    }

    override fun setOutputModuleMode(deviceId: String, req: OutputModuleModReq): Observable<BaseResponseStatusResp> {
        // Sends the output module add-mode request.
        return Observable.fromCallable { api.setOutputModuleMode(deviceId, req) }
    }

    override fun getAddOutputModuleAsync(deviceId: String): Observable<ConfigOutputModuleInfo> {
        // Emits ConfigOutputModuleInfo, the body type of setOutputModConfig.
        return Observable.fromCallable { api.getAddOutputModuleAsync(deviceId) }
    }

    override fun setKeypadMode(deviceId: String, req: KeypadModReq): Observable<BaseResponseStatusResp> {
        // Sends the keypad add-mode request. getAddKeypadAsync returns KeypadInfo.
        return Observable.fromCallable { api.setKeypadMode(deviceId, req) }
    }

    override fun getAddKeypadAsync(deviceId: String): Observable<KeypadInfo> {
        // Emits one KeypadInfo, unlike getAddKeypadList, which emits a list bean.
        return Observable.fromCallable { api.getAddKeypadAsync(deviceId) }
    }

    override fun getUserCapById(deviceId: String, id: Int): Observable<UserCap> {
        // User capability is read per user id, not once per device.
        return Observable.fromCallable { api.getUserCapById(deviceId, id) }
    }

    override fun cloudUserAdd(deviceId: String, req: CloudUserManageReq): Observable<BaseResponseStatusResp> {
        // Adds a cloud user from CloudUserManageReq. setCloudUser takes the same request type for
        // updates.
        return Observable.fromCallable { api.cloudUserAdd(deviceId, req) }
    }

    override fun getRemoteCtrlInfoById(deviceId: String, id: Int): Observable<ConfigRemoteCtrlInfo> {
        // Reads one remote control by id and emits ConfigRemoteCtrlInfo.
        return Observable.fromCallable { api.getRemoteCtrlInfoById(deviceId, id) }
    }

    override fun getCloudUser(deviceId: String, userId: Int): Observable<CloudUserManageResp> {
        // Emits CloudUserManageResp for one userId. Updates go through setCloudUser with a
        // CloudUserManageReq, not this bean.
        return Observable.fromCallable {
            api.getCloudUser(deviceId, userId)
        }
    }

    override fun setCloudUser(deviceId: String, userId: Int, req: CloudUserManageReq): Observable<BaseResponseStatusResp> {
        // Updates one cloud user by userId using the same request type as cloudUserAdd.
        return Observable.fromCallable {
            api.setCloudUser(deviceId, userId, req)
        }
    }

    override fun deleteCloudUser(deviceId: String, userId: Int): Observable<BaseResponseStatusResp> {
        // The Int overload deletes a single user by id. The overload below takes a
        // DeleteCloudUserReq body, and Kotlin picks between them by argument type.
        return Observable.fromCallable {
            api.deleteCloudUser(deviceId, userId)
        }
    }

    override fun deleteCloudUser(deviceId: String, req: DeleteCloudUserReq): Observable<BaseResponseStatusResp> {
        // This is the request-body overload of deleteCloudUser, so deleteCloudUser(d, 5) does not
        // reach it.
        return Observable.fromCallable {
            api.deleteCloudUser(deviceId, req)
        }
    }

    override fun getZoneAddAsyncCap(deviceId: String): Observable<ZoneModCapResp> {
        // Calls api.getZoneAsyncCap; the service method and the api method have different names.
        return Observable.fromCallable {
            api.getZoneAsyncCap(deviceId)
        }
    }

    override fun getKeypadAddAsyncCap(deviceId: String): Observable<KeypadModCapResp> {
        // Calls api.getKeypadAsyncCap, so a search for the service name will not find the api
        // method.
        return Observable.fromCallable {
            api.getKeypadAsyncCap(deviceId)
        }
    }

    override fun getOutputModuleAddAsyncCap(deviceId: String): Observable<OutputModuleModCapResp> {
        // Calls api.getOutputModuleAsyncCap and emits OutputModuleModCapResp.
        return Observable.fromCallable {
            api.getOutputModuleAsyncCap(deviceId)
        }
    }

    override fun getRepeaterAddAsyncCap(deviceId: String): Observable<RepeaterModCapResp> {
        // Calls api.getRepeaterAsyncCap and emits RepeaterModCapResp.
        return Observable.fromCallable {
            api.getRepeaterAsyncCap(deviceId)
        }
    }

    override fun getSirenAddAsyncCap(deviceId: String): Observable<SirenModeCapResp> {
        // Calls api.getSirenAsyncCap and emits SirenModeCapResp.
        return Observable.fromCallable {
            api.getSirenAsyncCap(deviceId)
        }
    }

    override fun getExDeviceCommonCfgCap(deviceId: String): Observable<ExDeviceCommonCapResp> {
        // Reads the common external-device config capability.
        return Observable.fromCallable {
            api.getExDeviceCommonCfgCap(deviceId)
        }
    }

    override fun getExDeviceCommonCfg(deviceId: String): Observable<ExDeviceCommonResp> {
        // The ExDeviceCommonResp emitted here is the same type that setExDeviceCommonCfg takes.
        return Observable.fromCallable {
            api.getExDeviceCommonCfg(deviceId)
        }
    }

    override fun setExDeviceCommonCfg(deviceId: String, req: ExDeviceCommonResp): Observable<BaseResponseStatusResp> {
        // Sends the whole ExDeviceCommonResp with no id.
        return Observable.fromCallable {
            api.setExDeviceCommonCfg(deviceId, req)
        }
    }

    override fun getPictureDevicePush(deviceId: String, id: Int): Observable<ResponseStatus> {
        // Despite the get prefix, this emits only a ResponseStatus for the given id, with no data
        // bean.
        return Observable.fromCallable {
            api.getPictureDevicePush(deviceId, id)
        }
    }

    override fun getDeviceCap(deviceId: String): Observable<DeviceCap> {
        // Reads device capability as DeviceCap.
        return Observable.fromCallable { api.getDeviceCap(deviceId) }
    }

    override fun getTimeCapabilities(deviceId: String): Observable<Time> {
        // Both this and getTime emit the same Time type but call different api methods, so callers
        // must track which one a bean came from.
        return Observable.fromCallable {
            api.getTimeCapabilities(deviceId)
        }
    }

    override fun getTime(deviceId: String): Observable<Time> {
        // The Time bean emitted here is the type that setTime takes.
        return Observable.fromCallable { api.getTime(deviceId) }
    }

    override fun setTime(deviceId: String, time: Time): Observable<ResponseStatus> {
        return Observable.fromCallable {
            // Sends the Time bean unchanged and returns the sdk ResponseStatus.
            api.setTime(deviceId, time)
        }
    }

    override fun setTimeZone(deviceId: String, timeZone: String): Observable<ResponseStatus> {
        // timeZone is a raw string forwarded as is. No format check happens here.
        return Observable.fromCallable {
            api.setTimeZone(deviceId, timeZone)
        }
    }

    override fun getCloudUserManageCap(deviceId: String): Observable<CloudUserManageCapResp> {
        // Reads cloud user management capability.
        return Observable.fromCallable {
            api.getCloudUserManageCap(deviceId)
        }
    }

    override fun getCloudUserManageList(deviceId: String): Observable<CloudUserManageListResp> {
        // Emits the full cloud user list. getUsersByType and getCloudUserByPage give filtered or
        // paged views.
        return Observable.fromCallable {
            api.getCloudUserManageList(deviceId)
        }
    }

    override fun testWirelessSiren(deviceId: String, id: Int, req: TestSirenCtrlReq): Observable<BaseResponseStatusResp> {
        // Tests one wireless siren by id with TestSirenCtrlReq, a request type different from
        // ctrlSiren's.
        return Observable.fromCallable {
            api.testWirelessSiren(deviceId, id, req)
        }
    }

    override fun getUsersByType(deviceId: String, req: GetUsersByTypeReq): Observable<CloudUserManageListResp> {
        // Emits the same CloudUserManageListResp type as getCloudUserManageList, filtered by the
        // GetUsersByTypeReq passed through.
        return Observable.fromCallable {
            api.getUsersByType(deviceId, req)
        }
    }

    override fun testZoneDetection(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<DetectionResp> {
        // Starts detection on one zone and emits DetectionResp. The stop call below takes the same
        // DetectionZoneReq type.
        return Observable.fromCallable {
            api.testZoneDetection(deviceId, zoneId, req)
        }
    }

    override fun testZoneDetectionStop(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<BaseResponseStatusResp> {
        // Stops detection for the zone. It returns a status rather than a DetectionResp.
        return Observable.fromCallable {
            api.testZoneDetectionStop(deviceId, zoneId, req)
        }
    }

    override fun getTestZoneDetectionCap(deviceId: String, zoneId: Int): Observable<DetectionCapResp> {
        // Reads per-zone detection capability by zoneId.
        return Observable.fromCallable {
            api.getTestZoneDetectionCap(deviceId, zoneId)
        }
    }

    override fun startSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp> {
        // The start and stop calls take the same DetectionSignalStrengthModeReq type and both emit
        // DetectionResp.
        return Observable.fromCallable {
            api.startSignalStrengthDetection(deviceId, req)
        }
    }

    override fun stopSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp> {
        // Stopping sends a separate request. It does not cancel an earlier subscription to the
        // start call.
        return Observable.fromCallable {
            api.stopSignalStrengthDetection(deviceId, req)
        }
    }

    override fun getSignalStrength(deviceId: String): Observable<SignalStrengthResp> {
        // Reads signal strength in a single request. Repeated readings need repeated
        // subscriptions.
        return Observable.fromCallable {
            api.getSignalStrength(deviceId)
        }
    }

    override fun getCardReaderModeCap(deviceId: String): Observable<CardReaderModeCapResp> {
        // Reads the capability for the request that setCardReaderMode sends.
        return Observable.fromCallable {
            api.getCardReaderModeCap(deviceId)
        }
    }

    override fun setCardReaderMode(deviceId: String, req: CardReaderModReq): Observable<BaseResponseStatusResp> {
        // Sends the card reader mode request unchanged.
        return Observable.fromCallable {
            api.setCardReaderMode(deviceId, req)
        }
    }

    override fun getCurrentCardReaderAsync(deviceId: String): Observable<CardReaderInfo> {
        // Emits CardReaderInfo, the body type of setCardReaderConfig.
        return Observable.fromCallable {
            api.getCurrentCardReaderAsync(deviceId)
        }
    }

    /**
     * Left empty. The api field is already built during construction, so this hook has nothing to
     * prepare, and the context argument, which may be null, is never used.
     */
    override fun init(context: Context?) {
    }

    override fun getUserPermissionByName(
        devId: String,
        req: GetUserPermissionReq
    ): Observable<UserPermissionResp> =
        Observable.fromCallable {
            // Looks up permissions by the GetUserPermissionReq rather than by numeric id, and
            // emits UserPermissionResp.
            api.getUserPermissionByName(
                devId,
                req
            )
        }

    /**
     * Arms with an ArmReq body and adds no fixed argument, unlike the older armSubSys.
     */
    override fun arm(devId: String, req: ArmReq): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.arm(devId, req) }

    /**
     * Disarms the subsystems named in a SubSysListReq. disarmSubsys takes a single String id
     * instead.
     */
    override fun disarm(devId: String, req: SubSysListReq): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.disarm(devId, req) }

    /**
     * Reads the capability for sending to ARC.
     */
    override fun getSendArcCap(devId: String): Observable<SendARCCapResp> =
        Observable.fromCallable { api.getSendArcCap(devId) }

    /**
     * Emits SendArcListResp. Its nested SendArcListItem is the body that setSendArc takes.
     */
    override fun getSendArcList(devId: String): Observable<SendArcListResp> =
        Observable.fromCallable { api.getSendArcList(devId) }

    /**
     * Reads a single entry by id as SendArcResp, a different type from the list item that
     * setSendArc takes.
     */
    override fun getSendArc(devId: String, id: Int): Observable<SendArcResp> =
        Observable.fromCallable { api.getSendArc(devId, id) }

    /**
     * A fixed json string is inserted between id and the body. For example, setSendArc(d, 4, item)
     * reaches the api as setSendArc(d, 4, "json", item).
     */
    override fun setSendArc(
        devId: String,
        id: Int,
        req: SendArcListResp.SendArcListItem
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setSendArc(devId, id, "json", req) }

    /**
     * Reads the capability for sending to the cloud.
     */
    override fun getSendCloudCap(devId: String): Observable<SendCloudCapResp> =
        Observable.fromCallable { api.getSendCloudCap(devId) }

    /**
     * The SendCloudResp emitted here is the same type that setSendCloud takes.
     */
    override fun getSendCloud(devId: String): Observable<SendCloudResp> =
        Observable.fromCallable { api.getSendCloud(devId) }

    /**
     * Sends the whole SendCloudResp with no id.
     */
    override fun setSendCloud(
        devId: String,
        req: SendCloudResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setSendCloud(devId, req) }

    /**
     * Emits a FindMeResp for the FindMeReq passed through unchanged.
     */
    override fun findMeTest(devId: String, req: FindMeReq): Observable<FindMeResp> =
        Observable.fromCallable { api.findMeTest(devId, req) }

    /**
     * Each subscription sends the OneKeyAlarmReq again, so resubscribing repeats the alarm
     * request.
     */
    override fun oneKeyAlarm(
        devId: String,
        req: OneKeyAlarmReq
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.oneKeyAlarm(devId, req) }

    /**
     * Reads magnet shock capability.
     */
    override fun getMagnetShockCap(devId: String): Observable<MagnetShockCapResp> =
        Observable.fromCallable { api.getMagnetShockCap(devId) }

    /**
     * Emits MagnetShockItemResp for one id, ready to be edited and passed to the setter.
     */
    override fun getMagnetShockItemConfig(
        devId: String,
        id: Int
    ): Observable<MagnetShockItemResp> =
        Observable.fromCallable { api.getMagnetShockItemConfig(devId, id) }

    /**
     * Writes one magnet shock item by id.
     */
    override fun setMagnetShockItemConfig(
        devId: String,
        id: Int,
        req: MagnetShockItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setMagnetShockItemConfig(devId, id, req) }

    /**
     * Reads water leak capability.
     */
    override fun getWaterLeakCap(devId: String): Observable<WaterLeakCapResp> =
        Observable.fromCallable { api.getWaterLeakCap(devId) }

    /**
     * The WaterLeakItemResp emitted here is also the setter's body type.
     */
    override fun getWaterLeakItemConfig(devId: String, id: Int): Observable<WaterLeakItemResp> =
        Observable.fromCallable { api.getWaterLeakItemConfig(devId, id) }

    /**
     * Writes one water leak item by id.
     */
    override fun setWaterLeakItemConfig(
        devId: String,
        id: Int,
        req: WaterLeakItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWaterLeakItemConfig(devId, id, req) }

    /**
     * Reads wireless smoke capability.
     */
    override fun getWirelessSmokeCap(devId: String): Observable<WirelessSmokeCapResp> =
        Observable.fromCallable { api.getWirelessSmokeCap(devId) }

    /**
     * Emits WirelessSmokeItemResp for one id.
     */
    override fun getWirelessSmokeItemConfig(
        devId: String,
        id: Int
    ): Observable<WirelessSmokeItemResp> =
        Observable.fromCallable { api.getWirelessSmokeItemConfig(devId, id) }

    /**
     * Writes one wireless smoke item by id.
     */
    override fun setWirelessSmokeItemConfig(
        devId: String,
        id: Int,
        req: WirelessSmokeItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWirelessSmokeItemConfig(devId, id, req) }

    /**
     * The wireless glass break family is separate from the glass break detector family above, with
     * its own types and api methods.
     */
    override fun getWirelessGlassBreakCap(devId: String): Observable<WirelessGlassBreakCapResp> =
        Observable.fromCallable { api.getWirelessGlassBreakCap(devId) }

    /**
     * Emits WirelessGlassBreakItemResp for one id.
     */
    override fun getWirelessGlassBreakItemConfig(
        devId: String,
        id: Int
    ): Observable<WirelessGlassBreakItemResp> =
        Observable.fromCallable { api.getWirelessGlassBreakItemConfig(devId, id) }

    /**
     * Writes one wireless glass break item by id.
     */
    override fun setWirelessGlassBreakItemConfig(
        devId: String,
        id: Int,
        req: WirelessGlassBreakItemResp
    ): Observable<BaseResponseStatusResp> =
        Observable.fromCallable { api.setWirelessGlassBreakItemConfig(devId, id, req) }

    /**
     * Emits one CloudUserManageListCondResp for the condition given, and makes no further requests
     * for later pages.
     */
    override fun getCloudUserByPage(
        devId: String,
        req: CloudUserManageCondReq
    ): Observable<CloudUserManageListCondResp> =
        Observable.fromCallable { api.getCloudUserByPage(devId, req) }

    /**
     * Reads one zone's status by id. getAllZoneStatus and getZoneStatusByPage cover many zones at
     * once.
     */
    override fun getZoneStatusById(devId: String, id: Int): Observable<ZoneStatusInfoResp> =
        Observable.fromCallable { api.getZoneStatusById(devId, id) }

    /**
     * Despite the short name, this emits SirenStatusInfoResp, a status bean, not the siren config.
     */
    override fun getSirenById(devId: String, id: Int): Observable<SirenStatusInfoResp> =
        Observable.fromCallable { api.getSirenById(devId, id) }


    /**
     * Reads the capability for repeater matching.
     */
    override fun getRepeatersMatchCap(devId: String): Observable<RepeatersMatchCapResp> =
        Observable.fromCallable { api.getRepeatersMatchCap(devId) }

    /**
     * Sends the RepeatersMatchReq and emits a result bean. Progress is read separately through
     * getRepeatersMatchProgress.
     */
    override fun operateRepeatersMatch(
        devId: String,
        req: RepeatersMatchReq
    ): Observable<RepeatersMatchResultResp> =
        Observable.fromCallable { api.operateRepeatersMatch(devId, req) }

    /**
     * Reads matching progress. Polling means subscribing again each time.
     */
    override fun getRepeatersMatchProgress(devId: String): Observable<RepeatersMatchProgressResp> =
        Observable.fromCallable { api.getRepeatersMatchProgress(devId) }

    /**
     * Reads detection progress for one zone id. It pairs with testZoneDetection, which starts the
     * detection.
     */
    override fun getZoneDetectionProgress(
        devId: String,
        id: Int
    ): Observable<DetectionProgressResp> =
        Observable.fromCallable { api.getZoneDetectionProgress(devId, id) }
}
