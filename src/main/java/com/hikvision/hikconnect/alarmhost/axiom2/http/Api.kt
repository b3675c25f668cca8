/*
 * Declares each hub request as an annotated method. @Endpoint gives the HTTP verb and ISAPI path,
 * @Serial carries the hub serial, @Path fills the {id} placeholder, @Query adds a URL parameter
 * and @Body becomes the request body. Most resources come as a capabilities GET, a GET of the
 * current configuration, and a PUT of one item by id or of the whole block. Status reads sit under
 * /status, actions under /control, and enrollment pairs a mode PUT with a currentAddAsyn GET.
 * Every path except those of armSubSys and setSendArc fixes format=json itself.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.http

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
import com.hikvision.hikconnect.isapi.Body
import com.hikvision.hikconnect.isapi.Endpoint
import com.hikvision.hikconnect.isapi.Path
import com.hikvision.hikconnect.isapi.Query
import com.hikvision.hikconnect.isapi.Serial

/**
 * The ISAPI resources of an Axiom2 hub (security control, users, channels, system), called through
 * [ISAPIFactory.emitter] with the hub's serial. Each call sends one request and blocks until the hub
 * answers; an error answer is thrown as a [BaseAxiomException].
 */
interface Api {

    /**
     * A bodyless GET that sits under /ISAPI/Security rather than /ISAPI/SecurityCP, where most
     * calls here live.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/userCheck?format=json")
    fun userCheck(@Serial deviceId: String): UserCheckResponse

    /**
     * Capability of the ContentMgmt service. The InputProxy channel calls below share the same
     * ContentMgmt root.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/capabilities?format=json")
    fun getIPCCap(@Serial deviceId: String): RacmCap

    /**
     * Capability of the InputProxy channel list, read apart from the list, status, add and update
     * calls that follow.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/capabilities?format=json")
    fun getInputChannelListCap(@Serial deviceId: String): InputProxyChannelListCap

    /**
     * Lists every proxied channel. Each entry's id is what the {id} calls for status, update and
     * delete take.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels?format=json")
    fun getInputChannelList(@Serial deviceId: String): InputProxyChannelList

    /**
     * Status of all channels in one answer; getInputChannelStatus returns one element of the same
     * list type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/status?format=json")
    fun getInputChannelStatusList(@Serial deviceId: String): InputProxyChannelStatusList

    /**
     * Returns one InputProxyChannelStatus, the nested element type of the full status list, for
     * the channel in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}/status?format=json")
    fun getInputChannelStatus(@Serial deviceId: String, @Path("id") id: Int): InputProxyChannelStatusList.InputProxyChannelStatus

    /**
     * POST to the channel collection itself, with no id, so the body alone describes the new
     * channel.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/ContentMgmt/InputProxy/channels?format=json")
    fun addInputChannel(@Serial deviceId: String, @Body channel: InputProxyChannelList.InputProxyChannel): ResponseStatus

    /**
     * Same path as the add call plus {id}, but a PUT that sends the body for the channel with that
     * id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}?format=json")
    fun updateInputChannel(@Serial deviceId: String, @Path("id") id: Int, @Body channel: InputProxyChannelList.InputProxyChannel): ResponseStatus

    /**
     * Capability of module locking, read apart from the config GET/PUT pair and the unlock call.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/ModuleLock/capabilities?format=json")
    fun getModuleLockCap(@Serial deviceId: String): ModuleLockCapResp

    /**
     * Current lock configuration. The same ModuleLockResp type is sent back by
     * setModuleLockConfig.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/ModuleLock/config?format=json")
    fun getModuleLockConfig(@Serial deviceId: String): ModuleLockResp

    /**
     * The body is a ModuleLockResp, so an object read by getModuleLockConfig can be edited and
     * sent back.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/ModuleLock/config?format=json")
    fun setModuleLockConfig(@Serial deviceId: String, @Body req: ModuleLockResp): BaseResponseStatusResp

    /**
     * A PUT on the lock resource with its own UnlockModuleReq body, separate from the config
     * write.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/ModuleLock/unlock?format=json")
    fun unlockModule(@Serial deviceId: String, @Body req: UnlockModuleReq): BaseResponseStatusResp

    /**
     * A POST used as a query: the SourceDescriptorReq body describes a source, and the answer is
     * its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/ContentMgmt/InputProxy/sourceCapability?format=json")
    fun getSourceCap(@Serial deviceId: String, @Body req: SourceDescriptorReq): SourceCapabilityResp

    /**
     * Removes the InputProxy channel in {id}, answered with the plain ResponseStatus type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "DELETE", url = "/ISAPI/ContentMgmt/InputProxy/channels/{id}?format=json")
    fun deleteChannelById(@Serial deviceId: String, @Path("id") id: Int): ResponseStatus

    /**
     * Despite the method name, this reads the systemFaultCheck capabilities, not the settings.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck/capabilities?format=json")
    fun getFaultCheckConfig(@Serial deviceId: String): SystemFaultCheckCapResp

    /**
     * Reads the fault check settings. The same SystemFaultCheckInfo type goes back through
     * setFaultCheckInfo.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck?format=json")
    fun getFaultCheckInfo(@Serial deviceId: String): SystemFaultCheckInfo

    /**
     * Writes the whole fault check block; there is no {id}, so the block goes as one object.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/systemFaultCheck?format=json")
    fun setFaultCheckInfo(@Serial deviceId: String, @Body req: SystemFaultCheckInfo): BaseResponseStatusResp

    /**
     * The reset mode is sent as the mode URL parameter, not in a body, and the answer is a
     * ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/factoryReset?format=json")
    fun factoryReset(@Serial deviceId: String, @Query("mode") mode: String): ResponseStatus

    /**
     * A bodyless PUT under /ISAPI/System, answered with ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/reboot?format=json")
    fun reboot(@Serial deviceId: String): ResponseStatus

    /**
     * Writes one subSys entry chosen by {id}; getSubsysConfig reads them all.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/subSys/{id}?format=json")
    fun setSubsystemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: SubsysConfigItem): BaseResponseStatusResp

    /**
     * Capability of the subSys configuration, read apart from the publicSubSys one.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSys/capabilities?format=json")
    fun getSubsystemCap(@Serial deviceId: String): SubsysCapResp

    /**
     * Capability of the publicSubSys configuration, a separate resource from subSys.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/publicSubSys/capabilities?format=json")
    fun getPublicSubsystemCap(@Serial deviceId: String): PublicSubsystemCapResp

    /**
     * Reads all publicSubSys entries at once; writes go by id through setPublicSubsystemConfig.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/publicSubSys?format=json")
    fun getPublicSubsystemConfig(@Serial deviceId: String): PublicSubsystemInfoResp

    /**
     * Writes one publicSubSys entry in {id}; the body type differs from the read response type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/publicSubSys/{id}?format=json")
    fun setPublicSubsystemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: PublicSubsystemInfoReq): BaseResponseStatusResp

    /**
     * Capability of the advanced phone message settings, whose get/set pair comes further down.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced/capabilities?format=json")
    fun getMessageSendPhoneAdvancedCap(@Serial deviceId: String): MessageSendPhoneAdvancedCap

    /**
     * Capability of zoneAlarmTimeFilter, read apart from the get/set pair on the same resource.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter/capabilities?format=json")
    fun getZoneAlarmTimeFilterCap(@Serial deviceId: String): ZoneAlarmTimeFilterCap

    /**
     * Reads the filter; the same ZoneAlarmTimeFilterInfo type is written back whole.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter?format=json")
    fun getZoneAlarmTimeFilterInfo(@Serial deviceId: String): ZoneAlarmTimeFilterInfo

    /**
     * Writes the whole filter block at once, with no per-zone {id} in the path.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/zoneAlarmTimeFilter?format=json")
    fun setZoneAlarmTimeFilterInfo(@Serial deviceId: String, @Body req: ZoneAlarmTimeFilterInfo): BaseResponseStatusResp

    /**
     * Reads the whole advanced phone list; each entry is written back alone by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced?format=json")
    fun getMessageSendPhoneAdvancedConfig(@Serial deviceId: String): MessageSendPhoneAdvancedListResp

    /**
     * Writes the one advanced phone entry in {id} with a MessageSendPhoneAdvancedInfo body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced/{id}?format=json")
    fun setMessageSendPhoneAdvancedConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: MessageSendPhoneAdvancedInfo): BaseResponseStatusResp

    /**
     * Capability of the basic messageSendPhone list, distinct from the advanced one above.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhone/capabilities?format=json")
    fun getMessageSendPhoneCap(@Serial deviceId: String): MessageSendPhoneCapResp

    /**
     * Reads every messageSendPhone entry; writes go by id through setMessageSendPhoneConfig.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/messageSendPhone?format=json")
    fun getMessageSendPhoneConfig(@Serial deviceId: String): MessageSendPhoneListResp

    /**
     * Batch form: the targets come in the SubSysListReq body rather than the path. The String-id
     * overload further down takes one target in the path.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/clearAlarm?format=json")
    fun clearAlarm(@Serial deviceId: String, @Body req: SubSysListReq): BaseResponseStatusResp

    /**
     * Writes the one messageSendPhone entry in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/messageSendPhone/{id}?format=json")
    fun setMessageSendPhoneConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: MessageSendPhoneInfo): BaseResponseStatusResp

    /**
     * Reads the capability for dial interface 1, the only interface number these dial paths use.
     * It answers with the WirelessDialCap type that DialNetSettingActivity checks flow edits
     * against.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial/capabilities?format=json")
    fun getWirelessDialCap(@Serial deviceId: String): WirelessDialCap

    /**
     * Reads interface 1's dial configuration as WirelessDialResp, the type DialNetSettingActivity
     * edits in place.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial?format=json")
    fun getWirelessDialConfig(@Serial deviceId: String): WirelessDialResp

    /**
     * Sends a whole WirelessDialResp, so fields the caller left unchanged go out as they are.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial?format=json")
    fun setWirelessDialConfig(@Serial deviceId: String, @Body req: WirelessDialResp): ResponseStatus

    /**
     * Lists the streaming channels, whose ids feed the per-channel capability and config calls.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Streaming/channels?format=json")
    fun getStreamingChannelList(@Serial deviceId: String): StreamingChannelList

    /**
     * Capability of one streaming channel, with the channel number in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Streaming/channels/{id}/capabilities?format=json")
    fun getStreamingChannelCap(@Serial deviceId: String, @Path("id") id: Int): StreamingChannelCap

    /**
     * Reads one channel's settings; StreamingChannel is also the body of the matching PUT.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Streaming/channels/{id}?format=json")
    fun getStreamingChannelConfig(@Serial deviceId: String, @Path("id") id: Int): StreamingChannel

    /**
     * Sends one streaming channel's settings; answered with ResponseStatus rather than
     * BaseResponseStatusResp.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Streaming/channels/{id}?format=json")
    fun setStreamingChannelConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: StreamingChannel): ResponseStatus

    /**
     * Event recording capability for the channel in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}/capabilities?format=json")
    fun getEventRecordCap(@Serial deviceId: String, @Path("id") id: Int): EventRecordCapResp

    /**
     * Reads one channel's event recording settings, which setEventRecordConfig writes back.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}?format=json")
    fun getEventRecordConfig(@Serial deviceId: String, @Path("id") id: Int): EventRecordInfo

    /**
     * Writes one channel's event recording settings with the same EventRecordInfo type the read
     * returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}?format=json")
    fun setEventRecordConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: EventRecordInfo): BaseResponseStatusResp

    /**
     * Reads one user's permission by numeric id; getUserPermissionByName looks one up by name
     * instead.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/{id}?format=json")
    fun getUserPermission(@Serial deviceId: String, @Path("id") id: Int): UserPermission

    /**
     * Permission capability for the admin level; operators have their own cap call.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/adminCap?format=json")
    fun getAdminUserPermissionCap(@Serial deviceId: String): UserPermissionCapResp

    /**
     * Permission capability for the operator level, the counterpart of the admin cap.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission/operatorCap?format=json")
    fun getOperatorUserPermissionCap(@Serial deviceId: String): UserPermissionCapResp

    /**
     * POST to the user collection. Unlike the update and delete calls, it answers with a UserInfo
     * rather than a status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/Security/users?format=json")
    fun addUser(@Serial deviceId: String, @Body req: UserInfo): UserInfo

    /**
     * Deletes the user in {id}, answered with ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "DELETE", url = "/ISAPI/Security/users/{id}?format=json")
    fun deleteUser(@Serial deviceId: String, @Path("id") id: Int): ResponseStatus

    /**
     * Same verb, path and body as updateUserInfo further down; both send a UserInfo for the user
     * in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Security/users/{id}?format=json")
    fun updateUser(@Serial deviceId: String, @Path("id") id: Int, @Body userInfo: UserInfo): ResponseStatus

    /**
     * Top-level SecurityCP capability; the per-resource caps sit beneath this root.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/capabilities?format=json")
    fun getAlarmHostCap(@Serial deviceId: String): AlarmHostCap

    /**
     * Capability of the network settings under /ISAPI/System.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/Network/capabilities?format=json")
    fun getNetworkCap(@Serial deviceId: String): NetworkCapResp

    /**
     * Reads the device information block; setDeviceInfo writes the same DeviceInfo type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/deviceInfo?format=json")
    fun getDeviceInfo(@Serial deviceId: String): DeviceInfo

    /**
     * Writes the whole DeviceInfo block back, answered with ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/deviceInfo?format=json")
    fun setDeviceInfo(@Serial deviceId: String, @Body req: DeviceInfo): ResponseStatus

    /**
     * Status of all subSystems in one answer.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/subSystems?format=json")
    fun getSubsysStatus(@Serial deviceId: String): SubSystemResp

    /**
     * Status of all zones in one answer. getZoneStatusByPage and getZoneStatusById use the same
     * path with a filter or an id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/zones?format=json")
    fun getAllZoneStatus(@Serial deviceId: String): ZoneResp

    /**
     * Status of every external device at once.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/exDevStatus?format=json")
    fun getAllExtDevStatus(@Serial deviceId: String): ExDevStatusResp

    /**
     * Battery status under the SecurityCP status tree.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/batteries?format=json")
    fun getBattery(@Serial deviceId: String): BatteryStatusResp

    /**
     * Communication status under the SecurityCP status tree.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/communication?format=json")
    fun getCommunication(@Serial deviceId: String): CommunicationResp

    /**
     * Arms one target named by a String {id}. ways and format are URL parameters, so the caller
     * supplies the format value that other paths fix.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/arm/{id}")
    fun armSubSys(@Serial deviceId: String, @Path("id") id: String, @Query("ways") ways: String, @Query("format") format: String): BaseResponseStatusResp

    /**
     * Disarms the one target in the path; disarm further down takes several in a body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/disarm/{id}?format=json")
    fun disarmSubsys(@Serial deviceId: String, @Path("id") id: String): BaseResponseStatusResp

    /**
     * Single-target overload of clearAlarm: a String {id} in the path instead of a SubSysListReq
     * body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/clearAlarm/{id}?format=json")
    fun clearAlarm(@Serial deviceId: String, @Path("id") id: String): BaseResponseStatusResp

    /**
     * Reads every output's configuration; setOutputConfig writes one by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputs?format=json")
    fun getOutputConfig(@Serial deviceId: String): GetOutputResp

    /**
     * Writes the one output's configuration in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/outputs/{id}?format=json")
    fun setOutputConfig(@Serial deviceId: String, @Path("id") id: Int, @Body configOutputInfo: ConfigOutputInfo): BaseResponseStatusResp

    /**
     * Controls the output in {id}; ctrlOutputs sends the same ControlOutputReq body to the
     * collection without an id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/outputs/{id}?format=json")
    fun ctrlOutput(@Serial deviceId: String, @Path("id") id: Int, @Body req: ControlOutputReq): BaseResponseStatusResp

    /**
     * POST form of ctrlOutput with no id in the path, so the body alone says which outputs are
     * meant.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/control/outputs?format=json")
    fun ctrlOutputs(@Serial deviceId: String, @Body req: ControlOutputReq): BaseResponseStatusResp

    /**
     * Bypasses the zone in {id}; bypassRecover is the paired recover call on the same id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/bypass/{id}?format=json")
    fun bypass(@Serial deviceId: String, @Path("id") id: Int): BaseResponseStatusResp

    /**
     * Reads every zone's configuration; getZoneConfigById reads one.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones?format=json")
    fun getAllZoneConfig(@Serial deviceId: String): GetZoneConfigResp

    /**
     * Writes one zone's ZoneItemConfigInfo, the type that getZoneConfigById and getAddZoneAsync
     * return.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/zones/{id}?format=json")
    fun setZoneConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ZoneItemConfigInfo): BaseResponseStatusResp

    /**
     * Capability of the wireless siren configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren/capabilities?format=json")
    fun getSirenCap(@Serial deviceId: String): SirenCapabilityResp

    /**
     * Reads every siren's configuration; writes go one siren at a time.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren?format=json")
    fun getAllSirenConfig(@Serial deviceId: String): SirenResp

    /**
     * Writes one siren's config as ConfigSirenItemInfo, the type getAddSirenAsync also returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren/{id}?format=json")
    fun setSirenConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigSirenItemInfo): BaseResponseStatusResp

    /**
     * Reads the remote control currentAdd resource; getRemoteCtrlAddAsync reads the currentAddAsyn
     * variant.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/currentAdd?format=json")
    fun getCurrentRemoteCtrl(@Serial deviceId: String): ConfigRemoteCtrlInfo

    /**
     * Writes the one remote control's config in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/{id}?format=json")
    fun setRemoteCtrlConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigRemoteCtrlInfo): BaseResponseStatusResp

    /**
     * Reads every remote control at once.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl?format=json")
    fun getAllRemoteCtrlConfig(@Serial deviceId: String): RemoteCtrlListResp

    /**
     * Deletes the remote control in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "DELETE", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/{id}?format=json")
    fun deleteRemoteCtrl(@Serial deviceId: String, @Path("id") id: Int): BaseResponseStatusResp

    /**
     * Reads the card currentAdd resource; getCardAddAsync reads the currentAddAsyn variant.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card/currentAdd?format=json")
    fun getCurrentCard(@Serial deviceId: String): ConfigCardInfo

    /**
     * Writes the one card's config in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/card/{id}?format=json")
    fun setCardConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigCardInfo): BaseResponseStatusResp

    /**
     * Reads every card; getCardById reads one.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card?format=json")
    fun getAllCard(@Serial deviceId: String): CardListResp

    /**
     * Reads one card's config by id, the same type setCardConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card/{id}?format=json")
    fun getCardById(@Serial deviceId: String, @Path("id") id: Int): ConfigCardInfo

    /**
     * Deletes the card in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "DELETE", url = "/ISAPI/SecurityCP/Configuration/card/{id}?format=json")
    fun deleteCard(@Serial deviceId: String, @Path("id") id: Int): BaseResponseStatusResp

    /**
     * Capability of the repeater configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters/capabilities?format=json")
    fun getRepeaterCap(@Serial deviceId: String): RepeaterCapabilityResp

    /**
     * Reads every repeater; setRepeaterConfig writes one.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters?format=json")
    fun getAllRepeater(@Serial deviceId: String): RepeaterResp

    /**
     * Writes one repeater's ConfigRepeaterInfo, the type getAddRepeaterAsync also returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/repeaters/{id}?format=json")
    fun setRepeaterConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigRepeaterInfo): BaseResponseStatusResp

    /**
     * Capability of the output modules.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputModules/capabilities?format=json")
    fun getOutputModCap(@Serial deviceId: String): OutputModuleCapabilityResp

    /**
     * Writes the one output module's config in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/outputModules/{id}?format=json")
    fun setOutputModConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigOutputModuleInfo): BaseResponseStatusResp

    /**
     * Reads every output module at once.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputModules?format=json")
    fun getAllOutputMod(@Serial deviceId: String): OutputModuleResp

    /**
     * Capability of the subSysTime settings.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSysTime/capabilities?format=json")
    fun getSubsysTimeCap(@Serial deviceId: String): SubSysTimeCapabilityResp

    /**
     * Reads subSysTime for all entries; writes go one id at a time.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSysTime?format=json")
    fun getSubsysTimeConfig(@Serial deviceId: String): SubSysTimeResp

    /**
     * Writes the one subSysTime entry in {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/subSysTime/{id}?format=json")
    fun setSubsysTimeConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ConfigSubSysTimeInfo): BaseResponseStatusResp

    /**
     * Capability of the output configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputs/capabilities?format=json")
    fun getOutputCap(@Serial deviceId: String): OutputCapResp

    /**
     * Capability of the remote control configuration; the mode capability is a separate call.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/capabilities?format=json")
    fun getRemoteCtrlCap(@Serial deviceId: String): RemoteCtrlCapResp

    /**
     * Capability of the zone configuration; getZoneAsyncCap reads the zone mode capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/capabilities?format=json")
    fun getZoneCap(@Serial deviceId: String): ZoneCapResp

    /**
     * Capability of the card configuration; getCardModeCap reads the card mode capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card/capabilities?format=json")
    fun getCardCap(@Serial deviceId: String): CardCapResp

    /**
     * Recover call for the zone in {id}, the counterpart of bypass.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/bypassRecover/{id}?format=json")
    fun bypassRecover(@Serial deviceId: String, @Path("id") id: Int): BaseResponseStatusResp

    /**
     * Capability of the whole SecurityCP Configuration tree.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/capabilities?format=json")
    fun getHostConfigCap(@Serial deviceId: String): HostConfigCapResp

    /**
     * Lists the users under the same /ISAPI/Security/users path that the add, update and delete
     * calls use.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/users?format=json")
    fun getUserList(@Serial deviceId: String): UserList

    /**
     * Sends exactly the same request as updateUser above.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Security/users/{id}?format=json")
    fun updateUserInfo(@Serial deviceId: String, @Path("id") id: Int, @Body req: UserInfo): ResponseStatus

    /**
     * Capability of the advanceCfg settings.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/advanceCfg/capabilities?format=json")
    fun getAdvanceConfigCap(@Serial deviceId: String): AdvanceConfigCapResp

    /**
     * Reads advanceCfg; setAdvanceConfig writes the same type back whole.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/advanceCfg?format=json")
    fun getAdvanceConfig(@Serial deviceId: String): AdvanceConfigInfo

    /**
     * Writes the whole advanceCfg block, with no {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/advanceCfg?format=json")
    fun setAdvanceConfig(@Serial deviceId: String, @Body req: AdvanceConfigInfo): BaseResponseStatusResp

    /**
     * Reads permissions for every user; getUserPermission reads one by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/UserPermission?format=json")
    fun getUserPermissionList(@Serial deviceId: String): UserPermissionListResp

    /**
     * Writes one user's UserPermission, the type getUserPermission returns; answered with
     * ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Security/UserPermission/{id}?format=json")
    fun updateUserPermission(@Serial deviceId: String, @Path("id") id: Int, @Body req: UserPermission): ResponseStatus

    /**
     * Capability of the /ISAPI/Security service.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/capabilities?format=json")
    fun getSecurityCap(@Serial deviceId: String): SecurityCapResp

    /**
     * A POST used as a read: the SubSysListReq body is the filter and SystemFaultResp is the
     * answer.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/status/systemFault?format=json")
    fun getSysFault(@Serial deviceId: String, @Body req: SubSysListReq): SystemFaultResp

    /**
     * Same SubSysListReq body as getSysFault but a PUT under /control, answered only with a
     * status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/systemFault?format=json")
    fun confirmSysFault(@Serial deviceId: String, @Body req: SubSysListReq): BaseResponseStatusResp

    /**
     * Capability of certificationStandard.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/certificationStandard/capabilities?format=json")
    fun getCertiStandardCap(@Serial deviceId: String): CertificationStandardCapResp

    /**
     * Writes certificationStandard with its own request type; this interface has no GET for the
     * setting itself.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/certificationStandard?format=json")
    fun setCertiStandard(@Serial deviceId: String, @Body req: CertificationStandardReq): BaseResponseStatusResp

    /**
     * A POST used as a read: targets go in the SubSysListReq body and arm status comes back.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/status/armStatus?format=json")
    fun getArmStatus(@Serial deviceId: String, @Body req: SubSysListReq): ArmStatusResp

    /**
     * POST on the zone status path with a ZoneCondReq filter, the paged form of getAllZoneStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/status/zones?format=json")
    fun getZoneStatusByPage(@Serial deviceId: String, @Body req: ZoneCondReq): ZoneSearchResp

    /**
     * Reads one zone's configuration, the type setZoneConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/{id}?format=json")
    fun getZoneConfigById(@Serial deviceId: String, @Path("id") id: Int): ZoneItemConfigInfo

    /**
     * A bodyless read of the notRelateZones resource.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/notRelateZones?format=json")
    fun getUnrelatedZones(@Serial deviceId: String): NotRelatedZoneResp

    /**
     * Status of every output module.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/outputModStatus?format=json")
    fun getOutputModStatus(@Serial deviceId: String): OutputModStatusResp

    /**
     * Status of every siren; getSirenById reads one by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/sirenStatus?format=json")
    fun getSirenStatus(@Serial deviceId: String): SirenStatusResp

    /**
     * Status of every repeater.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/repeaterStatus?format=json")
    fun getRepeaterStatus(@Serial deviceId: String): RepeaterStatusResp

    /**
     * A POST used as a read: OutputCondReq filters the output status returned.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/status/outputStatus?format=json")
    fun getOutputStatusByPage(@Serial deviceId: String, @Body req: OutputCondReq): OutputSearchResp

    /**
     * POST on the outputs configuration path with an OutputCondReq filter, while a GET on that
     * path returns all of it.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/Configuration/outputs?format=json")
    fun getOutputConfigByPage(@Serial deviceId: String, @Body req: OutputCondReq): OutputConfigSearchResp

    /**
     * Reads currentAddAsyn for remote controls, the asynchronous counterpart of
     * getCurrentRemoteCtrl.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/currentAddAsyn?format=json")
    fun getRemoteCtrlAddAsync(@Serial deviceId: String): ConfigRemoteCtrlInfo

    /**
     * Capability of the remote control mode setting.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/mode/capabilities?format=json")
    fun getRemoteCtrlModCap(@Serial deviceId: String): RemoteCtrlModCapResp

    /**
     * Sets the remote control mode; the zone, siren, repeater, output module, keypad and card
     * reader families have the same mode PUT and currentAddAsyn GET pair.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/mode?format=json")
    fun setRemoteCtrlMode(@Serial deviceId: String, @Body req: RemoteCtrlModReq): BaseResponseStatusResp

    /**
     * Reads every extension module's config; setExtentionConfig writes one list item.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/extensionModule?format=json")
    fun getExtentionConfig(@Serial deviceId: String): ExtentionConfigResp

    /**
     * Capability of the card mode setting.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card/mode/capabilities?format=json")
    fun getCardModeCap(@Serial deviceId: String): CardModeCapResp

    /**
     * Sets the card mode; getCardAddAsync is the matching currentAddAsyn read.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/card/mode?format=json")
    fun setCardMode(@Serial deviceId: String, @Body req: CardModReq): BaseResponseStatusResp

    /**
     * Reads the keypadAddList resource as KeypadListAddResp.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/keypadAddList?format=json")
    fun getAddKeypadList(@Serial deviceId: String): KeypadListAddResp

    /**
     * Reads currentAddAsyn for cards, the asynchronous counterpart of getCurrentCard.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/card/currentAddAsyn?format=json")
    fun getCardAddAsync(@Serial deviceId: String): ConfigCardInfo

    /**
     * Capability of the extension module configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/extensionModule/capabilities?format=json")
    fun getExtentionModuleCap(@Serial deviceId: String): ExtensionModuleCapResp

    /**
     * Writes one extension module, sending a single ExtentionListItem of the kind
     * getExtentionConfig returns in its list.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/extensionModule/{id}?format=json")
    fun setExtentionConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ExtentionConfigResp.ExtentionListItem): BaseResponseStatusResp

    /**
     * Sets the register mode; getRegisterModeCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/registerMode?format=json")
    fun setRegisterMode(@Serial deviceId: String, @Body req: RegisterModeReq): BaseResponseStatusResp

    /**
     * Reads every subSys entry; setSubsystemConfig writes one by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSys?format=json")
    fun getSubsysConfig(@Serial deviceId: String): SubsysConfigResp

    /**
     * Capability of the keypad configuration; getKeypadAsyncCap reads the keypad mode capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/keypad/capabilities?format=json")
    fun getKeypadCap(@Serial deviceId: String): KeypadCapResp

    /**
     * Controls the siren in {id} with a CtrlSirenReq; testWirelessSiren uses a /test subpath and
     * its own body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/siren/{id}?format=json")
    fun ctrlSiren(@Serial deviceId: String, @Path("id") id: Int, @Body req: CtrlSirenReq): BaseResponseStatusResp

    /**
     * Capability of the deviceTime settings, read apart from the get/set pair.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/deviceTime/capabilities?format=json")
    fun getDeviceTimeCap(@Serial deviceId: String): DeviceTimeCapResp

    /**
     * Reads deviceTime; setDeviceTime sends the same DeviceTimeInfo type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/deviceTime?format=json")
    fun getDeviceTime(@Serial deviceId: String): DeviceTimeInfo

    /**
     * Writes the deviceTime block with no {id}, so one DeviceTimeInfo body carries every time.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/deviceTime?format=json")
    fun setDeviceTime(@Serial deviceId: String, @Body req: DeviceTimeInfo): BaseResponseStatusResp

    /**
     * Capability of systemManage.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemManage/capabilities?format=json")
    fun getSystemManageCap(@Serial deviceId: String): SystemManageCapResp

    /**
     * Writes systemManage. It comes before its GET here, but both use the SystemManageInfo type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/systemManage?format=json")
    fun setSystemManage(@Serial deviceId: String, @Body req: SystemManageInfo): BaseResponseStatusResp

    /**
     * Reads systemManage as the SystemManageInfo that setSystemManage writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/systemManage?format=json")
    fun getSystemManage(@Serial deviceId: String): SystemManageInfo

    /**
     * Capability of the card reader configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/cardReader/capabilities?format=json")
    fun getCardReaderCap(@Serial deviceId: String): CardReaderCapResp

    /**
     * Writes one card reader's CardReaderInfo, the type getCurrentCardReaderAsync also returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/cardReader/{id}?format=json")
    fun setCardReaderConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: CardReaderInfo): BaseResponseStatusResp

    /**
     * Reads every card reader at once.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/cardReader?format=json")
    fun getAllCardReaderConfig(@Serial deviceId: String): AllCardReaderResp

    /**
     * Writes one keypad's KeypadInfo, the type getAddKeypadAsync also returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/keypad/{id}?format=json")
    fun setKeypadConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: KeypadInfo): BaseResponseStatusResp

    /**
     * Reads every keypad at once.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/keypad?format=json")
    fun getAllKeypadConfig(@Serial deviceId: String): AllKeypadResp

    /**
     * Capability of the registerMode setting that setRegisterMode writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/registerMode/capabilities?format=json")
    fun getRegisterModeCap(@Serial deviceId: String): RegisterModeCapResp

    /**
     * Status of every card reader.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/cardReaderStatus?format=json")
    fun getCardReaderStatus(@Serial deviceId: String): CardReaderStatusResp

    /**
     * Status of every keypad.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/keypadStatus?format=json")
    fun getKeypadStatus(@Serial deviceId: String): KeypadStatusResp

    /**
     * Status of every extension module.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/extensionModuleStatus?format=json")
    fun getExtensionStatus(@Serial deviceId: String): ExtensionStatusResp

    /**
     * A POST used as a read: AlarmHostStatusCondInfo filters what comes back, and
     * getAlarmHostStatusCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/SecurityCP/status/alarmHostStatus?format=json")
    fun getExternalDeviceStatus(@Serial deviceId: String, @Body req: AlarmHostStatusCondInfo): AlarmHostStatusResp

    /**
     * Writes paceTest with a PaceTestReq. getPaceTest reads the same path, and getPaceTestResult
     * reads results under /status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/paceTest?format=json")
    fun setPaceTest(@Serial deviceId: String, @Body req: PaceTestReq): BaseResponseStatusResp

    /**
     * Reads the paceTest control resource, the same path setPaceTest writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/control/paceTest?format=json")
    fun getPaceTest(@Serial deviceId: String): PaceTestResp

    /**
     * Reads paceTest results from /status rather than /control.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/paceTestResult?format=json")
    fun getPaceTestResult(@Serial deviceId: String): PaceTestResultResp

    /**
     * Capability of the alarmHostStatus filter that getExternalDeviceStatus sends.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/alarmHostStatus/capabilities?format=json")
    fun getAlarmHostStatusCap(@Serial deviceId: String): AlarmHostStatusCondCapResp

    /**
     * Capability of the ARC configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/ARC/capabilities?format=json")
    fun getArcCap(@Serial deviceId: String): ArcConfigCapResp

    /**
     * Reads every ARC entry; getArcConfig reads one.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/ARC?format=json")
    fun getAllArcConfigList(@Serial deviceId: String): ArcConfigListResp

    /**
     * Reads one ARC entry as the nested ArcConfigResp type of the list response.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/ARC/{id}?format=json")
    fun getArcConfig(@Serial deviceId: String, @Path("id") id: Int): ArcConfigListResp.ArcConfigResp

    /**
     * Writes one ARC entry with the same nested ArcConfigResp type getArcConfig returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/ARC/{id}?format=json")
    fun setArcConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: ArcConfigListResp.ArcConfigResp): BaseResponseStatusResp

    /**
     * Capability of pircam. Each detector family below repeats this pattern: a capability, a read
     * by id and a write by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/pircam/capabilities?format=json")
    fun getPircamCap(@Serial deviceId: String): PircamCapResp

    /**
     * Reads one pircam's config by id; the same PircamItemResp is the write body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/pircam/{id}?format=json")
    fun getPircamItemConfig(@Serial deviceId: String, @Path("id") id: Int): PircamItemResp

    /**
     * The body type is the read type, so a pircam object that was read can be edited and sent
     * back.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/pircam/{id}?format=json")
    fun setPircamItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: PircamItemResp): BaseResponseStatusResp

    /**
     * Capability of the panicButton configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/panicButton/capabilities?format=json")
    fun getPanicButtonCap(@Serial deviceId: String): PanicButtonCapResp

    /**
     * Reads one panicButton's config by id, the type the write below sends.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/panicButton/{id}?format=json")
    fun getPanicButtonItemConfig(@Serial deviceId: String, @Path("id") id: Int): PanicButtonItemResp

    /**
     * Writes the one panicButton in {id} with the PanicButtonItemResp read above.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/panicButton/{id}?format=json")
    fun setPanicButtonItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: PanicButtonItemResp): BaseResponseStatusResp

    /**
     * Capability of the magneticContact configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/magneticContact/capabilities?format=json")
    fun getMagneticContactCap(@Serial deviceId: String): MagneticContactCapResp

    /**
     * Reads one magneticContact's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/magneticContact/{id}?format=json")
    fun getMagneticContactItemConfig(@Serial deviceId: String, @Path("id") id: Int): MagneticContactItemResp

    /**
     * Writes the one magneticContact in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/magneticContact/{id}?format=json")
    fun setMagneticContactItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: MagneticContactItemResp): BaseResponseStatusResp

    /**
     * Capability of slimMagneticContact, a resource separate from magneticContact.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/slimMagneticContact/capabilities?format=json")
    fun getSlimMagneticContactCap(@Serial deviceId: String): SlimMagneticContactCapResp

    /**
     * Reads one slimMagneticContact's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/slimMagneticContact/{id}?format=json")
    fun getSlimMagneticContactItemConfig(@Serial deviceId: String, @Path("id") id: Int): SlimMagneticContactItemResp

    /**
     * Writes the one slimMagneticContact in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/slimMagneticContact/{id}?format=json")
    fun setSlimMagneticContactItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: SlimMagneticContactItemResp): BaseResponseStatusResp

    /**
     * Capability of the passiveInfraredDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/passiveInfraredDetector/capabilities?format=json")
    fun getPassiveInfraredDetectorCap(@Serial deviceId: String): PassiveInfraredDetectorCapResp

    /**
     * Reads one passiveInfraredDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/passiveInfraredDetector/{id}?format=json")
    fun getPassiveInfraredDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int): PassiveInfraredDetectorItemResp

    /**
     * Writes the one passiveInfraredDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/passiveInfraredDetector/{id}?format=json")
    fun setPassiveInfraredDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: PassiveInfraredDetectorItemResp): BaseResponseStatusResp

    /**
     * Capability of the curtainInfraredDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/curtainInfraredDetector/capabilities?format=json")
    fun getCurtainInfraredDetectorCap(@Serial deviceId: String): CurtainInfraredDetectorCapResp

    /**
     * Reads one curtainInfraredDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/curtainInfraredDetector/{id}?format=json")
    fun getCurtainInfraredDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int): CurtainInfraredDetectorItemResp

    /**
     * Writes the one curtainInfraredDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/curtainInfraredDetector/{id}?format=json")
    fun setCurtainInfraredDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: CurtainInfraredDetectorItemResp): BaseResponseStatusResp

    /**
     * Capability of the indoorDualTechnologyDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/indoorDualTechnologyDetector/capabilities?format=json")
    fun getIndoorDualTechnologyDetectorCap(@Serial deviceId: String): IndoorDualTechnologyDetectorCapResp

    /**
     * Reads one indoorDualTechnologyDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/indoorDualTechnologyDetector/{id}?format=json")
    fun getIndoorDualTechnologyDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int): IndoorDualTechnologyDetectorItemResp

    /**
     * Writes the one indoorDualTechnologyDetector in {id} with the same item type the read
     * returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/indoorDualTechnologyDetector/{id}?format=json")
    fun setIndoorDualTechnologyDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: IndoorDualTechnologyDetectorItemResp): BaseResponseStatusResp

    /**
     * Capability of glassBreakDetector, separate from the wirelessGlassBreakDetector resource
     * further down.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/glassBreakDetector/capabilities?format=json")
    fun getGlassBreakDetectorCap(@Serial deviceId: String): GlassBreakDetectorCapResp

    /**
     * Reads one glassBreakDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/glassBreakDetector/{id}?format=json")
    fun getGlassBreakDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int): GlassBreakDetectorItemResp

    /**
     * Writes the one glassBreakDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/glassBreakDetector/{id}?format=json")
    fun setGlassBreakDetectorItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: GlassBreakDetectorItemResp): BaseResponseStatusResp

    /**
     * Sets the zones mode; getAddZoneAsync is the matching currentAddAsyn read and getZoneAsyncCap
     * its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/zones/mode?format=json")
    fun setZoneMode(@Serial deviceId: String, @Body req: ZoneModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for zones as a ZoneItemConfigInfo, the type setZoneConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/currentAddAsyn?format=json")
    fun getAddZoneAsync(@Serial deviceId: String): ZoneItemConfigInfo

    /**
     * Sets the wireless siren mode; getSirenAsyncCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren/mode?format=json")
    fun setSirenMode(@Serial deviceId: String, @Body req: SirenModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for sirens as the ConfigSirenItemInfo that setSirenConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren/currentAddAsyn?format=json")
    fun getAddSirenAsync(@Serial deviceId: String): ConfigSirenItemInfo

    /**
     * Sets the repeaters mode; getRepeaterAsyncCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/repeaters/mode?format=json")
    fun setRepeaterMode(@Serial deviceId: String, @Body req: RepeaterModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for repeaters as the ConfigRepeaterInfo that setRepeaterConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters/currentAddAsyn?format=json")
    fun getAddRepeaterAsync(@Serial deviceId: String): ConfigRepeaterInfo

    /**
     * Sets the output modules mode; getOutputModuleAsyncCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/outputModules/mode?format=json")
    fun setOutputModuleMode(@Serial deviceId: String, @Body req: OutputModuleModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for output modules as the ConfigOutputModuleInfo that
     * setOutputModConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputModules/currentAddAsyn?format=json")
    fun getAddOutputModuleAsync(@Serial deviceId: String): ConfigOutputModuleInfo

    /**
     * Sets the keypad mode; getKeypadAsyncCap reads its capability.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/keypad/mode?format=json")
    fun setKeypadMode(@Serial deviceId: String, @Body req: KeypadModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for keypads as the KeypadInfo that setKeypadConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/keypad/currentAddAsyn?format=json")
    fun getAddKeypadAsync(@Serial deviceId: String): KeypadInfo

    /**
     * Capability for the one user in {id}, unlike the admin and operator permission caps, which go
     * by level.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/users/{id}/capabilities?format=json")
    fun getUserCapById(@Serial deviceId: String, @Path("id") id: Int): UserCap

    /**
     * POST to the CloudUserManage users; unlike addUser it answers only with a status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/Security/CloudUserManage/users?format=json")
    fun cloudUserAdd(@Serial deviceId: String, @Body req: CloudUserManageReq): BaseResponseStatusResp

    /**
     * Reads one remote control by id as ConfigRemoteCtrlInfo, the type setRemoteCtrlConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/remoteCtrl/{id}?format=json")
    fun getRemoteCtrlInfoById(@Serial deviceId: String, @Path("id") id: Int): ConfigRemoteCtrlInfo

    /**
     * Reads one cloud user. The Kotlin parameter is userId, but the path placeholder it fills is
     * still id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/CloudUserManage/users/{id}?format=json")
    fun getCloudUser(@Serial deviceId: String, @Path("id") userId: Int): CloudUserManageResp

    /**
     * Writes one cloud user with the same CloudUserManageReq type that cloudUserAdd sends.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Security/CloudUserManage/users/{id}?format=json")
    fun setCloudUser(@Serial deviceId: String, @Path("id") userId: Int, @Body req: CloudUserManageReq): BaseResponseStatusResp

    /**
     * Deletes one cloud user by path id; the overload below deletes through a body instead.
     */
    @Throws(Exception::class)
    @Endpoint(method = "DELETE", url = "/ISAPI/Security/CloudUserManage/users/{id}?format=json")
    fun deleteCloudUser(@Serial deviceId: String, @Path("id") userId: Int): BaseResponseStatusResp

