/*
 * Exposes the Axiom2 device API to callers as one flat set of functions, each forwarding its
 * arguments unchanged to the matching method of an Axiom2HttpService instance that ARouter
 * supplies. Every call takes a deviceId first, then an optional numeric or string id, then an
 * optional request body. The object itself only holds the resolved service reference. It adds no
 * validation, caching, retries or thread switching, so any scheduling, error handling and response
 * mapping must happen in the service or in the caller. Most features appear as a capability
 * getter, a config getter and a config setter with the same deviceId.
 */
package com.hikvision.hikconnect.axiom2.http

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2HttpService
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.http.bean.ArmReq
import com.hikvision.hikconnect.axiom2.http.bean.CardModReq
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModReq
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.axiom2.http.bean.CtrlSirenReq
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.DeleteCloudUserReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionSignalStrengthModeReq
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.FindMeReq
import com.hikvision.hikconnect.axiom2.http.bean.GetUserPermissionReq
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.GlassBreakDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.IndoorDualTechnologyDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModReq
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MagneticContactItemResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.OneKeyAlarmReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModReq
import com.hikvision.hikconnect.axiom2.http.bean.PaceTestReq
import com.hikvision.hikconnect.axiom2.http.bean.PanicButtonItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PassiveInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PircamItemResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModReq
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchReq
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenModReq
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusInfoResp
import com.hikvision.hikconnect.axiom2.http.bean.SlimMagneticContactItemResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SourceDescriptorReq
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.TestSirenCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.Time
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.WaterLeakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessGlassBreakItemResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItemResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfoResp

import io.reactivex.Observable

/**
 * A Kotlin object is created once, on its first access, so nothing here runs until some caller
 * first touches a member. Every member is a stateless pass-through to the single field below, so
 * members can be added, removed or reordered without affecting each other.
 */
object Axiom2HttpUtil {
    /**
     * Resolved by interface type through ARouter when the object is first initialized. The result
     * is kept for the life of the process and is never looked up again. ARouter must already be
     * initialized by then. If the lookup throws, object initialization fails, and later accesses
     * fail at class loading rather than retrying. The value has a Java platform type, so a null
     * result is stored without complaint and surfaces as a NullPointerException at the first
     * delegated call.
     */
    private val service = ARouter.getInstance().navigation(Axiom2HttpService::class.java)


    /**
     * The return type is not written out, so Kotlin infers it from the service method. Changing
     * the service signature therefore changes this public signature silently, and the same holds
     * for every expression-bodied delegate below that has no explicit type.
     */
    fun userCheck(deviceId: String) = service.userCheck(deviceId)

    fun getIPCCap(deviceId: String) = service.getIPCCap(deviceId)

    fun getInputChannelListCap(deviceId: String) = service.getInputChannelListCap(deviceId)

    fun getInputChannelList(deviceId: String) = service.getInputChannelList(deviceId)

    fun getInputChannelStatusList(deviceId: String) = service.getInputChannelStatusList(deviceId)

    /**
     * The numeric id is forwarded as given, with no range or existence check here. A negative or
     * unknown id reaches the service unchanged, and any rejection comes from the service or the
     * device.
     */
    fun getInputChannelStatus(deviceId: String, id: Int) = service.getInputChannelStatus(deviceId, id)

    /**
     * The nested InputProxyChannel object is passed on as the same reference. Changes the caller
     * makes to it before the request is built may therefore still be seen.
     */
    fun addInputChannel(deviceId: String, channel: InputProxyChannelList.InputProxyChannel) = service.addInputChannel(deviceId, channel)

    /**
     * The id and the channel body travel as separate arguments. Nothing here checks that any id
     * inside the body matches the id argument, so the caller must keep them consistent.
     */
    fun updateInputChannel(deviceId: String, id: Int, channel: InputProxyChannelList.InputProxyChannel) =
        service.updateInputChannel(deviceId, id, channel)

    fun getModuleLockCap(deviceId: String) = service.getModuleLockCap(deviceId)

    fun getModuleLockConfig(deviceId: String) = service.getModuleLockConfig(deviceId)

    /**
     * The body type carries a Resp suffix but is sent as the request argument here. Rely on the
     * parameter type rather than the suffix when deciding what to pass.
     */
    fun setModuleLockConfig(deviceId: String, req: ModuleLockResp) = service.setModuleLockConfig(deviceId, req)

    fun unlockModule(deviceId: String, req: UnlockModuleReq) = service.unlockModule(deviceId, req)

    /**
     * This request type comes from the sdk package rather than the axiom2 bean package that every
     * other body here uses. Any change to it affects more than this API.
     */
    fun getSourceCap(deviceId: String, req: SourceDescriptorReq) = service.getSourceCap(deviceId, req)

    /**
     * Unlike the other deletes in this file, this one takes only the channel id, with no request
     * body.
     */
    fun deleteChannelById(deviceId: String, id: Int) = service.deleteChannelById(deviceId, id)

