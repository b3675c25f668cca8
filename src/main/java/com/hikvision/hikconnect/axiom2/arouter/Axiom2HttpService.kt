package com.hikvision.hikconnect.axiom2.arouter

import com.alibaba.android.arouter.facade.template.IProvider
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

/**
 * Service interface registered through ARouter's IProvider, so callers get an implementation from
 * the router rather than constructing one. Every call takes the target device id first and returns
 * an RxJava Observable, so no request work is tied to the calling thread by this interface;
 * threading and error handling are left to the subscriber. Identifiers are Int for zones,
 * peripherals and channels, but String for subsystems in armSubSys, disarmSubsys and clearAlarm,
 * so the two id kinds are not interchangeable.
 */
interface Axiom2HttpService : IProvider {

    /**
     * Get the number information of all zones of the device
     */
    fun getAllZoneStatus(deviceId: String): Observable<ZoneResp>

    /**
     * Get device capability set
     */
    fun getDeviceCap(deviceId: String): Observable<DeviceCap>

    /**
     * Get the capability set of front - end peripherals and zones
     */
    fun getSecurityCap(deviceId: String): Observable<SecurityCapResp>

    /**
     * Arm
     */
    fun arm(deviceId: String, req: ArmReq): Observable<BaseResponseStatusResp>

    /**
     * Arm the specified subsystem in the given way
     */
    fun armSubSys(deviceId: String, id: String, ways: String): Observable<BaseResponseStatusResp>

    /**
     * Zone bypass
     */
    fun bypass(deviceId: String, id: Int): Observable<BaseResponseStatusResp>

    /**
     * Zone bypass recovery
     */
    fun bypassRecover(deviceId: String, id: Int): Observable<BaseResponseStatusResp>

    /**
     * Get zone status by page with filter conditions
     */
    fun getZoneStatusByPage(deviceId: String, req: ZoneCondReq): Observable<ZoneSearchResp>

    /**
     * Get zone settings
     */
    fun getAllZoneConfig(deviceId: String): Observable<GetZoneConfigResp>

    /**
     * Get zone capabilities
     */
    fun getZoneCap(deviceId: String): Observable<ZoneCapResp>

    /**
     * Get the settings of the specified zone
     */
    fun getZoneConfigById(deviceId: String, id: Int): Observable<ZoneItemConfigInfo>