    /**
     * Batch form: a PUT to patchDelete with a DeleteCloudUserReq body, overloading the single
     * delete.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/Security/CloudUserManage/users/patchDelete?format=json")
    fun deleteCloudUser(@Serial deviceId: String, @Body req: DeleteCloudUserReq): BaseResponseStatusResp

    /**
     * Mode capability for zones, the counterpart of setZoneMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/mode/capabilities?format=json")
    fun getZoneAsyncCap(@Serial deviceId: String): ZoneModCapResp

    /**
     * Mode capability for keypads, the counterpart of setKeypadMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/keypad/mode/capabilities?format=json")
    fun getKeypadAsyncCap(@Serial deviceId: String): KeypadModCapResp

    /**
     * Mode capability for output modules, the counterpart of setOutputModuleMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/outputModules/mode/capabilities?format=json")
    fun getOutputModuleAsyncCap(@Serial deviceId: String): OutputModuleModCapResp

    /**
     * Mode capability for repeaters, the counterpart of setRepeaterMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters/mode/capabilities?format=json")
    fun getRepeaterAsyncCap(@Serial deviceId: String): RepeaterModCapResp

    /**
     * Mode capability for wireless sirens, the counterpart of setSirenMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSiren/mode/capabilities?format=json")
    fun getSirenAsyncCap(@Serial deviceId: String): SirenModeCapResp

    /**
     * Capability of the common exDevice settings.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/exDevice/capabilities?format=json")
    fun getExDeviceCommonCfgCap(@Serial deviceId: String): ExDeviceCommonCapResp

    /**
     * Reads the common exDevice settings; the same type is written back whole.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/exDevice?format=json")
    fun getExDeviceCommonCfg(@Serial deviceId: String): ExDeviceCommonResp

    /**
     * Writes the whole exDevice block, with no {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/exDevice?format=json")
    fun setExDeviceCommonCfg(@Serial deviceId: String, @Body req: ExDeviceCommonResp): BaseResponseStatusResp

    /**
     * A GET under eventRecord for one channel's picturePush, answered only with a ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/{id}/picturePush?format=json")
    fun getPictureDevicePush(@Serial deviceId: String, @Path("id") id: Int): ResponseStatus

    /**
     * Capability of /ISAPI/System.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/capabilities?format=json")
    fun getDeviceCap(@Serial deviceId: String): DeviceCap

    /**
     * Time capability, parsed into the same Time type as the time settings themselves.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/time/capabilities?format=json")
    fun getTimeCapabilities(@Serial deviceId: String): Time

    /**
     * Reads the time settings as Time, which is also the body of setTime.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/System/time?format=json")
    fun getTime(@Serial deviceId: String): Time

    /**
     * Writes a whole Time object back, answered with ResponseStatus.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/time?format=json")
    fun setTime(@Serial deviceId: String, @Body time: Time): ResponseStatus

    /**
     * The body is a nullable String rather than a bean.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/time/timeZone?format=json")
    fun setTimeZone(@Serial deviceId: String, @Body timeZone: String?): ResponseStatus

    /**
     * Capability of cloud user management.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/CloudUserManage/users/capabilities?format=json")
    fun getCloudUserManageCap(@Serial deviceId: String): CloudUserManageCapResp

    /**
     * Reads all cloud users; getUsersByType and getCloudUserByPage read filtered forms.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/Security/CloudUserManage/users?format=json")
    fun getCloudUserManageList(@Serial deviceId: String): CloudUserManageListResp

    /**
     * Test call for the siren in {id}, on a /test subpath and with a body separate from ctrlSiren.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/siren/{id}/test?format=json")
    fun testWirelessSiren(@Serial deviceId: String, @Path("id") id: Int, @Body req: TestSirenCtrlReq): BaseResponseStatusResp

    /**
     * A POST used as a read: GetUsersByTypeReq filters, and the answer has the same list type as
     * getCloudUserManageList.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/Security/CloudUserManage/users/byType?format=json")
    fun getUsersByType(@Serial deviceId: String, @Body req: GetUsersByTypeReq): CloudUserManageListResp

    /**
     * Detection PUT for the zone in {id}, answered with DetectionResp; getZoneDetectionProgress
     * reads its progress.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/zones/{id}/detection?format=json")
    fun testZoneDetection(@Serial deviceId: String, @Path("id") zoneId: Int, @Body req: DetectionZoneReq): DetectionResp

    /**
     * Stop form of the zone detection call, with the same DetectionZoneReq body type.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/zones/{id}/detection/stop?format=json")
    fun testZoneDetectionStop(@Serial deviceId: String, @Path("id") zoneId: Int, @Body req: DetectionZoneReq): BaseResponseStatusResp

    /**
     * Zone detection capability; unlike most capability paths, this one takes the zone id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/control/zones/{id}/detection/capabilities?format=json")
    fun getTestZoneDetectionCap(@Serial deviceId: String, @Path("id") zoneId: Int): DetectionCapResp

    /**
     * Start of signal strength detection; the DetectionResp answer type is shared with zone
     * detection.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/signalStrengthDetection/start?format=json")
    fun startSignalStrengthDetection(@Serial deviceId: String, @Body req: DetectionSignalStrengthModeReq): DetectionResp

    /**
     * Stop counterpart, with the same body and answer types as the start call.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/signalStrengthDetection/stop?format=json")
    fun stopSignalStrengthDetection(@Serial deviceId: String, @Body req: DetectionSignalStrengthModeReq): DetectionResp

    /**
     * Reads signal strength detection results from /status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/signalStrengthDetection?format=json")
    fun getSignalStrength(@Serial deviceId: String): SignalStrengthResp

    /**
     * Mode capability for card readers, the counterpart of setCardReaderMode.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/cardReader/mode/capabilities?format=json")
    fun getCardReaderModeCap(@Serial deviceId: String): CardReaderModeCapResp

    /**
     * Sets the card reader mode; getCurrentCardReaderAsync is the matching currentAddAsyn read.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/cardReader/mode?format=json")
    fun setCardReaderMode(@Serial deviceId: String, @Body req: CardReaderModReq): BaseResponseStatusResp

    /**
     * Reads currentAddAsyn for card readers as the CardReaderInfo that setCardReaderConfig writes.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/cardReader/currentAddAsyn?format=json")
    fun getCurrentCardReaderAsync(@Serial deviceId: String): CardReaderInfo

    /**
     * A POST used as a lookup: GetUserPermissionReq carries the user name, unlike the id-based
     * getUserPermission.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/Security/UserPermission/byUserName?format=json")
    fun getUserPermissionByName(@Serial deviceId: String, @Body req: GetUserPermissionReq): UserPermissionResp

    /**
     * Body form of arming with an ArmReq, beside armSubSys's path and query form.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/arm?format=json")
    fun arm(@Serial deviceId: String, @Body req: ArmReq): BaseResponseStatusResp

    /**
     * Disarm with a SubSysListReq body, the batch form beside disarmSubsys.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/disarm?format=json")
    fun disarm(@Serial deviceId: String, @Body req: SubSysListReq): BaseResponseStatusResp

    /**
     * Capability of sendARC.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/sendARC/capabilities?format=json")
    fun getSendArcCap(@Serial deviceId: String): SendARCCapResp

    /**
     * Reads every sendARC entry; setSendArc writes one list item.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/sendARC?format=json")
    fun getSendArcList(@Serial deviceId: String): SendArcListResp

    /**
     * Reads one sendARC entry as SendArcResp, a different type from the list item that setSendArc
     * sends.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/sendARC/{id}?format=json")
    fun getSendArc(@Serial deviceId: String, @Path("id") id: Int): SendArcResp

    /**
     * The path lacks format=json, so format is passed as a URL parameter. The body is a
     * SendArcListItem of the kind getSendArcList returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/sendARC/{id}")
    fun setSendArc(@Serial deviceId: String, @Path("id") id: Int, @Query("format") format: String, @Body req: SendArcListResp.SendArcListItem): BaseResponseStatusResp

    /**
     * Capability of sendCloud.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/sendCloud/capabilities?format=json")
    fun getSendCloudCap(@Serial deviceId: String): SendCloudCapResp

    /**
     * Reads sendCloud; SendCloudResp is also the write body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/sendCloud?format=json")
    fun getSendCloud(@Serial deviceId: String): SendCloudResp

    /**
     * Writes the whole sendCloud block, with no {id}.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/sendCloud?format=json")
    fun setSendCloud(@Serial deviceId: String, @Body req: SendCloudResp): BaseResponseStatusResp

    /**
     * A control PUT whose FindMeResp answer carries its result rather than a plain status.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/findMe?format=json")
    fun findMeTest(@Serial deviceId: String, @Body req: FindMeReq): FindMeResp

    /**
     * A control PUT for oneKeyAlarm with its own request body.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/oneKeyAlarm?format=json")
    fun oneKeyAlarm(@Serial deviceId: String, @Body req: OneKeyAlarmReq): BaseResponseStatusResp

    /**
     * Capability of the magnetShockDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/magnetShockDetector/capabilities?format=json")
    fun getMagnetShockCap(@Serial deviceId: String): MagnetShockCapResp

    /**
     * Reads one magnetShockDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/magnetShockDetector/{id}?format=json")
    fun getMagnetShockItemConfig(@Serial deviceId: String, @Path("id") id: Int): MagnetShockItemResp

    /**
     * Writes the one magnetShockDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/magnetShockDetector/{id}?format=json")
    fun setMagnetShockItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: MagnetShockItemResp): BaseResponseStatusResp

    /**
     * Capability of the waterLeakDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/waterLeakDetector/capabilities?format=json")
    fun getWaterLeakCap(@Serial deviceId: String): WaterLeakCapResp

    /**
     * Reads one waterLeakDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/waterLeakDetector/{id}?format=json")
    fun getWaterLeakItemConfig(@Serial deviceId: String, @Path("id") id: Int): WaterLeakItemResp

    /**
     * Writes the one waterLeakDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/waterLeakDetector/{id}?format=json")
    fun setWaterLeakItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: WaterLeakItemResp): BaseResponseStatusResp

    /**
     * Capability of the wirelessSmokeDetector configuration.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSmokeDetector/capabilities?format=json")
    fun getWirelessSmokeCap(@Serial deviceId: String): WirelessSmokeCapResp

    /**
     * Reads one wirelessSmokeDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessSmokeDetector/{id}?format=json")
    fun getWirelessSmokeItemConfig(@Serial deviceId: String, @Path("id") id: Int): WirelessSmokeItemResp

    /**
     * Writes the one wirelessSmokeDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/wirelessSmokeDetector/{id}?format=json")
    fun setWirelessSmokeItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: WirelessSmokeItemResp): BaseResponseStatusResp

    /**
     * Capability of wirelessGlassBreakDetector, separate from glassBreakDetector above.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessGlassBreakDetector/capabilities?format=json")
    fun getWirelessGlassBreakCap(@Serial deviceId: String): WirelessGlassBreakCapResp

    /**
     * Reads one wirelessGlassBreakDetector's config by id.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/wirelessGlassBreakDetector/{id}?format=json")
    fun getWirelessGlassBreakItemConfig(@Serial deviceId: String, @Path("id") id: Int): WirelessGlassBreakItemResp

    /**
     * Writes the one wirelessGlassBreakDetector in {id} with the same item type the read returns.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/wirelessGlassBreakDetector/{id}?format=json")
    fun setWirelessGlassBreakItemConfig(@Serial deviceId: String, @Path("id") id: Int, @Body req: WirelessGlassBreakItemResp): BaseResponseStatusResp

    /**
     * A POST search with CloudUserManageCondReq, answered with a list type different from
     * getCloudUserManageList.
     */
    @Throws(Exception::class)
    @Endpoint(method = "POST", url = "/ISAPI/Security/CloudUserManage/users/search?format=json")
    fun getCloudUserByPage(@Serial deviceId: String, @Body req: CloudUserManageCondReq): CloudUserManageListCondResp

