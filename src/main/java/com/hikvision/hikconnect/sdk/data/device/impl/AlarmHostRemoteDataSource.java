/*
 * Turns each alarm host request into one synchronous static call that either returns a parsed bean
 * or throws. Every request method gets a call from ISAPIHelper.INSTANCE, runs execute(), and
 * passes the reply's data string to AxiomAuthUtil.INSTANCE.parseResponse, rethrowing any exception
 * that step reports. Most methods then map the data part as JSON and accept it only when
 * statusCode is 1; otherwise they throw AlarmHostException with the reply's subStatusCode and
 * errorCode, or AlarmHostException(-1) when nothing could be read. The device info, user, security
 * and language calls map XML through XmlUtils instead, getStreamingChannelCap walks its XML with a
 * pull parser, and statusOf supplies the status for beans that have no status fields. The static
 * methods share no mutable state, and none depends on anything another method of this class leaves
 * behind.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import android.util.Xml;

import com.hikvision.hikconnect.sdk.data.device.AlarmHostDataSource;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes;
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp;
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp;
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.BaseResponseStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardReaderStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq;
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlCardModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlRemoteCtrlModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlSirenReq;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ExDevStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ExtensionStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp;
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadListAddResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.NotRelatedZoneResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq;
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeReq;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.StreamingChannelCap;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIHelper;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomResponseInfo;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sits between the repository layer and the alarm host requests. The constructor only wires the
 * BaseDataSource parent and a DeviceApi. All request logic lives in static methods, which can be
 * called without an instance and keep nothing between calls.
 */
public class AlarmHostRemoteDataSource extends BaseDataSource implements AlarmHostDataSource {
    /**
     * Log tag for the debug output of the request methods. It comes from the class's simple name,
     * so renaming the class changes the tag that shows up in the logs.
     */
    public static final String TAG = AlarmHostRemoteDataSource.class.getSimpleName();

    public DeviceApi deviceApi;

    /**
     * Passes the repository up to BaseDataSource, then creates the DeviceApi from
     * RetrofitFactory's domain Retrofit. This happens once for each data source instance.
     */
    public AlarmHostRemoteDataSource(BaseRepository baseRepository) {
        super(baseRepository);
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    }

    /**
     * Fetches the subsystem list and returns it only when the device reports success. The raw body
     * goes through AxiomAuthUtil.parseResponse first, and only the data part it yields is mapped
     * to SubSystemResp. Most JSON readers below copy these steps exactly.
     */
    public static SubSystemResp getSubSystems(String deviceId) throws BaseException {
        // execute() hands back the reply object itself, so the calling thread waits here until the
        // exchange ends. resp.data is the body text that every later step parses.
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSubSystems(deviceId).execute();
        String strJson = resp.data;
        // Logs the whole unparsed body at debug level before any check runs, so a reply that fails
        // later is still visible in the log.
        LogUtil.printDebug(TAG, "SubSystems = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        // A non-null exception from parseResponse means the wrapper step itself reported a
        // failure. It is rethrown unchanged, and the body is never mapped to a bean, so the
        // wrapper's verdict always takes precedence over the status fields.
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        SubSystemResp subSystemResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SubSystemResp.class);
        // A null bean means the data part could not be mapped at all. It becomes
        // AlarmHostException(-1), the code this class uses for every reply it cannot read.
        if (subSystemResp == null) {
            throw new AlarmHostException(-1);
        }
        // statusCode 1 is the only value treated as success. Any other value, say 4, throws with
        // the bean's own subStatusCode and errorCode, so callers can tell device-side errors apart
        // from the -1 of an unreadable reply.
        if (subSystemResp.statusCode == 1) {
            return subSystemResp;
        }
        else {
            throw new AlarmHostException(subSystemResp.subStatusCode, subSystemResp.errorCode);
        }

    }