    fun getFaultCheckConfig(deviceId: String) = service.getFaultCheckConfig(deviceId)

    fun getFaultCheckInfo(deviceId: String) = service.getFaultCheckInfo(deviceId)

    fun setFaultCheckInfo(deviceId: String, req: SystemFaultCheckInfo) = service.setFaultCheckInfo(deviceId, req)

    /**
     * The mode is a free-form String forwarded verbatim. No accepted values are enforced in this
     * wrapper.
     */
    fun factoryReset(deviceId: String, mode: String) = service.factoryReset(deviceId, mode)

    /**
     * Takes no parameters beyond deviceId. Whatever the service returns is handed straight back to
     * the caller.
     */
    fun reboot(deviceId: String) = service.reboot(deviceId)

    /**
     * Follows the set pattern used throughout: deviceId, then the target item id, then the full
     * item body.
     */
    fun setSubsystemConfig(deviceId: String, id: Int, req: SubsysConfigItem) = service.setSubsystemConfig(deviceId, id, req)

    fun getSubsystemCap(deviceId: String) = service.getSubsystemCap(deviceId)

    fun getPublicSubsystemCap(deviceId: String) = service.getPublicSubsystemCap(deviceId)

    fun getPublicSubsystemConfig(deviceId: String) = service.getPublicSubsystemConfig(deviceId)

    /**
     * This public-subsystem setter uses its own request type, distinct from the SubsysConfigItem
     * used by setSubsystemConfig.
     */
    fun setPublicSubsystemConfig(deviceId: String, id: Int, req: PublicSubsystemInfoReq) =
        service.setPublicSubsystemConfig(deviceId, id, req)

    fun getMessageSendPhoneAdvancedCap(deviceId: String) = service.getMessageSendPhoneAdvancedCap(deviceId)
    fun getZoneAlarmTimeFilterCap(deviceId: String) = service.getZoneAlarmTimeFilterCap(deviceId)
    fun getZoneAlarmTimeFilterInfo(deviceId: String) = service.getZoneAlarmTimeFilterInfo(deviceId)
    /**
     * This setter takes no id, unlike the per-item setters, so the body alone describes what
     * changes.
     */
    fun setZoneAlarmTimeFilterInfo(deviceId: String, req: ZoneAlarmTimeFilterInfo) = service.setZoneAlarmTimeFilterInfo(deviceId, req)

    fun getMessageSendPhoneAdvancedConfig(deviceId: String) = service.getMessageSendPhoneAdvancedConfig(deviceId)

    /**
     * Takes an id in addition to the advanced-info body, whereas the zone alarm time filter setter
     * just above takes none.
     */
    fun setMessageSendPhoneAdvancedConfig(deviceId: String, id: Int, req: MessageSendPhoneAdvancedInfo) =
        service.setMessageSendPhoneAdvancedConfig(deviceId, id, req)

    fun getMessageSendPhoneCap(deviceId: String) = service.getMessageSendPhoneCap(deviceId)

    fun getMessageSendPhoneConfig(deviceId: String) = service.getMessageSendPhoneConfig(deviceId)

    /**
     * Same id-plus-body shape as the advanced variant, but with the MessageSendPhoneInfo type.
     * Passing the advanced type here does not compile.
     */
    fun setMessageSendPhoneConfig(deviceId: String, id: Int, req: MessageSendPhoneInfo) =
        service.setMessageSendPhoneConfig(deviceId, id, req)

    fun getWirelessDialCap(deviceId: String) = service.getWirelessDialCap(deviceId)

    fun getWirelessDialConfig(deviceId: String) = service.getWirelessDialConfig(deviceId)

    /**
     * The Resp-suffixed type is again used as the outgoing body, with no item id.
     */
    fun setWirelessDialConfig(deviceId: String, req: WirelessDialResp) = service.setWirelessDialConfig(deviceId, req)

    fun getStreamingChannelList(deviceId: String) = service.getStreamingChannelList(deviceId)

    /**
     * The streaming capability is fetched per channel id. This differs from most Cap calls in this
     * file, which take only deviceId.
     */
    fun getStreamingChannelCap(deviceId: String, id: Int) = service.getStreamingChannelCap(deviceId, id)

    fun getStreamingChannelConfig(deviceId: String, id: Int) = service.getStreamingChannelConfig(deviceId, id)

    fun setStreamingChannelConfig(deviceId: String, id: Int, req: StreamingChannel) =
        service.setStreamingChannelConfig(deviceId, id, req)

    /**
     * Like the streaming calls, the event record cap, get and set are all keyed by the same id
     * argument.
     */
    fun getEventRecordCap(deviceId: String, id: Int) = service.getEventRecordCap(deviceId, id)

    fun getEventRecordConfig(deviceId: String, id: Int) = service.getEventRecordConfig(deviceId, id)

    fun setEventRecordConfig(deviceId: String, id: Int, req: EventRecordInfo) = service.setEventRecordConfig(deviceId, id, req)