    /**
     * Status of one zone by id, from the same path root that getAllZoneStatus reads whole.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/zones/{id}?format=json")
    fun getZoneStatusById(@Serial deviceId: String, @Path("id") id: Int): ZoneStatusInfoResp

    /**
     * Status of one siren by id, from the same sirenStatus path that getSirenStatus reads whole.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/sirenStatus/{id}?format=json")
    fun getSirenById(@Serial deviceId: String, @Path("id") id: Int): SirenStatusInfoResp

    /**
     * Capability of repeater matching.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters/match/capabilities?format=json")
    fun getRepeatersMatchCap(@Serial deviceId: String): RepeatersMatchCapResp

    /**
     * A PUT that answers with a result object rather than a status; getRepeatersMatchProgress
     * reads the progress.
     */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/repeaters/match?format=json")
    fun operateRepeatersMatch(@Serial deviceId: String, @Body req: RepeatersMatchReq): RepeatersMatchResultResp

    /**
     * Reads the repeater matching progress.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/repeaters/match/progress?format=json")
    fun getRepeatersMatchProgress(@Serial deviceId: String): RepeatersMatchProgressResp

    /**
     * Reads detection progress for the zone in {id}, the follow-up to testZoneDetection.
     */
    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/control/zones/{id}/detection/progress?format=json")
    fun getZoneDetectionProgress(@Serial deviceId: String, @Path("id") id: Int): DetectionProgressResp
}