    /**
     * Reads the zone list with the same steps as getSubSystems, mapping the data part to ZoneResp.
     * A device answer with any statusCode other than 1 turns into an AlarmHostException, so
     * callers never receive a partial zone list.
     */
    public static ZoneResp getZones(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getZones(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "Zones = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ZoneResp zoneResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ZoneResp.class);
        if (zoneResp == null) {
            throw new AlarmHostException(-1);
        }
        if (zoneResp.statusCode == 1) {
            return zoneResp;
        }
        else {
            throw new AlarmHostException(zoneResp.subStatusCode, zoneResp.errorCode);
        }
    }

    /**
     * Returns the ExDevStatusResp mapped from the data part, under the same parse, rethrow and
     * status-1 rules as the other JSON readers. The body is logged before any of those checks.
     */
    public static ExDevStatusResp getExDevStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getExDevStatus(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "ExDevStatus = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ExDevStatusResp exDevStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ExDevStatusResp.class);
        if (exDevStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        if (exDevStatusResp.statusCode == 1) {
            return exDevStatusResp;
        }
        else {
            throw new AlarmHostException(exDevStatusResp.subStatusCode, exDevStatusResp.errorCode);
        }
    }

    /**
     * The helper call is getBatteries and the bean is BatteryStatusResp. A null bean gives
     * AlarmHostException(-1), and a statusCode other than 1 gives the device's sub-status and
     * error code, so a failed reply never comes back as a BatteryStatusResp.
     */
    public static BatteryStatusResp getBatteryStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getBatteries(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "Battery = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BatteryStatusResp batteryStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BatteryStatusResp.class);
        if (batteryStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        if (batteryStatusResp.statusCode == 1) {
            return batteryStatusResp;
        }
        else {
            throw new AlarmHostException(batteryStatusResp.subStatusCode, batteryStatusResp.errorCode);
        }
    }

    /**
     * Maps the data part to CommunicationResp. The checks run in a fixed order: the wrapper
     * exception from parseResponse wins over anything in the body, then a missing bean, then the
     * status code.
     */
    public static CommunicationResp getCommunication(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCommunication(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "Communication = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        CommunicationResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CommunicationResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode == 1) {
            return communicationResp;
        }
        else {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Sends the arm command for one subsystem and passes the caller's armMode string through
     * unchanged. The reply carries only status fields, so it is mapped to BaseResponseStatusResp
     * and returned when statusCode is 1.
     */
    public static BaseResponseStatusResp armSubsystem(String deviceId, String subSystemId, String armMode) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.armSubSystem(deviceId, subSystemId, armMode).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "arm subsystem = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        // Returning the status bean lets callers look at the successful reply itself. Failures
        // reach them only as exceptions, never as a returned bean.
        if (communicationResp.statusCode == 1) {
            return communicationResp;
        }
        else {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Counterpart of armSubsystem without a mode argument. The reply handling is identical, so a
     * rejected disarm throws AlarmHostException with the device's subStatusCode and errorCode
     * instead of returning.
     */
    public static BaseResponseStatusResp disarmSubsystem(String deviceId, String subSystemId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.disarmSubSystem(deviceId, subSystemId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "disarm subsystem = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode == 1) {
            return communicationResp;
        }
        else {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Clears the alarm for the given subsystem id and returns the status reply. As in
     * armSubsystem, the ids are strings handed to ISAPIHelper as given, with no checks here for
     * null or empty values.
     */
    public static BaseResponseStatusResp clearAlarm(String deviceId, String subSystemId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.clearAlarm(deviceId, subSystemId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "clear alarm = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode == 1) {
            return communicationResp;
        }
        else {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the output list through getOutputs into GetOutputResp, following the common order:
     * wrapper exception first, then -1 for an unreadable body, then the status check.
     */
    public static GetOutputResp getOutput(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputs(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "get output = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        GetOutputResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, GetOutputResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode == 1) {
            return communicationResp;
        }
        else {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Writes the settings of one output, addressed by outputNo, and returns nothing. Success is
     * simply the absence of an exception, which the inverted status test below produces.
     */
    public static void configOutput(String deviceId, int outputNo, ConfigOutputInfo configOutputInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setOutputConfig(deviceId, outputNo, configOutputInfo).execute();
        String strJson = resp.data;
        LogUtil.debug(TAG, "config output = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        // The void setters test statusCode != 1 and fall through on success, unlike the readers,
        // which return on 1. A reply with statusCode 1 ends the method normally with nothing
        // handed back.
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Bypasses one zone by number. The method returns normally only when the reply maps to a
     * status bean with statusCode 1. recoverBypass reverses it with the same checks.
     */
    public static void bypassZone(String deviceId, int zoneNo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.bypassZone(deviceId, zoneNo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "bypass = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Returns the configuration of all zones as GetZoneConfigResp. getZoneItemConfig reads a
     * single zone by id, and configZone writes a single zone back.
     */
    public static GetZoneConfigResp getZoneConfig(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getZoneConfig(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "get zone config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        GetZoneConfigResp getZoneConfigResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, GetZoneConfigResp.class);
        if (getZoneConfigResp == null) {
            throw new AlarmHostException(-1);
        }
        if (getZoneConfigResp.statusCode == 1) {
            return getZoneConfigResp;
        }
        else {
            throw new AlarmHostException(getZoneConfigResp.subStatusCode, getZoneConfigResp.errorCode);
        }
    }

    /**
     * Writes one zone's configuration. ZoneItemConfigInfo is the same type getZoneItemConfig
     * returns, so a read-modify-write round trip can reuse that object directly.
     */
    public static void configZone(String deviceId, int zoneNo, ZoneItemConfigInfo configZoneInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setZoneConfig(deviceId, zoneNo, configZoneInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config zone = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Sends a control request to the single output chosen by outputNo, through
     * ISAPIHelper.controlOutput. Only the status reply is checked, and nothing is returned on
     * success.
     */
    public static void controlOutput(String deviceId, int outputNo, ControlOutputReq req) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.controlOutput(deviceId, outputNo, req).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "control output = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Overload without an output number: the same ControlOutputReq goes through postControlOutputs
     * instead of the per-output call. The reply handling matches the single-output form line for
     * line.
     */
    public static void controlOutput(String deviceId, ControlOutputReq req) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.postControlOutputs(deviceId, req).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "control output = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the wireless siren capabilities and returns SirenCapabilityResp when statusCode is 1.
     * Like the other capability readers, it only maps and checks and keeps nothing, so each call
     * is a fresh request to the device.
     */
    public static SirenCapabilityResp getSirenCapability(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getWirelessSirenCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "siren capability = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        SirenCapabilityResp sirenCapabilityResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SirenCapabilityResp.class);
        if (sirenCapabilityResp == null) {
            throw new AlarmHostException(-1);
        }
        if (sirenCapabilityResp.statusCode == 1) {
            return sirenCapabilityResp;
        }
        else {
            throw new AlarmHostException(sirenCapabilityResp.subStatusCode, sirenCapabilityResp.errorCode);
        }
    }

    /**
     * Returns the current wireless siren configuration as SirenResp. A body that maps to null
     * yields AlarmHostException(-1), and a rejected read yields the device's codes.
     */
    public static SirenResp getSiren(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getWirelessSiren(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "siren = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        SirenResp sirenResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SirenResp.class);
        if (sirenResp == null) {
            throw new AlarmHostException(-1);
        }
        if (sirenResp.statusCode == 1) {
            return sirenResp;
        }
        else {
            throw new AlarmHostException(sirenResp.subStatusCode, sirenResp.errorCode);
        }
    }

    /**
     * Writes one siren, addressed by sirenNo, and succeeds silently. Any statusCode other than 1
     * surfaces as AlarmHostException carrying the device's codes.
     */
    public static void configSiren(String deviceId, int sirenNo, ConfigSirenItemInfo configSirenInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setWirelessSiren(deviceId, sirenNo, configSirenInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config siren = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * This reads the keyfob the hub is adding now (remoteCtrl/currentAdd). The same response bean is
     * used by getRemoteCtrlInfo, which goes to the asynchronous add's endpoint.
     */
    public static ConfigRemoteCtrlInfo getRemoteCtrl(String deviceId) throws BaseException {
        // Goes to the currentAdd endpoint through getCurrentRemoteCtrlAdd; the reply handling
        // below is shared with getRemoteCtrlInfo.
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCurrentRemoteCtrlAdd(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "remote ctrl  = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        // ConfigRemoteCtrlInfo is checked here for null and nothing else. The success test that
        // follows reads its status from statusOf, which maps the same data as a
        // BaseResponseStatusResp.
        ConfigRemoteCtrlInfo remoteCtrl = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ConfigRemoteCtrlInfo.class);
        if (remoteCtrl == null) {
            throw new AlarmHostException(-1);
        }
        // statusOf parses responseInfo.data again on every call. On the failure path it runs three
        // times: once for the test and once for each code passed to the exception.
        if (statusOf(responseInfo).statusCode == 1) {
            return remoteCtrl;
        }
        else {
            throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
        }
    }

    /**
     * Writes the settings of one remote ctrl entry, addressed by remoteCtrlNo. Only the status
     * reply is checked.
     */
    public static void configRemoteCtrl(String deviceId, int remoteCtrlNo, ConfigRemoteCtrlReq configRemoteCtrlReq) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setRemoteCtrl(deviceId, remoteCtrlNo, configRemoteCtrlReq).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config remote ctrl = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Lists all remote ctrl entries as RemoteCtrlListResp. The helper call here is
     * ISAPIHelper.getRemoteCtrl, while this class's own getRemoteCtrl calls
     * getCurrentRemoteCtrlAdd, so the names do not line up across the two layers.
     */
    public static RemoteCtrlListResp getRemoteCtrlList(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRemoteCtrl(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "remote ctrl list  = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        RemoteCtrlListResp remoteCtrlList = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RemoteCtrlListResp.class);
        if (remoteCtrlList == null) {
            throw new AlarmHostException(-1);
        }
        if (remoteCtrlList.statusCode == 1) {
            return remoteCtrlList;
        }
        else {
            throw new AlarmHostException(remoteCtrlList.subStatusCode, remoteCtrlList.errorCode);
        }
    }

    /**
     * Deletes one remote ctrl entry by number. The reply is only a status, and a failure reaches
     * the caller as an AlarmHostException rather than a return value.
     */
    public static void deleteRemoteCtrl(String deviceId, int remoteCtrlNo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.deleteRemoteCtrl(deviceId, remoteCtrlNo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "delete remote ctrl = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the card being added now through getCurrentCardAdd, mirroring getRemoteCtrl.
     * ConfigCardInfo has no status fields, so its status comes from statusOf. getCardInfo does the
     * same against the asynchronous endpoint.
     */
    public static ConfigCardInfo getCard(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCurrentCardAdd(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "card = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ConfigCardInfo cardResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ConfigCardInfo.class);
        if (cardResp == null) {
            throw new AlarmHostException(-1);
        }
        // The status test runs only after the info bean has mapped successfully, so an unreadable
        // body gives -1 whatever the status part would have said.
        if (statusOf(responseInfo).statusCode == 1) {
            return cardResp;
        }
        else {
            throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
        }
    }

    /**
     * Writes one card's configuration, addressed by cardNo, using a ConfigCardReq. Only the status
     * reply is checked, and nothing is returned on success.
     */
    public static void configCard(String deviceId, int cardNo, ConfigCardReq configCardReq) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setCardConfig(deviceId, cardNo, configCardReq).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config card = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Returns every configured card as CardListResp, read through getCardConfig. The usual rules
     * apply: wrapper exception first, then -1 on an unmappable body, then statusCode must be 1.
     */
    public static CardListResp getCardList(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardConfig(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "card list = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        CardListResp cardListResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CardListResp.class);
        if (cardListResp == null) {
            throw new AlarmHostException(-1);
        }
        if (cardListResp.statusCode == 1) {
            return cardListResp;
        }
        else {
            throw new AlarmHostException(cardListResp.subStatusCode, cardListResp.errorCode);
        }
    }

    /**
     * Deletes one card by number. It behaves like deleteRemoteCtrl: a status-only reply, silence
     * on success, and AlarmHostException with the device's codes otherwise.
     */
    public static void deleteCard(String deviceId, int cardNo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.deleteCard(deviceId, cardNo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "delete card = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the repeater capabilities into RepeaterCapabilityResp and returns it only when the
     * reply's statusCode is 1.
     */
    public static RepeaterCapabilityResp getRepeaterCapability(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRepeatersCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "repeater capability = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        RepeaterCapabilityResp repeaterCapability = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RepeaterCapabilityResp.class);
        if (repeaterCapability == null) {
            throw new AlarmHostException(-1);
        }
        if (repeaterCapability.statusCode == 1) {
            return repeaterCapability;
        }
        else {
            throw new AlarmHostException(repeaterCapability.subStatusCode, repeaterCapability.errorCode);
        }
    }

    /**
     * Returns the repeater list as RepeaterResp. The local name suggests a capability, but the
     * mapped type is RepeaterResp and that is what the caller gets.
     */
    public static RepeaterResp getRepeater(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRepeaters(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "repeater = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        RepeaterResp repeaterCapability = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RepeaterResp.class);
        if (repeaterCapability == null) {
            throw new AlarmHostException(-1);
        }
        if (repeaterCapability.statusCode == 1) {
            return repeaterCapability;
        }
        else {
            throw new AlarmHostException(repeaterCapability.subStatusCode, repeaterCapability.errorCode);
        }
    }

    /**
     * Writes one repeater, addressed by repeaterNo. Success ends silently, and a rejected write
     * throws with the sub-status and error code taken from the reply.
     */
    public static void configRepeater(String deviceId, int repeaterNo, ConfigRepeaterInfo config) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setRepeater(deviceId, repeaterNo, config).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config repeater = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the output module capabilities into OutputModuleCapabilityResp. A null mapping gives
     * -1, and a non-1 status gives the device's codes.
     */
    public static OutputModuleCapabilityResp getOutputModuleCapability(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputModulesCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "output module capability = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        OutputModuleCapabilityResp repeaterCapability = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputModuleCapabilityResp.class);
        if (repeaterCapability == null) {
            throw new AlarmHostException(-1);
        }
        if (repeaterCapability.statusCode == 1) {
            return repeaterCapability;
        }
        else {
            throw new AlarmHostException(repeaterCapability.subStatusCode, repeaterCapability.errorCode);
        }
    }

    /**
     * Writes the settings of one output module, addressed by moduleNo. The check is status-only,
     * so a successful call has no result beyond returning.
     */
    public static void configOutputModule(String deviceId, int moduleNo,
                                          ConfigOutputModuleInfo config) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setOutputModule(deviceId, moduleNo, config).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config output module  = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Returns the output module list as OutputModuleResp, read through getOutputModules, under the
     * common parse and status rules.
     */
    public static OutputModuleResp getOutputModule(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputModules(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "output module = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        OutputModuleResp repeaterCapability = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputModuleResp.class);
        if (repeaterCapability == null) {
            throw new AlarmHostException(-1);
        }
        if (repeaterCapability.statusCode == 1) {
            return repeaterCapability;
        }
        else {
            throw new AlarmHostException(repeaterCapability.subStatusCode, repeaterCapability.errorCode);
        }
    }

    /**
     * Reads the capabilities of the subsystem time settings as SubSysTimeCapabilityResp and
     * accepts the reply only with statusCode 1.
     */
    public static SubSysTimeCapabilityResp getSubSysTimeCapability(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSubSysTimeCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "subsystem time capability  = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        SubSysTimeCapabilityResp sysTimeCapabilityResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SubSysTimeCapabilityResp.class);
        if (sysTimeCapabilityResp == null) {
            throw new AlarmHostException(-1);
        }
        if (sysTimeCapabilityResp.statusCode == 1) {
            return sysTimeCapabilityResp;
        }
        else {
            throw new AlarmHostException(sysTimeCapabilityResp.subStatusCode, sysTimeCapabilityResp.errorCode);
        }
    }

    /**
     * Returns the subsystem time settings as SubSysTimeResp. configSubSysTime writes them back one
     * subsystem at a time.
     */
    public static SubSysTimeResp getSubSysTime(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSubSysTime(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "subsystem time = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        SubSysTimeResp sysTimeResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SubSysTimeResp.class);
        if (sysTimeResp == null) {
            throw new AlarmHostException(-1);
        }
        if (sysTimeResp.statusCode == 1) {
            return sysTimeResp;
        }
        else {
            throw new AlarmHostException(sysTimeResp.subStatusCode, sysTimeResp.errorCode);
        }
    }

    /**
     * Writes the time settings of one subsystem, addressed by subSysNo. The reply is mapped to
     * BaseResponseStatusResp, and anything but statusCode 1 throws.
     */
    public static void configSubSysTime(String deviceId, int subSysNo, ConfigSubSysTimeInfo configInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setSubSysTime(deviceId, subSysNo, configInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config subsystem = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp sysTimeResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (sysTimeResp == null) {
            throw new AlarmHostException(-1);
        }
        if (sysTimeResp.statusCode != 1) {
            throw new AlarmHostException(sysTimeResp.subStatusCode, sysTimeResp.errorCode);
        }
    }

    /**
     * Reads the output capabilities through getOutputsCapabilities into OutputCapResp under the
     * common parse and status rules.
     */
    public static OutputCapResp getOutputCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputsCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "outputcap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        OutputCapResp outputCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputCapResp.class);
        if (outputCapResp == null) {
            throw new AlarmHostException(-1);
        }
        if (outputCapResp.statusCode == 1) {
            return outputCapResp;
        }
        else {
            throw new AlarmHostException(outputCapResp.subStatusCode, outputCapResp.errorCode);
        }
    }

    /**
     * Reads the remote ctrl capabilities into RemoteCtrlCapResp. This is a separate request from
     * getRemoteCtrlModeCap, which covers the mode control instead.
     */
    public static RemoteCtrlCapResp getRemoteCtrlCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRemoteCtrlCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "remotectrl cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        RemoteCtrlCapResp remoteCtrlCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RemoteCtrlCapResp.class);
        if (remoteCtrlCapResp == null) {
            throw new AlarmHostException(-1);
        }
        if (remoteCtrlCapResp.statusCode == 1) {
            return remoteCtrlCapResp;
        }
        else {
            throw new AlarmHostException(remoteCtrlCapResp.subStatusCode, remoteCtrlCapResp.errorCode);
        }
    }

    /**
     * Reads the zone capabilities into ZoneCapResp. A reply that parses but carries a non-1 status
     * throws with the device's codes, not -1.
     */
    public static ZoneCapResp getZoneCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getZonesCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "zones cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ZoneCapResp zoneCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ZoneCapResp.class);
        if (zoneCapResp == null) {
            throw new AlarmHostException(-1);
        }
        if (zoneCapResp.statusCode == 1) {
            return zoneCapResp;
        }
        else {
            throw new AlarmHostException(zoneCapResp.subStatusCode, zoneCapResp.errorCode);
        }
    }

    /**
     * Reads the card capabilities into CardCapResp and returns it only when statusCode is 1.
     */
    public static CardCapResp getCardCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "card cap  = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        CardCapResp cardCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CardCapResp.class);
        if (cardCapResp == null) {
            throw new AlarmHostException(-1);
        }
        if (cardCapResp.statusCode == 1) {
            return cardCapResp;
        }
        else {
            throw new AlarmHostException(cardCapResp.subStatusCode, cardCapResp.errorCode);
        }

    }

    /**
     * Reverses bypassZone for one zone number. The reply is a status only, and success returns
     * nothing.
     */
    public static void recoverBypass(String deviceId, int zoneNo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.recoverBypass(deviceId, zoneNo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "bypass recover = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        BaseResponseStatusResp communicationResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (communicationResp == null) {
            throw new AlarmHostException(-1);
        }
        if (communicationResp.statusCode != 1) {
            throw new AlarmHostException(communicationResp.subStatusCode, communicationResp.errorCode);
        }
    }

    /**
     * Reads the host configuration capabilities through getConfigCapabilities into
     * HostConfigCapResp, under the usual wrapper, null and status checks.
     */
    public static HostConfigCapResp getHostConfigCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getConfigCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        HostConfigCapResp hostConfigCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, HostConfigCapResp.class);
        if (hostConfigCapResp == null) {
            throw new AlarmHostException(-1);
        }
        if (hostConfigCapResp.statusCode == 1) {
            return hostConfigCapResp;
        }
        else {
            throw new AlarmHostException(hostConfigCapResp.subStatusCode, hostConfigCapResp.errorCode);
        }
    }

    /**
     * Device info comes back as XML, so it is mapped with XmlUtils.fromXml rather than parseJson,
     * and no statusCode test is made. The reply counts as valid only when languageType is present.
     */
    public static DeviceInfo getDeviceInfo(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getDeviceInfo(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "device info = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        // Every failure inside this block, including the AlarmHostException thrown just below, is
        // caught and replaced by a new AlarmHostException(-1). A bad XML body therefore reaches
        // callers only as -1.
        try {
            DeviceInfo deviceInfo = XmlUtils.fromXml(responseInfo.data, DeviceInfo.class);
            // A reply without languageType is refused as unreadable, so a DeviceInfo returned from
            // here always has a non-null languageType.
            if (deviceInfo == null || deviceInfo.languageType == null) {
                throw new AlarmHostException(-1);
            }
            return deviceInfo;
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }

    }

    /**
     * Writes device info and reads the XML ResponseStatus that comes back. Parse errors and a null
     * result both give -1, while a parsed status other than 1 keeps the device's codes.
     */
    public static void setDeviceInfo(String deviceId, DeviceInfo info) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setDeviceInfo(deviceId, info).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "response status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        // The parse sits in its own try so that only mapping errors become -1. The status
        // exception below is thrown outside any catch and keeps its sub-status and error code.
        ResponseStatus ret;
        try {
            ret = XmlUtils.fromXml(responseInfo.data, ResponseStatus.class);
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
        if (ret == null) {
            throw new AlarmHostException(-1);
        }
        else {
            // Success is an empty branch, and the method just returns. Only the else branch has an
            // effect.
            if (ret.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(ret.subStatusCode, ret.errorCode);
            }
        }
    }

    /**
     * Returns the XML user-check reply without looking at any status field in it. Only a failed or
     * null mapping counts as an error, and it is reported as -1.
     */
    public static UserCheckResponse checkUser(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.checkUser(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "user check = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        try {
            UserCheckResponse ret = XmlUtils.fromXml(responseInfo.data, UserCheckResponse.class);
            if (ret == null) {
                throw new AlarmHostException(-1);
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
    }

    /**
     * Returns the device's users as a UserList mapped from XML. As in checkUser, a parse failure
     * or null result gives -1, and there is no status test.
     */
    public static UserList getUsers(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getUsers(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "users = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        try {
            UserList ret = XmlUtils.fromXml(responseInfo.data, UserList.class);
            if (ret == null) {
                throw new AlarmHostException(-1);
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
    }

    /**
     * Maps the XML permission list into UserPermissionListResp. Any exception from the mapping,
     * and a null result, are both reported as AlarmHostException(-1).
     */
    public static UserPermissionListResp getUserPermissionList(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getUserPermission(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "user permission list = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        try {
            UserPermissionListResp ret = XmlUtils.fromXml(responseInfo.data, UserPermissionListResp.class);
            if (ret == null) {
                throw new AlarmHostException(-1);
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
    }

    /**
     * Writes one UserPermission and checks the XML ResponseStatus in the same two stages as
     * setDeviceInfo: mapping errors give -1, and a non-1 status gives the device's codes.
     */
    public static void changeUserPermission(String deviceId, UserPermission config) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setUserPermission(deviceId, config).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "change user permission = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ResponseStatus ret;
        try {
            ret = XmlUtils.fromXml(responseInfo.data, ResponseStatus.class);
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
        if (ret == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (ret.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(ret.subStatusCode, ret.errorCode);
            }
        }
    }

    /**
     * Reads the security capabilities as XML into SecurityCapResp. The catch turns every mapping
     * problem into -1, and the result is returned without a status check.
     */
    public static SecurityCapResp getSecurityCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSecurityCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "security cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        try {
            SecurityCapResp ret = XmlUtils.fromXml(responseInfo.data, SecurityCapResp.class);
            if (ret == null) {
                throw new AlarmHostException(-1);
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
    }

    /**
     * Writes a UserInfo through setUser and applies the same XML ResponseStatus handling as
     * setDeviceInfo and changeUserPermission.
     */
    public static void updateUserInfo(String deviceId, UserInfo config) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setUser(deviceId, config).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "update user info = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ResponseStatus ret;
        try {
            ret = XmlUtils.fromXml(responseInfo.data, ResponseStatus.class);
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
        if (ret == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (ret.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(ret.subStatusCode, ret.errorCode);
            }
        }
    }

    /**
     * Back to JSON: the advance configuration capabilities are mapped to AdvanceConfigCapResp and
     * returned only with statusCode 1.
     */
    public static AdvanceConfigCapResp getAdvanceConfigCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getAdvanceCfgCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "advance config cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        AdvanceConfigCapResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, AdvanceConfigCapResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
                return cardModeCapResp;
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * AdvanceConfigInfo has no status fields, so, like getCard, it is returned only when statusOf
     * finds statusCode 1 in the same data. The info bean and the status are parsed separately.
     */
    public static AdvanceConfigInfo getAdvanceConfig(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getAdvanceCfg(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "advance config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        AdvanceConfigInfo cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, AdvanceConfigInfo.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (statusOf(responseInfo).statusCode == 1) {
                return cardModeCapResp;
            }
            else {
                throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
            }
        }
    }

    /**
     * Writes an AdvanceConfigInfo, the same type getAdvanceConfig returns, and checks the
     * status-only reply.
     */
    public static void setAdvanceConfig(String deviceId, AdvanceConfigInfo config) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setAdvanceCfg(deviceId, config).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "set advance config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the system faults for the subsystems named in subInfo and returns SystemFaultResp on
     * statusCode 1. confirmSystemFault sends the same request type back.
     */
    public static SystemFaultResp getSystemFault(String deviceId, SubSysListReq subInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSystemFault(deviceId, subInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "get sysfault = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        SystemFaultResp systemFaultResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SystemFaultResp.class);
        if (systemFaultResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (systemFaultResp.statusCode == 1) {
                return systemFaultResp;
            }
            else {
                throw new AlarmHostException(systemFaultResp.subStatusCode, systemFaultResp.errorCode);
            }
        }
    }

    /**
     * Confirms faults for the subsystems in subInfo. The reply is a status only, and a rejection
     * throws with the device's codes.
     */
    public static void confirmSystemFault(String deviceId, SubSysListReq subInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setSystemFault(deviceId, subInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "confirm sysfault = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the certification standard capabilities into CertificationStandardCapResp.
     * setDeviceStandard writes the chosen standard.
     */
    public static CertificationStandardCapResp getCertificationStandardCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCertificationStandardCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "standard cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        CertificationStandardCapResp certificationStandardCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CertificationStandardCapResp.class);
        if (certificationStandardCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (certificationStandardCapResp.statusCode == 1) {
                return certificationStandardCapResp;
            }
            else {
                throw new AlarmHostException(certificationStandardCapResp.subStatusCode, certificationStandardCapResp.errorCode);
            }
        }
    }

    /**
     * Sends a CertificationStandardReq through setCertificationStandard and returns normally only
     * when the reply's statusCode is 1.
     */
    public static void setDeviceStandard(String deviceId, CertificationStandardReq subInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setCertificationStandard(deviceId, subInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "set device standard = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the arm status for the subsystems listed in subInfo. The request body comes from the
     * caller, and the reply is mapped to ArmStatusResp under the usual rules.
     */
    public static ArmStatusResp getArmStatus(String deviceId, SubSysListReq subInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getArmStatus(deviceId, subInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "arm status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ArmStatusResp armStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ArmStatusResp.class);
        if (armStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (armStatusResp.statusCode == 1) {
                return armStatusResp;
            }
            else {
                throw new AlarmHostException(armStatusResp.subStatusCode, armStatusResp.errorCode);
            }
        }
    }

    /**
     * Searches zones with the caller's ZoneCondReq through getZoneStatus. This reader writes no
     * debug log, so its raw body never shows up in the log.
     */
    public static ZoneSearchResp searchZones(String deviceId, ZoneCondReq info) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getZoneStatus(deviceId, info).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ZoneSearchResp searchResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ZoneSearchResp.class);
        if (searchResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (searchResp.statusCode == 1) {
                return searchResp;
            }
            else {
                throw new AlarmHostException(searchResp.subStatusCode, searchResp.errorCode);
            }
        }
    }

    /**
     * Reads one zone by id. ZoneItemConfigInfo has no status fields, so success is judged through
     * statusOf on the same data, and its status parse repeats for each code on failure.
     */
    public static ZoneItemConfigInfo getZoneItemConfig(String deviceId, int id) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getZoneConfigById(deviceId, id).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        ZoneItemConfigInfo zoneConfigInfo = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ZoneItemConfigInfo.class);
        if (zoneConfigInfo == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (statusOf(responseInfo).statusCode == 1) {
                return zoneConfigInfo;
            }
            else {
                throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
            }
        }
    }

    /**
     * Returns the zones not related to anything, as the helper getNotRelateZones supplies them, in
     * NotRelatedZoneResp. No debug log is written here.
     */
    public static NotRelatedZoneResp getNotRelatedZones(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getNotRelateZones(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        NotRelatedZoneResp notRelatedZoneResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, NotRelatedZoneResp.class);
        if (notRelatedZoneResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (notRelatedZoneResp.statusCode == 1) {
                return notRelatedZoneResp;
            }
            else {
                throw new AlarmHostException(notRelatedZoneResp.subStatusCode, notRelatedZoneResp.errorCode);
            }
        }
    }

    /**
     * Reads the output module status into OutputModStatusResp. No debug log is written, and the
     * checks are the common ones.
     */
    public static OutputModStatusResp getOutputModStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputModStatus(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        OutputModStatusResp notRelatedZoneResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputModStatusResp.class);
        if (notRelatedZoneResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (notRelatedZoneResp.statusCode == 1) {
                return notRelatedZoneResp;
            }
            else {
                throw new AlarmHostException(notRelatedZoneResp.subStatusCode, notRelatedZoneResp.errorCode);
            }
        }
    }

    /**
     * Returns the siren status as SirenStatusResp, with the body logged first and the common
     * wrapper, null and status checks after.
     */
    public static SirenStatusResp getSirenStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSirenStatus(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "siren status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        SirenStatusResp armStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SirenStatusResp.class);
        if (armStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (armStatusResp.statusCode == 1) {
                return armStatusResp;
            }
            else {
                throw new AlarmHostException(armStatusResp.subStatusCode, armStatusResp.errorCode);
            }
        }
    }

    /**
     * Reads the repeater status into RepeaterStatusResp. No debug log is written, so a failure
     * here leaves only the exception as a trace.
     */
    public static RepeaterStatusResp getRepeaterStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRepeaterStatus(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        RepeaterStatusResp repeaterStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RepeaterStatusResp.class);
        if (repeaterStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (repeaterStatusResp.statusCode == 1) {
                return repeaterStatusResp;
            }
            else {
                throw new AlarmHostException(repeaterStatusResp.subStatusCode, repeaterStatusResp.errorCode);
            }
        }
    }

    /**
     * Searches outputs with the caller's OutputCondReq through getOutputStatus and returns
     * OutputSearchResp. getOutputConfig takes the same condition type.
     */
    public static OutputSearchResp searchOutputs(String deviceId, OutputCondReq info) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputStatus(deviceId, info).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        OutputSearchResp searchResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputSearchResp.class);
        if (searchResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (searchResp.statusCode == 1) {
                return searchResp;
            }
            else {
                throw new AlarmHostException(searchResp.subStatusCode, searchResp.errorCode);
            }
        }
    }

    /**
     * Reads output configurations matching the OutputCondReq. This differs from searchOutputs only
     * in the helper call and the bean, OutputConfigSearchResp.
     */
    public static OutputConfigSearchResp getOutputConfig(String deviceId, OutputCondReq info) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getOutputConfigs(deviceId, info).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "output config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        OutputConfigSearchResp outputConfigResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, OutputConfigSearchResp.class);
        if (outputConfigResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (outputConfigResp.statusCode == 1) {
                return outputConfigResp;
            }
            else {
                throw new AlarmHostException(outputConfigResp.subStatusCode, outputConfigResp.errorCode);
            }
        }
    }

    /**
     * Reads the remote ctrl mode capabilities into RemoteCtrlModeCapResp. controlRemoteCtrlMode is
     * the matching write.
     */
    public static RemoteCtrlModeCapResp getRemoteCtrlModeCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRemoteCtrlModeCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "remotectrl mode cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        RemoteCtrlModeCapResp remoteCtrlModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RemoteCtrlModeCapResp.class);
        if (remoteCtrlModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (remoteCtrlModeCapResp.statusCode == 1) {
                return remoteCtrlModeCapResp;
            }
            else {
                throw new AlarmHostException(remoteCtrlModeCapResp.subStatusCode, remoteCtrlModeCapResp.errorCode);
            }
        }
    }

    /**
     * Returns the extension module configuration as ExtentionConfigResp. configExtension writes
     * back a single ExtentionListItem taken from this type.
     */
    public static ExtentionConfigResp getExtensionConfig(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getExtensionModule(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "extension config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        ExtentionConfigResp extensionConfigResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ExtentionConfigResp.class);
        if (extensionConfigResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (extensionConfigResp.statusCode == 1) {
                return extensionConfigResp;
            }
            else {
                throw new AlarmHostException(extensionConfigResp.subStatusCode, extensionConfigResp.errorCode);
            }
        }
    }

    /**
     * Reads the card mode capabilities into CardModeCapResp and returns them only with statusCode
     * 1.
     */
    public static CardModeCapResp getCardModeCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardModeCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "card mode cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        CardModeCapResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CardModeCapResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
                return cardModeCapResp;
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Sends a CtrlCardModeReq through setCardMode. The status-only reply is checked, and success
     * returns nothing.
     */
    public static void controlCardMode(String deviceId, CtrlCardModeReq cardModeReq) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setCardMode(deviceId, cardModeReq).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "ctrl card mode = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the keypad add list through getKeypadAddList into KeypadListAddResp under the usual
     * parse and status checks.
     */
    public static KeypadListAddResp getKeypadList(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getKeypadAddList(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "keypad list = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        KeypadListAddResp keypadListAddResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, KeypadListAddResp.class);
        if (keypadListAddResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (keypadListAddResp.statusCode == 1) {
                return keypadListAddResp;
            }
            else {
                throw new AlarmHostException(keypadListAddResp.subStatusCode, keypadListAddResp.errorCode);
            }
        }
    }

    /**
     * Sends a CtrlRemoteCtrlModeReq through setRemoteCtrlMode without logging the reply. Only
     * statusCode 1 lets the method return.
     */
    public static void controlRemoteCtrlMode(String deviceId, CtrlRemoteCtrlModeReq postInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setRemoteCtrlMode(deviceId, postInfo).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the remote ctrl being added through the asynchronous endpoint. The bean has no status
     * fields, so success comes from statusOf on the same data, as in getRemoteCtrl.
     */
    public static ConfigRemoteCtrlInfo getRemoteCtrlInfo(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCurrentRemoteCtrlAddAsync(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ConfigRemoteCtrlInfo remoteCtrlInfo = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ConfigRemoteCtrlInfo.class);
        if (remoteCtrlInfo == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (statusOf(responseInfo).statusCode == 1) {
                return remoteCtrlInfo;
            }
            else {
                throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
            }
        }
    }

    /**
     * Card counterpart of getRemoteCtrlInfo on getCurrentCardAddAsync. It returns ConfigCardInfo
     * only when statusOf reports statusCode 1, and writes no debug log.
     */
    public static ConfigCardInfo getCardInfo(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCurrentCardAddAsync(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ConfigCardInfo cardInfo = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ConfigCardInfo.class);
        if (cardInfo == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (statusOf(responseInfo).statusCode == 1) {
                return cardInfo;
            }
            else {
                throw new AlarmHostException(statusOf(responseInfo).subStatusCode, statusOf(responseInfo).errorCode);
            }
        }
    }

    /**
     * Reads the extension module capabilities into ExtensionModuleCapResp and returns them on
     * statusCode 1.
     */
    public static ExtensionModuleCapResp getExtensionModuleCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getExtensionModuleCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "extension cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ExtensionModuleCapResp moduleCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ExtensionModuleCapResp.class);
        if (moduleCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (moduleCapResp.statusCode == 1) {
                return moduleCapResp;
            }
            else {
                throw new AlarmHostException(moduleCapResp.subStatusCode, moduleCapResp.errorCode);
            }
        }
    }

    /**
     * Writes one extension module, addressed by devNo, using an item of the ExtentionConfigResp
     * list type. The reply is a status only.
     */
    public static void configExtension(String deviceId, int devNo, ExtentionConfigResp.ExtentionListItem postInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setExtensionModule(deviceId, devNo, postInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "config extension = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp baseResponseStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (baseResponseStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (baseResponseStatusResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(baseResponseStatusResp.subStatusCode, baseResponseStatusResp.errorCode);
            }
        }
    }

    /**
     * Sends a RegisterModeReq and returns normally only on statusCode 1. getRegisterModeCap reads
     * the matching capabilities.
     */
    public static void setRegisterMode(String deviceId, RegisterModeReq postInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setRegisterMode(deviceId, postInfo).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "register mode = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp baseResponseStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (baseResponseStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (baseResponseStatusResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(baseResponseStatusResp.subStatusCode, baseResponseStatusResp.errorCode);
            }
        }
    }

    /**
     * Reads the subsystem configuration through getSubSys into SubsysConfigResp, with the usual
     * wrapper, null and status checks.
     */
    public static SubsysConfigResp getSubsysConfig(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSubSys(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "subsys config = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        SubsysConfigResp remoteCtrlModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SubsysConfigResp.class);
        if (remoteCtrlModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (remoteCtrlModeCapResp.statusCode == 1) {
                return remoteCtrlModeCapResp;
            }
            else {
                throw new AlarmHostException(remoteCtrlModeCapResp.subStatusCode, remoteCtrlModeCapResp.errorCode);
            }
        }
    }

    /**
     * Sends a CtrlSirenReq for the subsystem given by subsysId. The reply is checked for
     * statusCode 1, and nothing is logged.
     */
    public static void controlSiren(String deviceId, int subsysId, CtrlSirenReq control) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.controlSiren(deviceId, subsysId, control).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp cardModeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (cardModeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardModeCapResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(cardModeCapResp.subStatusCode, cardModeCapResp.errorCode);
            }
        }
    }

    /**
     * Reads the device time capabilities into DeviceTimeCapResp without logging the body.
     */
    public static DeviceTimeCapResp getDeviceTimeCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getDeviceTimeCapabilities(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        DeviceTimeCapResp deviceTimeCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, DeviceTimeCapResp.class);
        if (deviceTimeCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (deviceTimeCapResp.statusCode == 1) {
                return deviceTimeCapResp;
            }
            else {
                throw new AlarmHostException(deviceTimeCapResp.subStatusCode, deviceTimeCapResp.errorCode);
            }
        }
    }

    /**
     * DeviceTimeInfo carries its own statusCode, so unlike the statusOf readers it is checked
     * directly. The same type is what setDeviceTime sends back.
     */
    public static DeviceTimeInfo getDeviceTime(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getDeviceTime(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        DeviceTimeInfo deviceTimeResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, DeviceTimeInfo.class);
        if (deviceTimeResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (deviceTimeResp.statusCode == 1) {
                return deviceTimeResp;
            }
            else {
                throw new AlarmHostException(deviceTimeResp.subStatusCode, deviceTimeResp.errorCode);
            }
        }
    }

    /**
     * Writes a DeviceTimeInfo and checks only the status reply. Success returns nothing.
     */
    public static void setDeviceTime(String deviceId, DeviceTimeInfo postInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setDeviceTime(deviceId, postInfo).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp deviceTimeResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (deviceTimeResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (deviceTimeResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(deviceTimeResp.subStatusCode, deviceTimeResp.errorCode);
            }
        }
    }

    /**
     * Reads the system management capabilities into SystemManageCapResp under the common rules.
     */
    public static SystemManageCapResp getSystemManageCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSystemManageCapabilities(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        SystemManageCapResp systemManageCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SystemManageCapResp.class);
        if (systemManageCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (systemManageCapResp.statusCode == 1) {
                return systemManageCapResp;
            }
            else {
                throw new AlarmHostException(systemManageCapResp.subStatusCode, systemManageCapResp.errorCode);
            }
        }
    }

    /**
     * SystemManageInfo has status fields of its own, so the bean that is returned is the one the
     * status test runs on. setSystemManage sends this same type.
     */
    public static SystemManageInfo getSystemManage(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getSystemManage(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        SystemManageInfo systemManageInfo = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, SystemManageInfo.class);
        if (systemManageInfo == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (systemManageInfo.statusCode == 1) {
                return systemManageInfo;
            }
            else {
                throw new AlarmHostException(systemManageInfo.subStatusCode, systemManageInfo.errorCode);
            }
        }
    }

    /**
     * Writes a SystemManageInfo and returns normally only when the reply's statusCode is 1.
     */
    public static void setSystemManage(String deviceId, SystemManageInfo postInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setSystemManage(deviceId, postInfo).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp systemManageInfo = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (systemManageInfo == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (systemManageInfo.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(systemManageInfo.subStatusCode, systemManageInfo.errorCode);
            }
        }
    }

    /**
     * Reads the card reader capabilities into CardReaderCapResp. No debug log is written.
     */
    public static CardReaderCapResp getCardReaderCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardReaderCapabilities(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        CardReaderCapResp cardReaderCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CardReaderCapResp.class);
        if (cardReaderCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardReaderCapResp.statusCode == 1) {
                return cardReaderCapResp;
            }
            else {
                throw new AlarmHostException(cardReaderCapResp.subStatusCode, cardReaderCapResp.errorCode);
            }
        }
    }

    /**
     * Writes one card reader, addressed by cardReaderNo. The reply is mapped to a status bean and
     * checked.
     */
    public static void configCardReader(String deviceId, int cardReaderNo, CardReaderInfo configInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setCardReader(deviceId, cardReaderNo, configInfo).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp baseResponseStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (baseResponseStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (baseResponseStatusResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(baseResponseStatusResp.subStatusCode, baseResponseStatusResp.errorCode);
            }
        }
    }

    /**
     * Returns all card readers as AllCardReaderResp, read through the helper's getCardReader.
     */
    public static AllCardReaderResp getAllCardReaders(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardReader(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        AllCardReaderResp allCardReaderResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, AllCardReaderResp.class);
        if (allCardReaderResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (allCardReaderResp.statusCode == 1) {
                return allCardReaderResp;
            }
            else {
                throw new AlarmHostException(allCardReaderResp.subStatusCode, allCardReaderResp.errorCode);
            }
        }
    }

    /**
     * Reads the keypad capabilities into KeypadCapResp. The local reuses a card reader name, but
     * the type and helper call are the keypad ones.
     */
    public static KeypadCapResp getKeypadCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getKeypadCapabilities(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }


        KeypadCapResp cardReaderCapResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, KeypadCapResp.class);
        if (cardReaderCapResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardReaderCapResp.statusCode == 1) {
                return cardReaderCapResp;
            }
            else {
                throw new AlarmHostException(cardReaderCapResp.subStatusCode, cardReaderCapResp.errorCode);
            }
        }
    }

    /**
     * Writes one keypad, addressed by keypadNo. Success returns nothing, and failure throws with
     * the device's codes.
     */
    public static void configKeypad(String deviceId, int keypadNo, KeypadInfo configInfo) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setKeypad(deviceId, keypadNo, configInfo).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        BaseResponseStatusResp baseResponseStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        if (baseResponseStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (baseResponseStatusResp.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(baseResponseStatusResp.subStatusCode, baseResponseStatusResp.errorCode);
            }
        }
    }

    /**
     * Returns all keypads as AllKeypadResp, read through the helper's getKeypad, with no debug
     * log.
     */
    public static AllKeypadResp getAllKeypads(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getKeypad(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        AllKeypadResp allKeypadResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, AllKeypadResp.class);
        if (allKeypadResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (allKeypadResp.statusCode == 1) {
                return allKeypadResp;
            }
            else {
                throw new AlarmHostException(allKeypadResp.subStatusCode, allKeypadResp.errorCode);
            }
        }
    }

    /**
     * Reads the register mode capabilities into RegisterModeCapResp under the usual rules.
     */
    public static RegisterModeCapResp getRegisterModeCap(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getRegisterModeCapabilities(deviceId).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        RegisterModeCapResp allKeypadResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, RegisterModeCapResp.class);
        if (allKeypadResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (allKeypadResp.statusCode == 1) {
                return allKeypadResp;
            }
            else {
                throw new AlarmHostException(allKeypadResp.subStatusCode, allKeypadResp.errorCode);
            }
        }
    }

    /**
     * Reads the card reader status into CardReaderStatusResp, logging the body first.
     */
    public static CardReaderStatusResp getCardReaderStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getCardReaderStatus(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "card reader status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        CardReaderStatusResp cardReaderStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, CardReaderStatusResp.class);
        if (cardReaderStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (cardReaderStatusResp.statusCode == 1) {
                return cardReaderStatusResp;
            }
            else {
                throw new AlarmHostException(cardReaderStatusResp.subStatusCode, cardReaderStatusResp.errorCode);
            }
        }
    }

    /**
     * Reads the keypad status into KeypadStatusResp, logging the body before the checks.
     */
    public static KeypadStatusResp getKeypadStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getKeypadStatus(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "key pad status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        KeypadStatusResp keypadStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, KeypadStatusResp.class);
        if (keypadStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (keypadStatusResp.statusCode == 1) {
                return keypadStatusResp;
            }
            else {
                throw new AlarmHostException(keypadStatusResp.subStatusCode, keypadStatusResp.errorCode);
            }
        }
    }

    /**
     * Reads the extension module status into ExtensionStatusResp under the common checks.
     */
    public static ExtensionStatusResp getExtensionStatus(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getExtensionModuleStatus(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "extension status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ExtensionStatusResp extensionStatusResp = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, ExtensionStatusResp.class);
        if (extensionStatusResp == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (extensionStatusResp.statusCode == 1) {
                return extensionStatusResp;
            }
            else {
                throw new AlarmHostException(extensionStatusResp.subStatusCode, extensionStatusResp.errorCode);
            }
        }
    }

    /**
     * The only reader that does not map through a bean helper. After the wrapper check, parse, I/O
     * and number errors are swallowed, and the StreamingChannelCap built so far is returned
     * without any exception.
     */
    public static StreamingChannelCap getStreamingChannelCap(String deviceId, int index) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getChannelCapabilities(deviceId, index).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "extension status = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        // Only the video options of the capability XML are read; parse errors leave the video part unset
        StreamingChannelCap streamingChannelCap = new StreamingChannelCap();
        StreamingChannelCap.Video video = new StreamingChannelCap.Video();
        try {
            // The pull parser reads the data string through a StringReader, so the whole XML is
            // already in memory when the walk starts.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(responseInfo.data));
            String tagName;
            // The loop visits each event until END_DOCUMENT. getName() gives null for text events,
            // and the equals tests are written literal-first, so a null name simply matches
            // nothing.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                tagName = parser.getName();
                // Only START_TAG events matter. If a tag appears twice, such as two videoCodecType
                // elements, video keeps the later one, because each setter replaces the earlier
                // object.
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("videoCodecType".equals(tagName)) {
                            StreamingChannelCap.OptValue videoCodecType = new StreamingChannelCap.OptValue();
                            // opt is copied as the raw attribute string. If the attribute is
                            // missing, getAttributeValue returns null, and that null is what
                            // setOpt receives.
                            videoCodecType.setOpt(parser.getAttributeValue(null, "opt"));
                            video.setVideoCodecType(videoCodecType);
                        }
                        else if ("videoResolutionWidth".equals(tagName)) {
                            StreamingChannelCap.OptIntValue videoResolutionWidth = new StreamingChannelCap.OptIntValue();
                            // Width and height use OptIntValue, but setOpt still receives the raw
                            // attribute string. No number conversion is done here.
                            videoResolutionWidth.setOpt(parser.getAttributeValue(null, "opt"));
                            video.setVideoResolutionWidth(videoResolutionWidth);
                        }
                        else if ("videoResolutionHeight".equals(tagName)) {
                            StreamingChannelCap.OptIntValue videoResolutionHeight = new StreamingChannelCap.OptIntValue();
                            videoResolutionHeight.setOpt(parser.getAttributeValue(null, "opt"));
                            video.setVideoResolutionHeight(videoResolutionHeight);
                        }
                        else if ("constantBitRate".equals(tagName)) {
                            StreamingChannelCap.NumberMinMaxRange constantBitRate = new StreamingChannelCap.NumberMinMaxRange();
                            // Both max and min must be present and numeric. A NumberFormatException
                            // from parseInt is caught below and leaves the video part unset.
                            int max = Integer.parseInt(parser.getAttributeValue(null, "max"));
                            int min = Integer.parseInt(parser.getAttributeValue(null, "min"));
                            // For min="32" and max="8192", this stores min 32 and max 8192. A tag
                            // with only min already fails at the first parseInt, on max.
                            constantBitRate.setMax(max);
                            constantBitRate.setMin(min);
                            video.setConstantBitRate(constantBitRate);
                        }
                        else if ("videoQualityControlType".equals(tagName)) {
                            StreamingChannelCap.OptValue videoQualityControlType = new StreamingChannelCap.OptValue();
                            videoQualityControlType.setOpt(parser.getAttributeValue(null, "opt"));
                            video.setVideoQualityControlType(videoQualityControlType);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reached only after END_DOCUMENT, so options read before a failure are dropped
            // together with the rest of the video part.
            streamingChannelCap.setVideo(video);
        }
        catch (XmlPullParserException e) {
            // printStackTrace is the only trace of a failed walk. The caller gets the result
            // without its video part and no exception.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return streamingChannelCap;
    }

    /**
     * Reads the device language capabilities as XML into DeviceAllLanguageRes. Any mapping failure
     * or null result becomes -1, and no status field is checked.
     */
    public static DeviceAllLanguageRes getAllLanguages(String deviceId) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.getDeviceLanguageCapabilities(deviceId).execute();
        String strJson = resp.data;
        LogUtil.printDebug(TAG, "security cap = " + strJson);
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }
        try {
            DeviceAllLanguageRes ret = XmlUtils.fromXml(responseInfo.data, DeviceAllLanguageRes.class);
            if (ret == null) {
                throw new AlarmHostException(-1);
            }
            else {
                return ret;
            }
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
    }

    /**
     * Writes a DeviceLanguageRes and checks the XML ResponseStatus like setDeviceInfo: mapping
     * errors give -1, and a non-1 status gives the device's codes. No debug log is written.
     */
    public static void setDeviceLanguage(String deviceId, DeviceLanguageRes deviceLanguageRes) throws BaseException {
        UserDeviceResp resp = ISAPIHelper.INSTANCE.setDeviceLanguage(deviceId, deviceLanguageRes).execute();
        String strJson = resp.data;
        AxiomResponseInfo responseInfo = AxiomAuthUtil.INSTANCE.parseResponse(strJson);
        if (responseInfo.exception != null) {
            throw responseInfo.exception;
        }

        ResponseStatus ret;
        try {
            ret = XmlUtils.fromXml(responseInfo.data, ResponseStatus.class);
        }
        catch (Exception e) {
            throw new AlarmHostException(-1);
        }
        if (ret == null) {
            throw new AlarmHostException(-1);
        }
        else {
            if (ret.statusCode == 1) {
            }
            else {
                throw new AlarmHostException(ret.subStatusCode, ret.errorCode);
            }
        }
    }

    /**
     * The status part of an answer whose bean has no status fields of its own; a body without
     * them reads as status 1.
     */
    private static BaseResponseStatusResp statusOf(AxiomResponseInfo responseInfo) {
        // Maps only the status fields out of the same data the caller has already mapped into its
        // own bean. A null result is replaced by a fresh default bean, so callers can read its
        // fields without a null check.
        BaseResponseStatusResp status = AxiomAuthUtil.INSTANCE.parseJson(responseInfo.data, BaseResponseStatusResp.class);
        return status != null ? status : new BaseResponseStatusResp();
    }
}