    /**
     * One of three permission lookups in this object: by numeric id here, as a whole list in
     * getUserPermissionList, and by request body in getUserPermissionByName.
     */
    fun getUserPermission(deviceId: String, id: Int) = service.getUserPermission(deviceId, id)

    fun getAdminUserPermissionCap(deviceId: String) = service.getAdminUserPermissionCap(deviceId)

    fun getOperatorUserPermissionCap(deviceId: String) = service.getOperatorUserPermissionCap(deviceId)

    /**
     * An add call takes no id argument, so any identifier must travel inside the UserInfo body.
     */
    fun addUser(deviceId: String, req: UserInfo) = service.addUser(deviceId, req)

    fun deleteUser(deviceId: String, id: Int) = service.deleteUser(deviceId, id)

    /**
     * Has the same parameter shape as updateUserInfo but forwards to a different service method.
     * Switching a caller between the two changes the endpoint used, not just the name.
     */
    fun updateUser(deviceId: String, id: Int, userInfo: UserInfo) = service.updateUser(deviceId, id, userInfo)

    fun getAlarmHostCap(deviceId: String) = service.getAlarmHostCap(deviceId)

    fun getNetworkCap(deviceId: String) = service.getNetworkCap(deviceId)

    fun getDeviceInfo(deviceId: String) = service.getDeviceInfo(deviceId)

    fun setDeviceInfo(deviceId: String, req: DeviceInfo) = service.setDeviceInfo(deviceId, req)

    fun getSubsysStatus(deviceId: String) = service.getSubsysStatus(deviceId)

    fun getAllZoneStatus(deviceId: String) = service.getAllZoneStatus(deviceId)

    fun getAllExtDevStatus(deviceId: String) = service.getAllExtDevStatus(deviceId)

    fun getBattery(deviceId: String) = service.getBattery(deviceId)

    fun getCommunication(deviceId: String) = service.getCommunication(deviceId)

    /**
     * Subsystem arm, disarm and clear here take a String id, not an Int. The ways string is
     * forwarded verbatim with no check on its content.
     */
    fun armSubSys(deviceId: String, id: String, ways: String) = service.armSubSys(deviceId, id, ways)

    fun disarmSubsys(deviceId: String, id: String) = service.disarmSubsys(deviceId, id)

    /**
     * Overloaded with clearAlarm(deviceId, SubSysListReq). Kotlin selects the overload from the
     * static type of the second argument, so a String goes here and a SubSysListReq goes to the
     * list form.
     */
    fun clearAlarm(deviceId: String, id: String) = service.clearAlarm(deviceId, id)

    fun getOutputConfig(deviceId: String) = service.getOutputConfig(deviceId)

    fun setOutputConfig(deviceId: String, id: Int, configOutputInfo: ConfigOutputInfo) =
        service.setOutputConfig(deviceId, id, configOutputInfo)

    /**
     * Single-output control keyed by id. The ctrlOutputs variant below sends the same request type
     * without an id.
     */
    fun ctrlOutput(deviceId: String, id: Int, req: ControlOutputReq) = service.ctrlOutput(deviceId, id, req)

    /**
     * Shares ControlOutputReq with ctrlOutput. Which outputs are affected is decided by the body
     * and the service method, not by this wrapper.
     */
    fun ctrlOutputs(deviceId: String, req: ControlOutputReq) = service.ctrlOutputs(deviceId, req)

    /**
     * Paired with bypassRecover further down, which takes the same deviceId and id shape.
     */
    fun bypass(deviceId: String, id: Int) = service.bypass(deviceId, id)

    fun getAllZoneConfig(deviceId: String) = service.getAllZoneConfig(deviceId)

    /**
     * Replaces one zone's config by id. The current values can be read first through
     * getAllZoneConfig or getZoneConfigById.
     */
    fun setZoneConfig(deviceId: String, id: Int, req: ZoneItemConfigInfo) = service.setZoneConfig(deviceId, id, req)

    fun getSirenCap(deviceId: String) = service.getSirenCap(deviceId)

    fun getAllSirenConfig(deviceId: String) = service.getAllSirenConfig(deviceId)

    fun setSirenConfig(deviceId: String, id: Int, req: ConfigSirenItemInfo) = service.setSirenConfig(deviceId, id, req)

    fun getCurrentRemoteCtrl(deviceId: String) = service.getCurrentRemoteCtrl(deviceId)

    fun setRemoteCtrlConfig(deviceId: String, id: Int, req: ConfigRemoteCtrlInfo) = service.setRemoteCtrlConfig(deviceId, id, req)

    fun getAllRemoteCtrlConfig(deviceId: String) = service.getAllRemoteCtrlConfig(deviceId)

    fun deleteRemoteCtrl(deviceId: String, id: Int) = service.deleteRemoteCtrl(deviceId, id)

    fun getCurrentCard(deviceId: String) = service.getCurrentCard(deviceId)

    fun setCardConfig(deviceId: String, id: Int, req: ConfigCardInfo) = service.setCardConfig(deviceId, id, req)

    fun getAllCard(deviceId: String) = service.getAllCard(deviceId)