    /**
     * Zone setting settings
     */
    fun setZoneConfig(deviceId: String, id: Int, req: ZoneItemConfigInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the zone being added
     */
    fun getAddZoneAsync(deviceId: String): Observable<ZoneItemConfigInfo>

    /**
     * Pair zones
     */
    fun setZoneMode(deviceId: String, req: ZoneModReq): Observable<BaseResponseStatusResp>

    /**
     * Get the status of the specified zone
     */
    fun getZoneStatusById(deviceId: String, id: Int): Observable<ZoneStatusInfoResp>

    /**
     * Get the time capability of the security control panel
     */
    fun getSubsysTimeCap(deviceId: String): Observable<SubSysTimeCapabilityResp>

    /**
     * Get the access status information of all extended devices on the host
     */
    fun getAllExtDevStatus(deviceId: String): Observable<ExDevStatusResp>

    /**
     * Get the (time) configuration information of the control panels or public partition of the host
     */
    fun getSubsysTimeConfig(deviceId: String): Observable<SubSysTimeResp>

    /**
     * Set (time) configuration information for the specified system control panel or public partition of the host
     */
    fun setSubsysTimeConfig(deviceId: String, id: Int, req: ConfigSubSysTimeInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the basic configuration capabilities of the host issuer
     */
    fun getSystemManageCap(deviceId: String): Observable<SystemManageCapResp>

    /**
     * Get networking mode for alarm hosts
     */
    fun getCommunication(deviceId: String): Observable<CommunicationResp>

    /**
     * Get network capabilities
     */
    fun getNetworkCap(deviceId: String): Observable<NetworkCapResp>

    /**
     * Get device time
     */
    fun getTime(deviceId: String): Observable<Time>

    /**
     * Get the capability set of time parameters
     */
    fun getTimeCapabilities(deviceId: String): Observable<Time>

    /**
     * Set device time
     */
    fun setTime(deviceId: String, time: Time): Observable<ResponseStatus>

    /**
     * Get host and daylight saving time parameter settings
     */
    fun getDeviceTime(deviceId: String): Observable<DeviceTimeInfo>

    /**
     * Set host and daylight saving time parameter settings
     */
    fun setDeviceTime(deviceId: String, req: DeviceTimeInfo): Observable<BaseResponseStatusResp>

    /**
     * Get host time parameter capabilities
     */
    fun getDeviceTimeCap(deviceId: String): Observable<DeviceTimeCapResp>

    /**
     * Get the basic configuration information of the host issuing notice
     */
    fun getSystemManage(deviceId: String): Observable<SystemManageInfo>

    /**
     * Set the basic configuration parameters of the host issuer
     */
    fun setSystemManage(deviceId: String, req: SystemManageInfo): Observable<BaseResponseStatusResp>

    /**
     * Get device information
     */
    fun getDeviceInfo(deviceId: String): Observable<DeviceInfo>

    /**
     * Set device information
     */
    fun setDeviceInfo(deviceId: String, req: DeviceInfo): Observable<ResponseStatus>

    /**
     * Set the time zone
     */
    fun setTimeZone(deviceId: String, timeZone: String): Observable<ResponseStatus>

    /**
     * The host issues the query of cloud capabilities
     */
    fun getSendCloudCap(deviceId: String): Observable<SendCloudCapResp>

    /**
     * Get cloud upload information
     */
    fun getSendCloud(deviceId: String): Observable<SendCloudResp>

    /**
     * Set the relevant information parameters of the host cloud
     */
    fun setSendCloud(deviceId: String, req: SendCloudResp): Observable<BaseResponseStatusResp>

    /**
     * Configuration information to obtain common equipment by host issuer
     */
    fun getExDeviceCommonCfg(deviceId: String): Observable<ExDeviceCommonResp>

    /**
     * Configure information capabilities for the issuer to obtain common equipment
     */
    fun getExDeviceCommonCfgCap(deviceId: String): Observable<ExDeviceCommonCapResp>

    /**
     * Configure settings for issuers to obtain common equipment
     */
    fun setExDeviceCommonCfg(deviceId: String, req: ExDeviceCommonResp): Observable<BaseResponseStatusResp>

    /**
     * Get alarm host status query capabilities
     */
    fun getAlarmHostStatusCap(deviceId: String): Observable<AlarmHostStatusCondCapResp>

    /**
     * Alarm host status inquiry
     */
    fun getExternalDeviceStatus(deviceId: String, req: AlarmHostStatusCondInfo): Observable<AlarmHostStatusResp>

    /**
     * Get alarm host capabilities
     */
    fun getAlarmHostCap(deviceId: String): Observable<AlarmHostCap>

    /**
     * Alarm host reboot
     */
    fun reboot(deviceId: String): Observable<ResponseStatus>

    /**
     * Get cloud user information by item
     */
    fun getCloudUserByPage(deviceId: String, req: CloudUserManageCondReq): Observable<CloudUserManageListCondResp>

    /**
     * Get all cloud user information
     */
    fun getCloudUserManageList(deviceId: String): Observable<CloudUserManageListResp>

    /**
     * Get cloud user capabilities
     */
    fun getCloudUserManageCap(deviceId: String): Observable<CloudUserManageCapResp>

    /**
     * Get information about a specific cloud user based on their id
     */
    fun getCloudUser(deviceId: String, userId: Int): Observable<CloudUserManageResp>

    /**
     * Set information for a specific cloud user based on their id
     */
    fun setCloudUser(deviceId: String, userId: Int, req: CloudUserManageReq): Observable<BaseResponseStatusResp>

    /**
     * Add a cloud user
     */
    fun cloudUserAdd(deviceId: String, req: CloudUserManageReq): Observable<BaseResponseStatusResp>

    /**
     * Delete a cloud user based on their id
     */
    fun deleteCloudUser(deviceId: String, userId: Int): Observable<BaseResponseStatusResp>

    /**
     * Delete cloud users
     */
    fun deleteCloudUser(deviceId: String, req: DeleteCloudUserReq): Observable<BaseResponseStatusResp>

    /**
     * Get the current administrator user permission capability set of the alarm host
     */
    fun getAdminUserPermissionCap(deviceId: String): Observable<UserPermissionCapResp>

    /**
     * Get the current operator user permission capability set of the alarm host
     */
    fun getOperatorUserPermissionCap(deviceId: String): Observable<UserPermissionCapResp>

    /**
     * Obtain the authority configuration of the corresponding channel control of alarm host users according to the user name
     */
    fun getUserPermissionByName(deviceId: String, req: GetUserPermissionReq): Observable<UserPermissionResp>

    /**
     * The host issuer provides channel control rights configuration information for all users
     */
    fun getUserPermissionList(deviceId: String): Observable<UserPermissionListResp>

    /**
     * Obtain the authority configuration information of the corresponding channel control of alarm host users according to their user ID
     */
    fun getUserPermission(deviceId: String, id: Int): Observable<UserPermission>

    /**
     * Set the authority configuration information of the corresponding channel control of the alarm host user according to their user ID
     */
    fun updateUserPermission(deviceId: String, id: Int, req: UserPermission): Observable<ResponseStatus>

    /**
     * Batch obtain all user lists
     */
    fun getUserList(deviceId: String): Observable<UserList>

    /**
     * Delete user information based on ID
     */
    fun deleteUser(deviceId: String, id: Int): Observable<ResponseStatus>

    /**
     * Check the current user
     */
    fun userCheck(deviceId: String): Observable<UserCheckResponse>

    /**
     * Get user capabilities based on id
     */
    fun getUserCapById(deviceId: String, id: Int): Observable<UserCap>

    /**
     * Update user information based on id
     */
    fun updateUser(deviceId: String, id: Int, userInfo: UserInfo): Observable<ResponseStatus>

    /**
     * Get users by type
     */
    fun getUsersByType(deviceId: String, req: GetUsersByTypeReq): Observable<CloudUserManageListResp>

    /**
     * Update user information
     */
    fun updateUserInfo(deviceId: String, id: Int, req: UserInfo): Observable<ResponseStatus>

    /**
     * Add new user information
     */
    fun addUser(deviceId: String, req: UserInfo): Observable<UserInfo>

    /**
     * Get source capabilities
     */
    fun getSourceCap(deviceId: String, req: SourceDescriptorReq): Observable<SourceCapabilityResp>

    /**
     * Get battery status
     */
    fun getBattery(deviceId: String): Observable<BatteryStatusResp>

    /**
     * Obtain digital channel capability set and source information
     */
    fun getIPCCap(deviceId: String): Observable<RacmCap>

    /**
     * Receive status information of all digital input channels
     */
    fun getInputChannelStatusList(deviceId: String): Observable<InputProxyChannelStatusList>

    /**
     * Obtain the capability set of all digital input channels
     */
    fun getInputChannelListCap(deviceId: String): Observable<InputProxyChannelListCap>

    /**
     * Getting information about all digital input channels
     */
    fun getInputChannelList(deviceId: String): Observable<InputProxyChannelList>

    /**
     * Add digital input channel information
     */
    fun addInputChannel(deviceId: String, channel: InputProxyChannelList.InputProxyChannel): Observable<ResponseStatus>

    /**
     * Delete digital input channel information
     */
    fun deleteChannelById(deviceId: String, id: Int): Observable<ResponseStatus>

    /**
     * Get information from the specified digital input channel
     */
    fun getInputChannelStatus(deviceId: String, id: Int): Observable<InputProxyChannelStatusList.InputProxyChannelStatus>

    /**
     * Upload picture devices to push inquiry function
     */
    fun getPictureDevicePush(deviceId: String, id: Int): Observable<ResponseStatus>

    /**
     * Update digital input channel information
     */
    fun updateInputChannel(deviceId: String, id: Int, channel: InputProxyChannelList.InputProxyChannel): Observable<ResponseStatus>

    /**
     * Get all streaming channels
     */
    fun getStreamingChannelList(deviceId: String): Observable<StreamingChannelList>

    /**
     * Get the configuration of the specified streaming channel
     */
    fun getStreamingChannelConfig(deviceId: String, id: Int): Observable<StreamingChannel>

    /**
     * Set the configuration of the specified streaming channel
     */
    fun setStreamingChannelConfig(deviceId: String, id: Int, req: StreamingChannel): Observable<ResponseStatus>

    /**
     * Get the capabilities of the specified streaming channel
     */
    fun getStreamingChannelCap(deviceId: String, id: Int): Observable<StreamingChannelCap>

    /**
     * Set device to restore factory Settings
     */
    fun factoryReset(deviceId: String, mode: String): Observable<ResponseStatus>

    /**
     * Get extension status
     */
    fun getExtensionStatus(deviceId: String): Observable<ExtensionStatusResp>

    /**
     * Get configuration information for all extensions
     */
    fun getExtentionConfig(deviceId: String): Observable<ExtentionConfigResp>

    /**
     * Modify the configuration of the specified extension
     */
    fun setExtentionConfig(deviceId: String, id: Int, req: ExtentionConfigResp.ExtentionListItem): Observable<BaseResponseStatusResp>

    /**
     * Extension module capabilities
     */
    fun getExtentionModuleCap(deviceId: String): Observable<ExtensionModuleCapResp>

    /**
     * Get information for all alarm receiving center configurations
     */
    fun getAllArcConfigList(deviceId: String): Observable<ArcConfigListResp>

    /**
     * Get the configuration of the alarm receiving center with the given id. It returns the same
     * nested ArcConfigResp type that setArcConfig accepts, so a fetched entry can be edited and
     * sent back for the same id.
     */
    fun getArcConfig(deviceId: String, id: Int): Observable<ArcConfigListResp.ArcConfigResp>

    /**
     * Set the configuration information of the alarm receiving center
     */
    fun setArcConfig(deviceId: String, id: Int, req: ArcConfigListResp.ArcConfigResp): Observable<BaseResponseStatusResp>

    /**
     * Alarm receiving center - report enhanced capacity
     */
    fun getArcCap(deviceId: String): Observable<ArcConfigCapResp>

    /**
     * Get module locking information
     */
    fun getModuleLockConfig(deviceId: String): Observable<ModuleLockResp>

    /**
     * Set module locking properties
     */
    fun setModuleLockConfig(deviceId: String, req: ModuleLockResp): Observable<BaseResponseStatusResp>

    /**
     * Module locking enhancement capability
     */
    fun getModuleLockCap(deviceId: String): Observable<ModuleLockCapResp>

    /**
     * Get all reporting center information
     */
    fun getSendArcList(deviceId: String): Observable<SendArcListResp>

    /**
     * Get the reporting center with the given id. The result type is SendArcResp, while setSendArc
     * takes SendArcListResp.SendArcListItem, so a value read here cannot be passed straight back
     * to the setter; an item from getSendArcList has the setter's type.
     */
    fun getSendArc(deviceId: String, id: Int): Observable<SendArcResp>

    /**
     * Set the attributes of the reporting center
     */
    fun setSendArc(deviceId: String, id: Int, req: SendArcListResp.SendArcListItem): Observable<BaseResponseStatusResp>

    /**
     * Reporting center capabilities
     */
    fun getSendArcCap(deviceId: String): Observable<SendARCCapResp>

    /**
     * Get upload information about the history zone status
     */
    fun getEventRecordConfig(deviceId: String, id: Int): Observable<EventRecordInfo>

    /**
     * Set up to upload zone status history configuration information
     */
    fun setEventRecordConfig(deviceId: String, id: Int, req: EventRecordInfo): Observable<BaseResponseStatusResp>

    /**
     * Upload zone status history capabilities
     */
    fun getEventRecordCap(deviceId: String, id: Int): Observable<EventRecordCapResp>

    /**
     * Get the number and status information of all external output modules
     */
    fun getAllOutputMod(deviceId: String): Observable<OutputModuleResp>

    /**Get output module status*/
    fun getOutputModStatus(deviceId: String): Observable<OutputModStatusResp>

    /**
     * Set the configuration information of the specified output
     */
    fun setOutputConfig(deviceId: String, id: Int, configOutputInfo: ConfigOutputInfo): Observable<BaseResponseStatusResp>

    /**
     * Capabilities for adding external output modules
     */
    fun getOutputModuleAddAsyncCap(deviceId: String): Observable<OutputModuleModCapResp>

    /**
     * Get the output module being added
     */
    fun getAddOutputModuleAsync(deviceId: String): Observable<ConfigOutputModuleInfo>

    /**
     * Set the configuration information of the specified output module
     */
    fun setOutputModConfig(deviceId: String, id: Int, req: ConfigOutputModuleInfo): Observable<BaseResponseStatusResp>

    /**
     * Output module capability query
     */
    fun getOutputModCap(deviceId: String): Observable<OutputModuleCapabilityResp>

    /**
     * Pair external output modules
     */
    fun setOutputModuleMode(deviceId: String, req: OutputModuleModReq): Observable<BaseResponseStatusResp>

    /**
     * Get the number of all register modules and their status information
     */
    fun getAllRepeater(deviceId: String): Observable<RepeaterResp>

    /**
     * Get device register module status summary
     */
    fun getRepeaterStatus(deviceId: String): Observable<RepeaterStatusResp>

    /**
     * Repeater capability query
     */
    fun getRepeaterCap(deviceId: String): Observable<RepeaterCapabilityResp>

    /**
     * Capabilities for adding repeater modules
     */
    fun getRepeaterAddAsyncCap(deviceId: String): Observable<RepeaterModCapResp>

    /**
     * Get the repeater module being added
     */
    fun getAddRepeaterAsync(deviceId: String): Observable<ConfigRepeaterInfo>

    /**
     * Repeater module settings - set up the specified repeater module
     */
    fun setRepeaterConfig(deviceId: String, id: Int, req: ConfigRepeaterInfo): Observable<BaseResponseStatusResp>

    /**
     * Perform a signal strength check on the register module
     */
    fun startSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp>

    /**
     * Paired repeater module
     */
    fun setRepeaterMode(deviceId: String, req: RepeaterModReq): Observable<BaseResponseStatusResp>

    /**
     * Stop checking the signal strength of the register module
     */
    fun stopSignalStrengthDetection(deviceId: String, req: DetectionSignalStrengthModeReq): Observable<DetectionResp>

    /**
     * Repeaters matching capabilities and status query
     */
    fun getRepeatersMatchCap(deviceId: String): Observable<RepeatersMatchCapResp>

    /**
     * Get progress information for Repeater matching mode
     */
    fun getRepeatersMatchProgress(deviceId: String): Observable<RepeatersMatchProgressResp>

    /**
     * Operation Repeater matching mode
     */
    fun operateRepeatersMatch(deviceId: String, req: RepeatersMatchReq): Observable<RepeatersMatchResultResp>

    /**
     * Get the configuration of all remote controls
     */
    fun getAllRemoteCtrlConfig(deviceId: String): Observable<RemoteCtrlListResp>

    /**
     * Get the configuration of the remote control with the given id. It returns
     * ConfigRemoteCtrlInfo, the same type setRemoteCtrlConfig accepts, so a read-modify-write
     * round trip needs no conversion.
     */
    fun getRemoteCtrlInfoById(deviceId: String, id: Int): Observable<ConfigRemoteCtrlInfo>

    /**
     * Get the remote control being added
     */
    fun getRemoteCtrlAddAsync(deviceId: String): Observable<ConfigRemoteCtrlInfo>

    /**
     *Signal transmitter - set up
     */
    fun setRemoteCtrlConfig(deviceId: String, id: Int, req: ConfigRemoteCtrlInfo): Observable<BaseResponseStatusResp>

    /**
     * Remote control pairing mode capabilities
     */
    fun getRemoteCtrlModCap(deviceId: String): Observable<RemoteCtrlModCapResp>

    /**
     * Paired Transmitter
     */
    fun setRemoteCtrlMode(deviceId: String, req: RemoteCtrlModReq): Observable<BaseResponseStatusResp>

    /**
     * Signal transmitter capability
     */
    fun getRemoteCtrlCap(deviceId: String): Observable<RemoteCtrlCapResp>

    /**
     * Get the current remote control
     */
    fun getCurrentRemoteCtrl(deviceId: String): Observable<ConfigRemoteCtrlInfo>

    /**
     * Delete remote control
     */
    fun deleteRemoteCtrl(deviceId: String, id: Int): Observable<BaseResponseStatusResp>

    /**
     * Get the configuration of all card readers in one response; setCardReaderConfig updates them
     * one id at a time with CardReaderInfo.
     */
    fun getAllCardReaderConfig(deviceId: String): Observable<AllCardReaderResp>

    /**
     * Get the keypad being added
     */
    fun getAddKeypadAsync(deviceId: String): Observable<KeypadInfo>

    /**
     * Get the keypads being added as a list response, unlike getAddKeypadAsync, which returns a
     * single KeypadInfo.
     */
    fun getAddKeypadList(deviceId: String): Observable<KeypadListAddResp>

    /**
     *Add Keypad Mod Async Cap
     */
    fun getKeypadAddAsyncCap(deviceId: String): Observable<KeypadModCapResp>

    /**
     * Set the configuration of the specified card reader module
     */
    fun setCardReaderConfig(deviceId: String, id: Int, req: CardReaderInfo): Observable<BaseResponseStatusResp>

    /**
     * Host issuer query for card reader module matching capabilities and working status
     */
    fun getCardReaderCap(deviceId: String): Observable<CardReaderCapResp>

    /**
     * Get the current card reader module. It returns CardReaderInfo, the type setCardReaderConfig
     * takes.
     */
    fun getCurrentCardReaderAsync(deviceId: String): Observable<CardReaderInfo>

    /**
     * Get the card reader module status summary as a single response for the device, with no id.
     */
    fun getCardReaderStatus(deviceId: String): Observable<CardReaderStatusResp>

    /**
     * Pair hanging card reader modules
     */
    fun setCardReaderMode(deviceId: String, req: CardReaderModReq): Observable<BaseResponseStatusResp>

    /**
     * Set the configuration of the specified card
     */
    fun setCardConfig(deviceId: String, id: Int, req: ConfigCardInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the information of the specified card
     */
    fun getCardById(deviceId: String, id: Int): Observable<ConfigCardInfo>

    /**
     * The host issuer starts matching the keypad module
     */
    fun setKeypadMode(deviceId: String, req: KeypadModReq): Observable<BaseResponseStatusResp>

    /**
     * Get all cards in one response; getCardById and setCardConfig work on a single card by id
     * with ConfigCardInfo.
     */
    fun getAllCard(deviceId: String): Observable<CardListResp>

    /**
     * The host receives the status of the keypad module
     */
    fun getKeypadStatus(deviceId: String): Observable<KeypadStatusResp>

    /**
     * Set the card matching mode with CardModReq; getCardModeCap returns the matching mode
     * capabilities.
     */
    fun setCardMode(deviceId: String, req: CardModReq): Observable<BaseResponseStatusResp>

    /**
     * Keypad capabilities
     */
    fun getKeypadCap(deviceId: String): Observable<KeypadCapResp>

    /**
     * Get the card being added
     */
    fun getCardAddAsync(deviceId: String): Observable<ConfigCardInfo>

    /**
     * Card capabilities; the card matching mode capabilities come from getCardModeCap.
     */
    fun getCardCap(deviceId: String): Observable<CardCapResp>

    /**
     * Host card matching mode
     */
    fun getCardModeCap(deviceId: String): Observable<CardModeCapResp>

    /**
     * Get the current card
     */
    fun getCurrentCard(deviceId: String): Observable<ConfigCardInfo>

    /**
     * Delete card
     */
    fun deleteCard(deviceId: String, id: Int): Observable<BaseResponseStatusResp>

    /**
     * Card reader module matching mode capabilities
     */
    fun getCardReaderModeCap(deviceId: String): Observable<CardReaderModeCapResp>

    /**
     * Set the configuration information of the corresponding system panel (keypad)
     */
    fun setKeypadConfig(deviceId: String, id: Int, req: KeypadInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the configuration of all keypads in one response; setKeypadConfig updates one keypad by
     * id with KeypadInfo.
     */
    fun getAllKeypadConfig(deviceId: String): Observable<AllKeypadResp>

    /**
     * Pair alarm sirens
     */
    fun setSirenMode(deviceId: String, req: SirenModReq): Observable<BaseResponseStatusResp>

    /**
     * Get configuration information for all alarm sirens
     */
    fun getAllSirenConfig(deviceId: String): Observable<SirenResp>

    /**
     * Set the attributes of the alarm siren
     */
    fun setSirenConfig(deviceId: String, id: Int, req: ConfigSirenItemInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the siren being added
     */
    fun getAddSirenAsync(deviceId: String): Observable<ConfigSirenItemInfo>

    /**
     * Get the siren with the given id. It returns SirenStatusInfoResp, while setSirenConfig takes
     * ConfigSirenItemInfo, so the result is not directly the setter's input.
     */
    fun getSirenById(deviceId: String, id: Int): Observable<SirenStatusInfoResp>

    /**
     * Capabilities for adding sirens, the siren counterpart of getZoneAddAsyncCap and
     * getRepeaterAddAsyncCap.
     */
    fun getSirenAddAsyncCap(deviceId: String): Observable<SirenModeCapResp>

    /**
     * Siren capability query.
     */
    fun getSirenCap(deviceId: String): Observable<SirenCapabilityResp>

    /**
     * Get the status summary of the sirens, with no id.
     */
    fun getSirenStatus(deviceId: String): Observable<SirenStatusResp>

    /**
     * Trigger alarm control for alarm device
     */
    fun ctrlSiren(deviceId: String, id: Int, req: CtrlSirenReq): Observable<BaseResponseStatusResp>

    /**
     * Test the specified wireless siren
     */
    fun testWirelessSiren(deviceId: String, id: Int, req: TestSirenCtrlReq): Observable<BaseResponseStatusResp>

    /**
     * Trigger output control of output module
     */
    fun ctrlOutput(deviceId: String, id: Int, req: ControlOutputReq): Observable<BaseResponseStatusResp>

    /**
     * Trigger output control of multiple outputs
     */
    fun ctrlOutputs(deviceId: String, req: ControlOutputReq): Observable<BaseResponseStatusResp>

    /**
     * Get output configuration
     */
    fun getOutputConfig(deviceId: String): Observable<GetOutputResp>

    /**
     * Output capabilities
     */
    fun getOutputCap(deviceId: String): Observable<OutputCapResp>

    /**
     * Get output configuration by page
     */
    fun getOutputConfigByPage(deviceId: String, req: OutputCondReq): Observable<OutputConfigSearchResp>

    /**
     * The host requests output status information based on the number be queried
     */
    fun getOutputStatusByPage(deviceId: String, req: OutputCondReq): Observable<OutputSearchResp>

    /**
     * Subsystem capabilities
     */
    fun getSubsystemCap(deviceId: String): Observable<SubsysCapResp>

    /**
     * Get subsystem configuration
     */
    fun getSubsysConfig(deviceId: String): Observable<SubsysConfigResp>

    /**
     * Get the status of all subsystems
     */
    fun getSubsysStatus(deviceId: String): Observable<SubSystemResp>

    /**
     * Disarm the specified subsystem
     */
    fun disarmSubsys(deviceId: String, id: String): Observable<BaseResponseStatusResp>

    /**
     * Confirm system faults for the subsystems listed in the request.
     */
    fun confirmSysFault(deviceId: String, req: SubSysListReq): Observable<BaseResponseStatusResp>

    /**
     * Get system fault information for the subsystems listed in the request; confirmSysFault takes
     * the same SubSysListReq.
     */
    fun getSysFault(deviceId: String, req: SubSysListReq): Observable<SystemFaultResp>

    /**
     * Disarm the subsystems listed in the request; disarmSubsys works on one subsystem by its
     * String id.
     */
    fun disarm(deviceId: String, req: SubSysListReq): Observable<BaseResponseStatusResp>

    /**
     * Get arming status for all system panels
     */
    fun getArmStatus(deviceId: String, req: SubSysListReq): Observable<ArmStatusResp>

    /**
     * Set the configuration of the subsystem with the given Int id; here the subsystem id is an
     * Int, unlike the String id used by disarmSubsys and clearAlarm.
     */
    fun setSubsystemConfig(deviceId: String, id: Int, req: SubsysConfigItem): Observable<BaseResponseStatusResp>

    /**
     * Clear all host alarms
     */
    fun clearAlarm(deviceId: String, req: SubSysListReq): Observable<BaseResponseStatusResp>

    /**
     *Clear the alarm of the specified subsystem
     */
    fun clearAlarm(deviceId: String, id: String): Observable<BaseResponseStatusResp>

    /**
     * Get signal strength for the device, with no id.
     */
    fun getSignalStrength(deviceId: String): Observable<SignalStrengthResp>

    /**
     * Despite the name, this returns the fault check capability type SystemFaultCheckCapResp, not
     * the settings; the settings come from getFaultCheckInfo.
     */
    fun getFaultCheckConfig(deviceId: String): Observable<SystemFaultCheckCapResp>

    /**
     * Get the abnormal status information of the host
     */
    fun getFaultCheckInfo(deviceId: String): Observable<SystemFaultCheckInfo>

    /**
     * Set fault check information
     */
    fun setFaultCheckInfo(deviceId: String, req: SystemFaultCheckInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the step interval, routing test status and signal strength value
     */
    fun getPaceTest(deviceId: String): Observable<PaceTestResp>

    /**
     * Set the step interval time for the routing test channel
     */
    fun setPaceTest(deviceId: String, req: PaceTestReq): Observable<BaseResponseStatusResp>

    /**
     * Get the routing test status and signal strength
     */
    fun getPaceTestResult(deviceId: String): Observable<PaceTestResultResp>

    /**
     * Host configuration capabilities
     */
    fun getHostConfigCap(deviceId: String): Observable<HostConfigCapResp>

    /**
     * Advanced configuration capabilities.
     */
    fun getAdvanceConfigCap(deviceId: String): Observable<AdvanceConfigCapResp>

    /**
     * Get the advanced configuration; it returns AdvanceConfigInfo, the type setAdvanceConfig
     * accepts.
     */
    fun getAdvanceConfig(deviceId: String): Observable<AdvanceConfigInfo>

    /**
     * Set advanced configuration
     */
    fun setAdvanceConfig(deviceId: String, req: AdvanceConfigInfo): Observable<BaseResponseStatusResp>

    /**
     * Public subsystem capabilities
     */
    fun getPublicSubsystemCap(deviceId: String): Observable<PublicSubsystemCapResp>

    /**
     * Get public subsystem configuration
     */
    fun getPublicSubsystemConfig(deviceId: String): Observable<PublicSubsystemInfoResp>

    /**
     * Set public subsystem configuration
     */
    fun setPublicSubsystemConfig(deviceId: String, id: Int, req: PublicSubsystemInfoReq): Observable<BaseResponseStatusResp>

    /**
     * Wireless smoke detector capability query
     */
    fun getWirelessSmokeCap(deviceId: String): Observable<WirelessSmokeCapResp>

    /**
     * Get the wireless smoke detector with the given id; the result type is the same one
     * setWirelessSmokeItemConfig accepts.
     */
    fun getWirelessSmokeItemConfig(deviceId: String, id: Int): Observable<WirelessSmokeItemResp>

    /**
     * Set the wireless smoke detector with the given id.
     */
    fun setWirelessSmokeItemConfig(deviceId: String, id: Int, req: WirelessSmokeItemResp): Observable<BaseResponseStatusResp>

    /**
     * Message send phone capabilities
     */
    fun getMessageSendPhoneCap(deviceId: String): Observable<MessageSendPhoneCapResp>

    /**
     * Get all message send phone entries as a list; setMessageSendPhoneConfig updates one entry by
     * id with MessageSendPhoneInfo.
     */
    fun getMessageSendPhoneConfig(deviceId: String): Observable<MessageSendPhoneListResp>

    /**
     * Set the message send phone entry with the given id.
     */
    fun setMessageSendPhoneConfig(deviceId: String, id: Int, req: MessageSendPhoneInfo): Observable<BaseResponseStatusResp>

    /**
     * Passive infrared detector capability query
     */
    fun getPassiveInfraredDetectorCap(deviceId: String): Observable<PassiveInfraredDetectorCapResp>

    /**
     * Get the passive infrared detector with the given id; the result type is the same one the
     * setter accepts.
     */
    fun getPassiveInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<PassiveInfraredDetectorItemResp>

    /**
     * Set the passive infrared detector with the given id.
     */
    fun setPassiveInfraredDetectorItemConfig(deviceId: String, id: Int, req: PassiveInfraredDetectorItemResp): Observable<BaseResponseStatusResp>

    /**
     * Slim magnetic contact capability query.
     */
    fun getSlimMagneticContactCap(deviceId: String): Observable<SlimMagneticContactCapResp>

    /**
     * Get the slim magnetic contact with the given id; the result type is the same one the setter
     * accepts.
     */
    fun getSlimMagneticContactItemConfig(deviceId: String, id: Int): Observable<SlimMagneticContactItemResp>

    /**
     * Set the slim magnetic contact with the given id.
     */
    fun setSlimMagneticContactItemConfig(deviceId: String, id: Int, req: SlimMagneticContactItemResp): Observable<BaseResponseStatusResp>

    /**
     * Advanced message send phone capabilities
     */
    fun getMessageSendPhoneAdvancedCap(deviceId: String): Observable<MessageSendPhoneAdvancedCap>

    /**
     * Get all advanced message send phone entries as a list; the setter updates one entry by id
     * with MessageSendPhoneAdvancedInfo.
     */
    fun getMessageSendPhoneAdvancedConfig(deviceId: String): Observable<MessageSendPhoneAdvancedListResp>

    /**
     * Set the advanced message send phone entry with the given id.
     */
    fun setMessageSendPhoneAdvancedConfig(deviceId: String, id: Int, req: MessageSendPhoneAdvancedInfo): Observable<BaseResponseStatusResp>

    /**
     * Certification standard capabilities
     */
    fun getCertiStandardCap(deviceId: String): Observable<CertificationStandardCapResp>

    /**
     * Set certification standard
     */
    fun setCertiStandard(deviceId: String, req: CertificationStandardReq): Observable<BaseResponseStatusResp>

    /**
     * Unlock module
     */
    fun unlockModule(deviceId: String, req: UnlockModuleReq): Observable<BaseResponseStatusResp>

    /**
     * Find me test
     */
    fun findMeTest(deviceId: String, req: FindMeReq): Observable<FindMeResp>

    /**
     * Zone alarm time filter capabilities
     */
    fun getZoneAlarmTimeFilterCap(deviceId: String): Observable<ZoneAlarmTimeFilterCap>

    /**
     * Get the zone alarm time filter settings; the result type is the same one
     * setZoneAlarmTimeFilterInfo accepts.
     */
    fun getZoneAlarmTimeFilterInfo(deviceId: String): Observable<ZoneAlarmTimeFilterInfo>

    /**
     * Set the zone alarm time filter settings for the whole device, with no zone id.
     */
    fun setZoneAlarmTimeFilterInfo(deviceId: String, req: ZoneAlarmTimeFilterInfo): Observable<BaseResponseStatusResp>

    /**
     * Get the detection progress for the given id.
     */
    fun getZoneDetectionProgress(deviceId: String, id: Int): Observable<DetectionProgressResp>

    /**
     * Start a detection test on the given zone; stop it with testZoneDetectionStop using the same
     * zone id.
     */
    fun testZoneDetection(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<DetectionResp>

    /**
     * Detection test capabilities for the given zone.
     */
    fun getTestZoneDetectionCap(deviceId: String, zoneId: Int): Observable<DetectionCapResp>

    /**
     * Stop the detection test on the given zone.
     */
    fun testZoneDetectionStop(deviceId: String, zoneId: Int, req: DetectionZoneReq): Observable<BaseResponseStatusResp>

    /**
     * Magnetic shock detector capability query
     */
    fun getMagnetShockCap(deviceId: String): Observable<MagnetShockCapResp>

    /**
     * Get the magnetic shock detector with the given id; the result type is the same one the
     * setter accepts.
     */
    fun getMagnetShockItemConfig(deviceId: String, id: Int): Observable<MagnetShockItemResp>

    /**
     * Set the magnetic shock detector with the given id.
     */
    fun setMagnetShockItemConfig(deviceId: String, id: Int, req: MagnetShockItemResp): Observable<BaseResponseStatusResp>

    /**
     * Curtain type infrared detector capability query
     */
    fun getCurtainInfraredDetectorCap(deviceId: String): Observable<CurtainInfraredDetectorCapResp>

    /**
     * Get the curtain infrared detector with the given id; the result type is the same one the
     * setter accepts.
     */
    fun getCurtainInfraredDetectorItemConfig(deviceId: String, id: Int): Observable<CurtainInfraredDetectorItemResp>

    /**
     * Set the curtain infrared detector with the given id.
     */
    fun setCurtainInfraredDetectorItemConfig(deviceId: String, id: Int, req: CurtainInfraredDetectorItemResp): Observable<BaseResponseStatusResp>

    /**
     * Water leakage detector capability query
     */
    fun getWaterLeakCap(deviceId: String): Observable<WaterLeakCapResp>

    /**
     * Get the water leak detector with the given id; the result type is the same one the setter
     * accepts.
     */
    fun getWaterLeakItemConfig(deviceId: String, id: Int): Observable<WaterLeakItemResp>

    /**
     * Set the water leak detector with the given id.
     */
    fun setWaterLeakItemConfig(deviceId: String, id: Int, req: WaterLeakItemResp): Observable<BaseResponseStatusResp>

    /**
     * Wireless glass break detector capability query
     */
    fun getWirelessGlassBreakCap(deviceId: String): Observable<WirelessGlassBreakCapResp>

    /**
     * Get the wireless glass break detector with the given id; the result type is the same one the
     * setter accepts.
     */
    fun getWirelessGlassBreakItemConfig(deviceId: String, id: Int): Observable<WirelessGlassBreakItemResp>

    /**
     * Set the wireless glass break detector with the given id.
     */
    fun setWirelessGlassBreakItemConfig(deviceId: String, id: Int, req: WirelessGlassBreakItemResp): Observable<BaseResponseStatusResp>

    /**
     * Glass break detector capability query
     */
    fun getGlassBreakDetectorCap(deviceId: String): Observable<GlassBreakDetectorCapResp>

    /**
     * Get the glass break detector with the given id; the result type is the same one the setter
     * accepts.
     */
    fun getGlassBreakDetectorItemConfig(deviceId: String, id: Int): Observable<GlassBreakDetectorItemResp>

    /**
     * Set the glass break detector with the given id.
     */
    fun setGlassBreakDetectorItemConfig(deviceId: String, id: Int, req: GlassBreakDetectorItemResp): Observable<BaseResponseStatusResp>

    /**
     * Panic button module capability query
     */
    fun getPanicButtonCap(deviceId: String): Observable<PanicButtonCapResp>

    /**
     * Get the panic button with the given id; the result type is the same one the setter accepts.
     */
    fun getPanicButtonItemConfig(deviceId: String, id: Int): Observable<PanicButtonItemResp>

    /**
     * Set the panic button with the given id.
     */
    fun setPanicButtonItemConfig(deviceId: String, id: Int, req: PanicButtonItemResp): Observable<BaseResponseStatusResp>

    /**
     * Door contact detector module capability query
     */
    fun getMagneticContactCap(deviceId: String): Observable<MagneticContactCapResp>

    /**
     * Get the door contact detector with the given id; the result type is the same one the setter
     * accepts.
     */
    fun getMagneticContactItemConfig(deviceId: String, id: Int): Observable<MagneticContactItemResp>

    /**
     * Set the door contact detector with the given id.
     */
    fun setMagneticContactItemConfig(deviceId: String, id: Int, req: MagneticContactItemResp): Observable<BaseResponseStatusResp>

    /**
     * Passive infrared + camera detector capability query
     */
    fun getPircamCap(deviceId: String): Observable<PircamCapResp>

    /**
     * Get the passive infrared and camera detector with the given id; the result type is the same
     * one the setter accepts.
     */
    fun getPircamItemConfig(deviceId: String, id: Int): Observable<PircamItemResp>

    /**
     * Set the passive infrared and camera detector with the given id.
     */
    fun setPircamItemConfig(deviceId: String, id: Int, req: PircamItemResp): Observable<BaseResponseStatusResp>

    /**
     * Dual technology detection capability query
     */
    fun getIndoorDualTechnologyDetectorCap(deviceId: String): Observable<IndoorDualTechnologyDetectorCapResp>

    /**
     * Get the dual technology detector with the given id; the result type is the same one the
     * setter accepts.
     */
    fun getIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int): Observable<IndoorDualTechnologyDetectorItemResp>

    /**
     * Set the dual technology detector with the given id.
     */
    fun setIndoorDualTechnologyDetectorItemConfig(deviceId: String, id: Int, req: IndoorDualTechnologyDetectorItemResp): Observable<BaseResponseStatusResp>

    /**
     * Wireless dial capabilities
     */
    fun getWirelessDialCap(deviceId: String): Observable<WirelessDialCap>

    /**
     * Get the wireless dial configuration; the result type is the same one setWirelessDialConfig
     * accepts.
     */
    fun getWirelessDialConfig(deviceId: String): Observable<WirelessDialResp>

    /**
     * Set the wireless dial configuration. Unlike most setters here, this returns ResponseStatus
     * rather than BaseResponseStatusResp, so callers must read the result through that type.
     */
    fun setWirelessDialConfig(deviceId: String, req: WirelessDialResp): Observable<ResponseStatus>

    /**
     * Register mode capabilities
     */
    fun getRegisterModeCap(deviceId: String): Observable<RegisterModeCapResp>

    /**
     * Set the register mode; getRegisterModeCap returns the register mode capabilities.
     */
    fun setRegisterMode(deviceId: String, req: RegisterModeReq): Observable<BaseResponseStatusResp>

    /**
     * Get zones not related to any subsystem
     */
    fun getUnrelatedZones(deviceId: String): Observable<NotRelatedZoneResp>

    /**
     * Capabilities for adding zones
     */
    fun getZoneAddAsyncCap(deviceId: String): Observable<ZoneModCapResp>

    /**
     * One-key alarm
     */
    fun oneKeyAlarm(deviceId: String, req: OneKeyAlarmReq): Observable<BaseResponseStatusResp>

}