    /**
     * A per-id read, alongside getAllCard, which fetches every card at once.
     */
    fun getCardById(deviceId: String, id: Int) = service.getCardById(deviceId, id)

    fun deleteCard(deviceId: String, id: Int) = service.deleteCard(deviceId, id)

    fun getRepeaterCap(deviceId: String) = service.getRepeaterCap(deviceId)

    fun getAllRepeater(deviceId: String) = service.getAllRepeater(deviceId)

    fun setRepeaterConfig(deviceId: String, id: Int, req: ConfigRepeaterInfo) = service.setRepeaterConfig(deviceId, id, req)

    fun getOutputModCap(deviceId: String) = service.getOutputModCap(deviceId)

    fun setOutputModConfig(deviceId: String, id: Int, req: ConfigOutputModuleInfo) = service.setOutputModConfig(deviceId, id, req)

    fun getAllOutputMod(deviceId: String) = service.getAllOutputMod(deviceId)

    fun getSubsysTimeCap(deviceId: String) = service.getSubsysTimeCap(deviceId)

    fun getSubsysTimeConfig(deviceId: String) = service.getSubsysTimeConfig(deviceId)

    /**
     * Subsystem time config is set per id, although its get counterpart takes only deviceId.
     */
    fun setSubsysTimeConfig(deviceId: String, id: Int, req: ConfigSubSysTimeInfo) = service.setSubsysTimeConfig(deviceId, id, req)

    fun getOutputCap(deviceId: String) = service.getOutputCap(deviceId)

    fun getRemoteCtrlCap(deviceId: String) = service.getRemoteCtrlCap(deviceId)

    fun getZoneCap(deviceId: String) = service.getZoneCap(deviceId)

    fun getCardCap(deviceId: String) = service.getCardCap(deviceId)

    fun bypassRecover(deviceId: String, id: Int) = service.bypassRecover(deviceId, id)

    fun getHostConfigCap(deviceId: String) = service.getHostConfigCap(deviceId)

    fun getUserList(deviceId: String) = service.getUserList(deviceId)

    /**
     * Forwards to service.updateUserInfo, not service.updateUser, despite taking identical
     * argument types.
     */
    fun updateUserInfo(deviceId: String, id: Int, req: UserInfo) = service.updateUserInfo(deviceId, id, req)

    fun getAdvanceConfigCap(deviceId: String) = service.getAdvanceConfigCap(deviceId)

    fun getAdvanceConfig(deviceId: String) = service.getAdvanceConfig(deviceId)

    fun setAdvanceConfig(deviceId: String, req: AdvanceConfigInfo) = service.setAdvanceConfig(deviceId, req)

    fun getUserPermissionList(deviceId: String) = service.getUserPermissionList(deviceId)

    fun updateUserPermission(deviceId: String, id: Int, req: UserPermission) = service.updateUserPermission(deviceId, id, req)

    fun getSecurityCap(deviceId: String) = service.getSecurityCap(deviceId)

    /**
     * Shares SubSysListReq with confirmSysFault, getArmStatus, diarm and the list form of
     * clearAlarm. One request object can be reused across these calls.
     */
    fun getSysFault(deviceId: String, req: SubSysListReq) = service.getSysFault(deviceId, req)

    fun confirmSysFault(deviceId: String, req: SubSysListReq) = service.confirmSysFault(deviceId, req)

    fun getCertiStandardCap(deviceId: String) = service.getCertiStandardCap(deviceId)

    fun setCertiStandard(deviceId: String, req: CertificationStandardReq) = service.setCertiStandard(deviceId, req)

    fun getArmStatus(deviceId: String, req: SubSysListReq) = service.getArmStatus(deviceId, req)

    /**
     * Paged query. Paging fields live inside ZoneCondReq, and this wrapper neither loops over
     * pages nor merges them.
     */
    fun getZoneStatusByPage(deviceId: String, req: ZoneCondReq) = service.getZoneStatusByPage(deviceId, req)

    fun getZoneConfigById(deviceId: String, id: Int) = service.getZoneConfigById(deviceId, id)

    fun getUnrelatedZones(deviceId: String) = service.getUnrelatedZones(deviceId)

    fun getOutputModStatus(deviceId: String) = service.getOutputModStatus(deviceId)

    fun getSirenStatus(deviceId: String) = service.getSirenStatus(deviceId)

    fun getRepeaterStatus(deviceId: String) = service.getRepeaterStatus(deviceId)

    /**
     * Status and config paging both take OutputCondReq, so the same condition object can drive
     * both calls.
     */
    fun getOutputStatusByPage(deviceId: String, req: OutputCondReq) = service.getOutputStatusByPage(deviceId, req)

    fun getOutputConfigByPage(deviceId: String, req: OutputCondReq) = service.getOutputConfigByPage(deviceId, req)

    /**
     * Takes only deviceId, like the other Add...Async getters in this file.
     */
    fun getRemoteCtrlAddAsync(deviceId: String) = service.getRemoteCtrlAddAsync(deviceId)

    fun getRemoteCtrlModCap(deviceId: String) = service.getRemoteCtrlModCap(deviceId)

    fun setRemoteCtrlMode(deviceId: String, req: RemoteCtrlModReq) = service.setRemoteCtrlMode(deviceId, req)


    fun getExtentionConfig(deviceId: String) = service.getExtentionConfig(deviceId)

    fun getCardModeCap(deviceId: String) = service.getCardModeCap(deviceId)

    fun setCardMode(deviceId: String, req: CardModReq) = service.setCardMode(deviceId, req)

    fun getAddKeypadList(deviceId: String) = service.getAddKeypadList(deviceId)

    fun getCardAddAsync(deviceId: String) = service.getCardAddAsync(deviceId)

    fun getExtentionModuleCap(deviceId: String) = service.getExtentionModuleCap(deviceId)

    /**
     * The body is the nested list-item type of ExtentionConfigResp, so an item read from a list
     * response can be edited and sent back as is.
     */
    fun setExtentionConfig(deviceId: String, id: Int, req: ExtentionConfigResp.ExtentionListItem) =
        service.setExtentionConfig(deviceId, id, req)

    fun setRegisterMode(deviceId: String, req: RegisterModeReq) = service.setRegisterMode(deviceId, req)

    fun getSubsysConfig(deviceId: String) = service.getSubsysConfig(deviceId)

    fun getKeypadCap(deviceId: String) = service.getKeypadCap(deviceId)

    fun ctrlSiren(deviceId: String, id: Int, req: CtrlSirenReq) = service.ctrlSiren(deviceId, id, req)

    fun getDeviceTimeCap(deviceId: String) = service.getDeviceTimeCap(deviceId)

    /**
     * A separate time API exists at getTime and setTime below. The two use different bean types
     * and forward to different service methods.
     */
    fun getDeviceTime(deviceId: String) = service.getDeviceTime(deviceId)

    fun setDeviceTime(deviceId: String, req: DeviceTimeInfo) = service.setDeviceTime(deviceId, req)

    fun getSystemManageCap(deviceId: String) = service.getSystemManageCap(deviceId)

    fun setSystemManage(deviceId: String, req: SystemManageInfo) = service.setSystemManage(deviceId, req)

    fun getSystemManage(deviceId: String) = service.getSystemManage(deviceId)

    fun getCardReaderCap(deviceId: String) = service.getCardReaderCap(deviceId)

    fun setCardReaderConfig(deviceId: String, id: Int, req: CardReaderInfo) = service.setCardReaderConfig(deviceId, id, req)

    fun getAllCardReaderConfig(deviceId: String) = service.getAllCardReaderConfig(deviceId)

    /**
     * The keypad setter is id-plus-body like the card reader setter just above. Only the body type
     * differs.
     */
    fun setKeypadConfig(deviceId: String, id: Int, req: KeypadInfo) = service.setKeypadConfig(deviceId, id, req)

    fun getAllKeypadConfig(deviceId: String) = service.getAllKeypadConfig(deviceId)

    fun getRegisterModeCap(deviceId: String) = service.getRegisterModeCap(deviceId)

    fun getCardReaderStatus(deviceId: String) = service.getCardReaderStatus(deviceId)

    fun getKeypadStatus(deviceId: String) = service.getKeypadStatus(deviceId)

    fun getExtensionStatus(deviceId: String) = service.getExtensionStatus(deviceId)

    /**
     * The only status query here that takes a condition body, AlarmHostStatusCondInfo, rather than
     * deviceId alone.
     */
    fun getExternalDeviceStatus(deviceId: String, req: AlarmHostStatusCondInfo) = service.getExternalDeviceStatus(deviceId, req)

    /**
     * The pace test has a setter plus two getters, one for the setting and one for the result. All
     * three are independent calls with no ordering imposed here.
     */
    fun setPaceTest(deviceId: String, req: PaceTestReq) = service.setPaceTest(deviceId, req)

    fun getPaceTest(deviceId: String) = service.getPaceTest(deviceId)

    fun getPaceTestResult(deviceId: String) = service.getPaceTestResult(deviceId)

    fun getAlarmHostStatusCap(deviceId: String) = service.getAlarmHostStatusCap(deviceId)

    fun getArcCap(deviceId: String) = service.getArcCap(deviceId)

    fun getAllArcConfigList(deviceId: String) = service.getAllArcConfigList(deviceId)

    fun getArcConfig(deviceId: String, id: Int) = service.getArcConfig(deviceId, id)

    /**
     * The body is the nested ArcConfigResp item type rather than the ArcConfigListResp wrapper.
     */
    fun setArcConfig(deviceId: String, id: Int, req: ArcConfigListResp.ArcConfigResp) = service.setArcConfig(deviceId, id, req)

    fun getPircamCap(deviceId: String) = service.getPircamCap(deviceId)

    fun getPircamItemConfig(deviceId: String, id: Int) = service.getPircamItemConfig(deviceId, id)

    /**
     * Each detector family from here on repeats the cap, per-id get and per-id set trio, with its
     * own item type as the set body.
     */
    fun setPircamItemConfig(deviceId: String, id: Int, req: PircamItemResp) = service.setPircamItemConfig(deviceId, id, req)

    fun getPanicButtonCap(deviceId: String) = service.getPanicButtonCap(deviceId)

    fun getPanicButtonItemConfig(deviceId: String, id: Int) = service.getPanicButtonItemConfig(deviceId, id)

    fun setPanicButtonItemConfig(deviceId: String, id: Int, req: PanicButtonItemResp) =
        service.setPanicButtonItemConfig(deviceId, id, req)

    fun getMagneticContactCap(deviceId: String) = service.getMagneticContactCap(deviceId)

    fun getMagneticContactItemConfig(deviceId: String, id: Int) = service.getMagneticContactItemConfig(deviceId, id)

    fun setMagneticContactItemConfig(deviceId: String, id: Int, req: MagneticContactItemResp) =
        service.setMagneticContactItemConfig(deviceId, id, req)

    fun getSlimMagneticContactCap(deviceId: String) = service.getSlimMagneticContactCap(deviceId)

    fun getSlimMagneticContactItemConfig(deviceId: String, id: Int) = service.getSlimMagneticContactItemConfig(deviceId, id)

    fun setSlimMagneticContactItemConfig(deviceId: String, id: Int, req: SlimMagneticContactItemResp) =
        service.setSlimMagneticContactItemConfig(deviceId, id, req)

    fun getPassiveInfraredDetectorCap(deviceId: String) = service.getPassiveInfraredDetectorCap(deviceId)

    fun getPassiveInfraredDetectorItemConfig(deviceId: String, id: Int) = service.getPassiveInfraredDetectorItemConfig(deviceId, id)

    fun setPassiveInfraredDetectorItemConfig(deviceId: String, id: Int, req: PassiveInfraredDetectorItemResp) =
        service.setPassiveInfraredDetectorItemConfig(deviceId, id, req)

    fun getCurtainInfraredDetectorCap(deviceId: String) = service.getCurtainInfraredDetectorCap(deviceId)

    fun getCurtainInfraredDetectorItemConfig(deviceId: String, id: Int) = service.getCurtainInfraredDetectorItemConfig(deviceId, id)

    fun setCurtainInfraredDetectorItemConfig(deviceId: String, id: Int, req: CurtainInfraredDetectorItemResp) =
        service.setCurtainInfraredDetectorItemConfig(deviceId, id, req)

    fun getIndoorDualTechnologyDetectorCap(deviceId: String) = service.getIndoorDualTechnologyDetectorCap(deviceId)

    fun getIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int) =
        service.getIndoorDualTechnologyDetectorItemConfig(deviceId, id)

    fun setIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int, req: IndoorDualTechnologyDetectorItemResp) =
        service.setIndoorDualTechnologyDetectorItemConfig(deviceId, id, req)

    fun getGlassBreakDetectorCap(deviceId: String) = service.getGlassBreakDetectorCap(deviceId)

    fun getGlassBreakDetectorItemConfig(deviceId: String, id: Int) = service.getGlassBreakDetectorItemConfig(deviceId, id)

    fun setGlassBreakDetectorItemConfig(deviceId: String, id: Int, req: GlassBreakDetectorItemResp) =
        service.setGlassBreakDetectorItemConfig(deviceId, id, req)

    /**
     * Mode setters and Add...Async getters alternate for zones, sirens, repeaters, output modules
     * and keypads. Each is a separate forward with no sequencing enforced here.
     */
    fun setZoneMode(deviceId: String, req: ZoneModReq) = service.setZoneMode(deviceId, req)

    fun getAddZoneAsync(deviceId: String) = service.getAddZoneAsync(deviceId)

    fun setSirenMode(deviceId: String, req: SirenModReq) = service.setSirenMode(deviceId, req)

    fun getAddSirenAsync(deviceId: String) = service.getAddSirenAsync(deviceId)

    fun setRepeaterMode(deviceId: String, req: RepeaterModReq) = service.setRepeaterMode(deviceId, req)

    fun getAddRepeaterAsync(deviceId: String) = service.getAddRepeaterAsync(deviceId)

    fun setOutputModuleMode(deviceId: String, req: OutputModuleModReq) = service.setOutputModuleMode(deviceId, req)

    fun getAddOutputModuleAsync(deviceId: String) = service.getAddOutputModuleAsync(deviceId)

    fun setKeypadMode(deviceId: String, req: KeypadModReq) = service.setKeypadMode(deviceId, req)

    fun getAddKeypadAsync(deviceId: String) = service.getAddKeypadAsync(deviceId)

    fun getUserCapById(deviceId: String, id: Int) = service.getUserCapById(deviceId, id)

    fun cloudUserAdd(deviceId: String, req: CloudUserManageReq) = service.cloudUserAdd(deviceId, req)

    fun getRemoteCtrlInfoById(deviceId: String, id: Int) = service.getRemoteCtrlInfoById(deviceId, id)

    fun getCloudUser(deviceId: String, userId: Int) = service.getCloudUser(deviceId, userId)

    /**
     * Cloud users are keyed by a parameter named userId rather than id, but it is still a plain
     * Int forwarded unchanged.
     */
    fun setCloudUser(deviceId: String, userId: Int, req: CloudUserManageReq) = service.setCloudUser(deviceId, userId, req)

    /**
     * Overloaded with the DeleteCloudUserReq form below. An Int argument resolves here, and a
     * request object resolves to the other overload.
     */
    fun deleteCloudUser(deviceId: String, userId: Int) = service.deleteCloudUser(deviceId, userId)

    /**
     * Same function name and service method name as the Int overload. Only the second parameter
     * type distinguishes them.
     */
    fun deleteCloudUser(deviceId: String, req: DeleteCloudUserReq) = service.deleteCloudUser(deviceId, req)

    fun getZoneAddAsyncCap(deviceId: String) = service.getZoneAddAsyncCap(deviceId)

    fun getKeypadAddAsyncCap(deviceId: String) = service.getKeypadAddAsyncCap(deviceId)

    fun getOutputModuleAddAsyncCap(deviceId: String) = service.getOutputModuleAddAsyncCap(deviceId)

    fun getRepeaterAddAsyncCap(deviceId: String) = service.getRepeaterAddAsyncCap(deviceId)

    fun getSirenAddAsyncCap(deviceId: String) = service.getSirenAddAsyncCap(deviceId)

    /**
     * The ExDeviceCommon cap, get and set all take only deviceId. The set body is the same
     * Resp-suffixed type.
     */
    fun getExDeviceCommonCfgCap(deviceId: String) = service.getExDeviceCommonCfgCap(deviceId)

    fun getExDeviceCommonCfg(deviceId: String) = service.getExDeviceCommonCfg(deviceId)

    fun setExDeviceCommonCfg(deviceId: String, req: ExDeviceCommonResp) = service.setExDeviceCommonCfg(deviceId, req)

    fun getPictureDevicePush(deviceId: String, id: Int) = service.getPictureDevicePush(deviceId, id)

    fun getDeviceCap(deviceId: String) = service.getDeviceCap(deviceId)

    fun getTimeCapabilities(deviceId: String) = service.getTimeCapabilities(deviceId)

    fun getTime(deviceId: String) = service.getTime(deviceId)

    /**
     * Sets the time from a Time bean, while setTimeZone takes a raw String forwarded unchanged.
     */
    fun setTime(deviceId: String, time: Time) = service.setTime(deviceId, time)

    fun setTimeZone(deviceId: String, timeZone: String) = service.setTimeZone(deviceId, timeZone)

    fun getCloudUserManageCap(deviceId: String) = service.getCloudUserManageCap(deviceId)
    /**
     * The full cloud-user list needs no condition. getCloudUserByPage further down takes a
     * condition body instead.
     */
    fun getCloudUserManageList(deviceId: String) = service.getCloudUserManageList(deviceId)

    fun testWirelessSiren(deviceId: String, id: Int, req: TestSirenCtrlReq) = service.testWirelessSiren(deviceId, id, req)

    fun getUsersByType(deviceId: String, req: GetUsersByTypeReq) = service.getUsersByType(deviceId, req)

    /**
     * The start and stop calls share DetectionZoneReq and a zoneId. The wrapper does not track
     * whether a detection is in progress.
     */
    fun testZoneDetection(deviceId: String, zoneId: Int, req: DetectionZoneReq) = service.testZoneDetection(deviceId, zoneId, req)

    fun testZoneDetectionStop(deviceId: String, zoneId: Int, req: DetectionZoneReq) = service.testZoneDetectionStop(deviceId, zoneId, req)

    fun getTestZoneDetectionCap(deviceId: String, zoneId: Int) = service.getTestZoneDetectionCap(deviceId, zoneId)

    /**
     * The start and stop signal-strength calls take the same request type. getSignalStrength reads
     * separately and needs no body.
     */
    fun startSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq) =
        service.startSignalStrengthDetection(deviceId, req)

    fun stopSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq) =
        service.stopSignalStrengthDetection(deviceId, req)

    fun getSignalStrength(deviceId: String) = service.getSignalStrength(deviceId)

    fun getCardReaderModeCap(deviceId: String) = service.getCardReaderModeCap(deviceId)

    fun setCardReaderMode(deviceId: String, req: CardReaderModReq) = service.setCardReaderMode(deviceId, req)

    fun getCurrentCardReaderAsync(deviceId: String) = service.getCurrentCardReaderAsync(deviceId)

    fun getUserPermissionByName(deviceId: String, req: GetUserPermissionReq) = service.getUserPermissionByName(deviceId, req)

    fun arm(deviceId: String, req: ArmReq) = service.arm(deviceId, req)

    /**
     * Exposed to callers as diarm but forwarded to service.disarm. Search for diarm, not disarm,
     * when looking for callers of this list-based form.
     */
    fun diarm(deviceId: String, req: SubSysListReq) = service.disarm(deviceId, req)

    /**
     * The SubSysListReq overload of clearAlarm. It forwards to the service overload with the same
     * argument types.
     */
    fun clearAlarm(deviceId: String, req: SubSysListReq) = service.clearAlarm(deviceId, req)

    fun getSendArcCap(deviceId: String) = service.getSendArcCap(deviceId)

    fun getSendArcList(deviceId: String) = service.getSendArcList(deviceId)

    fun getSendArc(deviceId: String, id: Int) = service.getSendArc(deviceId, id)

    /**
     * The body is the nested SendArcListItem type, mirroring the ARC config setter's use of a
     * nested item type.
     */
    fun setSendArc(deviceId: String, id: Int, req: SendArcListResp.SendArcListItem) = service.setSendArc(deviceId, id, req)

    fun getSendCloudCap(deviceId: String) = service.getSendCloudCap(deviceId)

    fun getSendCloud(deviceId: String) = service.getSendCloud(deviceId)

    /**
     * No id. The whole SendCloudResp body is forwarded as the new setting.
     */
    fun setSendCloud(deviceId: String, req: SendCloudResp) = service.setSendCloud(deviceId, req)

    fun oneKeyAlarm(deviceId: String, req: OneKeyAlarmReq) = service.oneKeyAlarm(deviceId, req)

    fun getMagnetShockCap(deviceId: String) = service.getMagnetShockCap(deviceId)

    fun getMagnetShockItemConfig(deviceId: String, id: Int) = service.getMagnetShockItemConfig(deviceId, id)

    fun setMagnetShockItemConfig(deviceId: String, id: Int, req: MagnetShockItemResp) =
        service.setMagnetShockItemConfig(deviceId, id, req)

    fun getWaterLeakCap(deviceId: String) = service.getWaterLeakCap(deviceId)

    fun getWaterLeakItemConfig(deviceId: String, id: Int) = service.getWaterLeakItemConfig(deviceId, id)

    fun setWaterLeakItemConfig(deviceId: String, id: Int, req: WaterLeakItemResp) = service.setWaterLeakItemConfig(deviceId, id, req)

    fun getWirelessSmokeCap(deviceId: String) = service.getWirelessSmokeCap(deviceId)

    fun getWirelessSmokeItemConfig(deviceId: String, id: Int) = service.getWirelessSmokeItemConfig(deviceId, id)

    fun setWirelessSmokeItemConfig(deviceId: String, id: Int, req: WirelessSmokeItemResp) =
        service.setWirelessSmokeItemConfig(deviceId, id, req)

    fun getWirelessGlassBreakCap(deviceId: String) = service.getWirelessGlassBreakCap(deviceId)

    fun getWirelessGlassBreakItemConfig(deviceId: String, id: Int) = service.getWirelessGlassBreakItemConfig(deviceId, id)

    fun setWirelessGlassBreakItemConfig(deviceId: String, id: Int, req: WirelessGlassBreakItemResp) =
        service.setWirelessGlassBreakItemConfig(deviceId, id, req)

    /**
     * Forwards a FindMeReq body with no id. Any target selection lives in the body.
     */
    fun findMeTest(deviceId: String, req: FindMeReq) = service.findMeTest(deviceId, req)

    /**
     * Unlike most members, this return type is written out, so a change to the service's return
     * type breaks compilation here rather than propagating silently to callers.
     */
    fun getCloudUserByPage(deviceId: String, req: CloudUserManageCondReq): Observable<CloudUserManageListCondResp> =
        service.getCloudUserByPage(deviceId, req)

    /**
     * An explicit Observable return type, like getCloudUserByPage and getSirenById, so callers are
     * pinned to these response beans.
     */
    fun getZoneStatusById(deviceId: String, zoneId: Int): Observable<ZoneStatusInfoResp> = service.getZoneStatusById(deviceId, zoneId)

    /**
     * Keyed by a numeric id, and explicitly typed to return Observable<SirenStatusInfoResp>.
     */
    fun getSirenById(deviceId: String, id: Int): Observable<SirenStatusInfoResp> = service.getSirenById(deviceId, id)

    fun getRepeatersMatchCap(deviceId: String) = service.getRepeatersMatchCap(deviceId)

    /**
     * The repeater match cap, operate and progress calls are three independent forwards. The
     * wrapper does no polling, so any repeated progress reads must come from the caller.
     */
    fun operateRepeatersMatch(deviceId: String, req: RepeatersMatchReq) = service.operateRepeatersMatch(deviceId, req)

    fun getRepeatersMatchProgress(deviceId: String) = service.getRepeatersMatchProgress(deviceId)

    /**
     * Reads detection progress for one id. Like every other member, it returns the service result
     * untouched, with no polling or caching added here.
     */
    fun getZoneDetectionProgress(deviceId: String, id: Int) = service.getZoneDetectionProgress(deviceId, id)

}
