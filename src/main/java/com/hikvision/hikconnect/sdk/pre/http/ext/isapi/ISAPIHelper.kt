/*
 * Turns individual ISAPI endpoints of a device into static calls. Each method picks an HTTP verb
 * and a path, and may serialise a body. AxiomAuthUtil.buildAuthRequest wraps these into request
 * data, which goes to UserDeviceApi.isapi with the device serial and a fixed code string. Every
 * method returns the HCCall<UserDeviceResp> that isapi gives back, so reading the device's answer
 * is left to the caller. Paths ending in ?format=json take bodies from JsonUtils.toJson3, while
 * the System and Security paths without that query take XML from XmlUtils.toXml or no body at all.
 * The only state held is the pair of Retrofit proxies built once when the object is first used,
 * plus the iv read from AxiomHubDataManager on each user request.
 */
package com.hikvision.hikconnect.sdk.pre.http.ext.isapi

import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlCardModeReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlRemoteCtrlModeReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlSirenReq
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeReq
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils

object ISAPIHelper {
    /**
     * Resolves to the object's simple class name and serves only as the log tag in setUser.
     */
    private val TAG: String = ISAPIHelper::class.java.simpleName

    /**
     * Created eagerly while the object initialises, so RetrofitFactory must be usable before any
     * ISAPIHelper member is first touched.
     */
    private val deviceApi = RetrofitFactory.getDomainRetrofit().create(
        DeviceApi::class.java)
    /**
     * Every request method below goes through this proxy, built from the alternate domain Retrofit
     * instance. It is created once, when the object initialises, and then shared by all callers on
     * all threads.
     */
    private val userDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(
        UserDeviceApi::class.java)

    @JvmStatic
    fun getDeviceInfo(deviceSerial: String): HCCall<UserDeviceResp> {
        // Only a verb and a path are passed here. Methods with a payload pass it as a third
        // argument, already serialised to text.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/System/deviceInfo")
        // The second argument is a code literal fixed per method. Among the methods here, the
        // 1000xx literals are never repeated, so adding an endpoint in the same pattern means
        // choosing a literal not yet used.
        return userDeviceApi.isapi(deviceSerial, "100042", apiData)
    }

    @JvmStatic
    fun setDeviceInfo(deviceSerial: String, info: DeviceInfo): HCCall<UserDeviceResp> {
        // The deviceInfo path carries no format=json query. The body matches that: DeviceInfo is
        // serialised with XmlUtils.toXml rather than JsonUtils.toJson3.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT", "/ISAPI/System/deviceInfo", XmlUtils.toXml(info))
        return userDeviceApi.isapi(deviceSerial, "100043", apiData)
    }

    // region SecurityCP Status 接口

    @JvmStatic
    fun getSubSystems(deviceSerial: String): HCCall<UserDeviceResp> {
        // The status reads in this region take neither a body nor an id. They differ only in the
        // path segment after status/ and in the code literal.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/SecurityCP/status/subSystems?format=json")
        return userDeviceApi.isapi(deviceSerial, "100001", apiData)
    }

    @JvmStatic
    fun getZones(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/SecurityCP/status/zones?format=json")
        return userDeviceApi.isapi(deviceSerial, "100002", apiData)
    }

    @JvmStatic
    fun getExDevStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        // Same shape as getZones: a bodiless GET on the status tree with code 100003.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/SecurityCP/status/exDevStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100003", apiData)
    }

    @JvmStatic
    fun getBatteries(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/SecurityCP/status/batteries?format=json")
        return userDeviceApi.isapi(deviceSerial, "100004", apiData)
    }

    @JvmStatic
    fun getCommunication(deviceSerial: String): HCCall<UserDeviceResp> {
        // Last of the plain status reads in this region. The later status methods that need a
        // filter switch to POST instead.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/SecurityCP/status/communication?format=json")
        return userDeviceApi.isapi(deviceSerial, "100005", apiData)
    }

    // endregion SecurityCP Status 接口

    // region SecurityCP Control 接口 - 布撤防

    @JvmStatic
    fun armSubSystem(deviceSerial: String, subSystemId: String, ways: String): HCCall<UserDeviceResp> {
        // subSystemId and ways are spliced into the URL as-is, with no encoding, so they must
        // already be URL-safe. For subSystemId "1" and ways "x", the path becomes
        // /ISAPI/SecurityCP/control/arm/1?ways=x&format=json.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/arm/$subSystemId?ways=$ways&format=json")
        return userDeviceApi.isapi(deviceSerial, "100006", apiData)
    }

    @JvmStatic
    fun disarmSubSystem(deviceSerial: String, subSystemId: String): HCCall<UserDeviceResp> {
        // Only the subsystem id is taken, placed in the path the same way as in armSubSystem. An
        // empty id leaves the path as /ISAPI/SecurityCP/control/disarm/?format=json.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/disarm/$subSystemId?format=json")
        return userDeviceApi.isapi(deviceSerial, "100007", apiData)
    }

    @JvmStatic
    fun clearAlarm(deviceSerial: String, subSystemId: String): HCCall<UserDeviceResp> {
        // Bodiless PUT. The target subsystem is named solely by the path segment.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/clearAlarm/$subSystemId?format=json")
        return userDeviceApi.isapi(deviceSerial, "100008", apiData)
    }

    // endregion SecurityCP Control 接口 - 布撤防

    // region SecurityCP 接口 - 输出

    @JvmStatic
    fun getOutputs(deviceSerial: String): HCCall<UserDeviceResp> {
        // GETs the output list. getOutputConfigs further down POSTs to this same path with an
        // OutputCondReq body, so the verb and the code (100012 versus 100068) set the two requests
        // apart.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/outputs?format=json")
        return userDeviceApi.isapi(deviceSerial, "100012", apiData)
    }

    @JvmStatic
    fun setOutputConfig(deviceSerial: String, id: Int, info: ConfigOutputInfo): HCCall<UserDeviceResp> {
        // Int ids are written in decimal by the string template, so id 3 gives
        // /ISAPI/SecurityCP/Configuration/outputs/3?format=json. Every id-based path below is
        // built the same way, and a negative id would appear with its minus sign.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/outputs/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100013", apiData)
    }

    @JvmStatic
    fun controlOutput(deviceSerial: String, id: Int, req: ControlOutputReq): HCCall<UserDeviceResp> {
        // Targets one output under the control/ tree, with the id in the path. postControlOutputs
        // below sends the same ControlOutputReq type, but by POST and without an id.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/outputs/$id?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100014", apiData)
    }

    @JvmStatic
    fun postControlOutputs(deviceSerial: String, req: ControlOutputReq): HCCall<UserDeviceResp> {
        // The path names no output, so nothing but the serialised req distinguishes one call of
        // this method from another.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/control/outputs?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100015", apiData)
    }

    // endregion SecurityCP 接口 - 输出

    // region SecurityCP Control 接口 - 旁路

    @JvmStatic
    fun bypassZone(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // Bodiless PUT on control/bypass with the zone id in the path. recoverBypass sends the
        // matching PUT on control/bypassRecover with code 100040.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/bypass/$id?format=json")
        return userDeviceApi.isapi(deviceSerial, "100009", apiData)
    }

    // endregion SecurityCP Control 接口 - 旁路

    // region SecurityCP Configuration 接口 - 防区

    @JvmStatic
    fun getZoneConfig(deviceSerial: String): HCCall<UserDeviceResp> {
        // Three methods cover zone configuration, each with its own code. This one GETs the whole
        // configuration, getZoneConfigById GETs a single zone, and setZoneConfig PUTs a single
        // zone.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/zones?format=json")
        return userDeviceApi.isapi(deviceSerial, "100010", apiData)
    }

    @JvmStatic
    fun setZoneConfig(deviceSerial: String, id: Int, info: ZoneItemConfigInfo): HCCall<UserDeviceResp> {
        // The id goes only into the path. Nothing here checks it against the contents of info, so
        // keeping the two consistent is up to the caller.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/zones/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100011", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 防区

    // region SecurityCP Configuration 接口 - 无线警笛

    @JvmStatic
    fun getWirelessSirenCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        // Capabilities reads like this one are bodiless GETs on a capabilities sub-path of the
        // matching configuration resource.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/wirelessSiren/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100016", apiData)
    }

    @JvmStatic
    fun getWirelessSiren(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/wirelessSiren?format=json")
        return userDeviceApi.isapi(deviceSerial, "100017", apiData)
    }

    @JvmStatic
    fun setWirelessSiren(deviceSerial: String, id: Int, info: ConfigSirenItemInfo): HCCall<UserDeviceResp> {
        // Writes one siren's configuration, with the id in the path and ConfigSirenItemInfo as the
        // JSON body.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/wirelessSiren/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100018", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 无线警笛

    // region SecurityCP Configuration 接口 - 遥控器

    @JvmStatic
    fun getCurrentRemoteCtrlAdd(deviceSerial: String): HCCall<UserDeviceResp> {
        // This path and the currentAddAsyn path in getCurrentRemoteCtrlAddAsync are separate GETs
        // with separate codes (100019 and 100069). Which one is used is decided by the caller.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/currentAdd?format=json")
        return userDeviceApi.isapi(deviceSerial, "100019", apiData)
    }

    @JvmStatic
    fun setRemoteCtrl(deviceSerial: String, id: Int, req: ConfigRemoteCtrlReq): HCCall<UserDeviceResp> {
        // Uses code 100021, while getRemoteCtrl just below uses 100020. The codes follow the
        // endpoint, not the order in which the methods appear.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/$id?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100021", apiData)
    }

    @JvmStatic
    fun getRemoteCtrl(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl?format=json")
        return userDeviceApi.isapi(deviceSerial, "100020", apiData)
    }

    @JvmStatic
    fun deleteRemoteCtrl(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // DELETE requests here and in deleteCard send no body, so buildAuthRequest gets only the
        // verb and the path.
        val apiData = AxiomAuthUtil.buildAuthRequest("DELETE",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/$id?format=json")
        return userDeviceApi.isapi(deviceSerial, "100022", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 遥控器

    // region SecurityCP Configuration 接口 - 刷卡

    @JvmStatic
    fun getCurrentCardAdd(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/card/currentAdd?format=json")
        return userDeviceApi.isapi(deviceSerial, "100023", apiData)
    }

    @JvmStatic
    fun setCardConfig(deviceSerial: String, id: Int, req: ConfigCardReq): HCCall<UserDeviceResp> {
        // The id is placed in the path, and the ConfigCardReq body is serialised with the same
        // JsonUtils.toJson3 call used for the axiom2 bean types.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/card/$id?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100025", apiData)
    }

    @JvmStatic
    fun getCardConfig(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/card?format=json")
        return userDeviceApi.isapi(deviceSerial, "100024", apiData)
    }

    @JvmStatic
    fun deleteCard(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // Removes one card entry by id. As with deleteRemoteCtrl, the request carries no body.
        val apiData = AxiomAuthUtil.buildAuthRequest("DELETE",
            "/ISAPI/SecurityCP/Configuration/card/$id?format=json")
        return userDeviceApi.isapi(deviceSerial, "100026", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 刷卡

    // region SecurityCP Configuration 接口 - 中继器

    @JvmStatic
    fun getRepeatersCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/repeaters/capabilities?format=json")
        // Repeaters follow the same triple as sirens: capabilities, a collection GET, and a per-id
        // PUT, each with a consecutive code from 100027 to 100029.
        return userDeviceApi.isapi(deviceSerial, "100027", apiData)
    }

    @JvmStatic
    fun getRepeaters(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/repeaters?format=json")
        return userDeviceApi.isapi(deviceSerial, "100028", apiData)
    }

    @JvmStatic
    fun setRepeater(deviceSerial: String, id: Int, info: ConfigRepeaterInfo): HCCall<UserDeviceResp> {
        // The id picks the repeater in the path, and ConfigRepeaterInfo becomes the JSON body.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/repeaters/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100029", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 中继器

    // region SecurityCP Configuration 接口 - 输出模块

    @JvmStatic
    fun getOutputModulesCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/outputModules/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100030", apiData)
    }

    @JvmStatic
    fun setOutputModule(deviceSerial: String, id: Int, info: ConfigOutputModuleInfo): HCCall<UserDeviceResp> {
        // Writes one output module by id. Unlike the repeater group, the write's code (100031)
        // sits between the capabilities read and the collection read.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/outputModules/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100031", apiData)
    }

    @JvmStatic
    fun getOutputModules(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/outputModules?format=json")
        return userDeviceApi.isapi(deviceSerial, "100032", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 输出模块

    // region SecurityCP Configuration 接口 - 其他配置

    @JvmStatic
    fun getSubSysTimeCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/subSysTime/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100033", apiData)
    }

    @JvmStatic
    fun getSubSysTime(deviceSerial: String): HCCall<UserDeviceResp> {
        // Reads the subsystem time configuration as a whole. setSubSysTime below writes one entry
        // selected by the id in its path.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/subSysTime?format=json")
        return userDeviceApi.isapi(deviceSerial, "100034", apiData)
    }

    @JvmStatic
    fun setSubSysTime(deviceSerial: String, id: Int, info: ConfigSubSysTimeInfo): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/subSysTime/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100035", apiData)
    }

    @JvmStatic
    fun getOutputsCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        // The capabilities reads in this region are independent bodiless GETs, so they can be
        // issued in any order.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/outputs/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100036", apiData)
    }

    @JvmStatic
    fun getRemoteCtrlCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100037", apiData)
    }

    @JvmStatic
    fun getZonesCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/zones/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100038", apiData)
    }

    @JvmStatic
    fun getCardCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/card/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100039", apiData)
    }

    // endregion SecurityCP Configuration 接口 - 其他配置

    // region 其他 Control 接口

    @JvmStatic
    fun recoverBypass(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // Bodiless PUT that pairs with bypassZone: same id scheme, but on the
        // control/bypassRecover path.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/bypassRecover/$id?format=json")
        return userDeviceApi.isapi(deviceSerial, "100040", apiData)
    }

    // endregion 其他 Control 接口

    // region Configuration capabilities

    @JvmStatic
    fun getConfigCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        // Reads capabilities for the whole SecurityCP Configuration tree rather than for a single
        // resource.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100041", apiData)
    }

    // endregion Configuration capabilities

    // region User 接口

    @JvmStatic
    fun checkUser(deviceSerial: String): HCCall<UserDeviceResp> {
        // Like the other /ISAPI/Security paths, this carries no format=json query and no body.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/Security/userCheck")
        return userDeviceApi.isapi(deviceSerial, "100045", apiData)
    }

    @JvmStatic
    fun getUsers(deviceSerial: String): HCCall<UserDeviceResp> {
        // The iv is fetched from the AxiomHubDataManager singleton on every call rather than kept
        // here, so a value updated there is used by the next request.
        val iv = AxiomHubDataManager.getInstance().getIv()
        // security=1 and the iv travel together in the query string. The iv is inserted as text
        // exactly as getIv returns it, without encoding.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/Security/users?security=1&iv=$iv")
        return userDeviceApi.isapi(deviceSerial, "100060", apiData)
    }

    @JvmStatic
    fun setUser(deviceSerial: String, info: UserInfo): HCCall<UserDeviceResp> {
        // The path id comes from info itself, so the request always targets the user whose record
        // is in the body. For example, an id of 2 gives /ISAPI/Security/users/2?security=1&iv=….
        val userId = info.id.toString()
        // Read again rather than shared with getUsers, so each request carries the iv current at
        // the moment it is built.
        val iv = AxiomHubDataManager.getInstance().getIv()
        // The body is XML, in line with the other Security paths that carry no format=json query.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/Security/users/$userId?security=1&iv=$iv",
            XmlUtils.toXml(info))
        // the request data carries the user's credentials, so it is not logged
        LogUtil.printDebug(TAG, "apiData=<hidden>")
        return userDeviceApi.isapi(deviceSerial, "100046", apiData)
    }

    // endregion User 接口

    // region AdvanceCfg 接口

    @JvmStatic
    fun getAdvanceCfgCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/advanceCfg/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100050", apiData)
    }

    @JvmStatic
    fun getAdvanceCfg(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/advanceCfg?format=json")
        return userDeviceApi.isapi(deviceSerial, "100051", apiData)
    }

    @JvmStatic
    fun setAdvanceCfg(deviceSerial: String, info: AdvanceConfigInfo): HCCall<UserDeviceResp> {
        // No id segment is used: the whole AdvanceConfigInfo is sent as one JSON object to the
        // advanceCfg path.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/advanceCfg?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100052", apiData)
    }

    // endregion AdvanceCfg 接口

    // region User 接口（用户权限管理）

    @JvmStatic
    fun getUserPermission(deviceSerial: String): HCCall<UserDeviceResp> {
        // Bodiless GET on the Security tree. The id-specific write is setUserPermission below.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/Security/UserPermission")
        return userDeviceApi.isapi(deviceSerial, "100047", apiData)
    }

    @JvmStatic
    fun setUserPermission(deviceSerial: String, permission: UserPermission): HCCall<UserDeviceResp> {
        // The path id and the XML body both come from the same permission object, so they cannot
        // disagree. For example, id 1 gives /ISAPI/Security/UserPermission/1.
        val apiData = AxiomAuthUtil.buildAuthRequest(
            "PUT", "/ISAPI/Security/UserPermission/${permission.id}",
            XmlUtils.toXml(permission)
        )
        return userDeviceApi.isapi(deviceSerial, "100048", apiData)
    }

    @JvmStatic
    fun getSecurityCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        // Bodiless GET for the capabilities of the /ISAPI/Security tree, code 100049.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/Security/capabilities")
        return userDeviceApi.isapi(deviceSerial, "100049", apiData)
    }

    // endregion User 接口（用户权限管理）

    @JvmStatic
    fun getSystemFault(deviceSerial: String, req: SubSysListReq): HCCall<UserDeviceResp> {
        // A read that uses POST because it sends a SubSysListReq body. setSystemFault below sends
        // the same request type by PUT, to the control tree instead of the status tree.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/status/systemFault?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100056", apiData)
    }

    @JvmStatic
    fun setSystemFault(deviceSerial: String, req: SubSysListReq): HCCall<UserDeviceResp> {
        // Same body type as getSystemFault, but a different verb, tree and code (100057 instead of
        // 100056).
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/systemFault?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100057", apiData)
    }

    // region CertificationStandard 接口

    @JvmStatic
    fun getCertificationStandardCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/certificationStandard/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100053", apiData)
    }

    @JvmStatic
    fun setCertificationStandard(deviceSerial: String, req: CertificationStandardReq): HCCall<UserDeviceResp> {
        // PUTs the whole CertificationStandardReq as JSON, with no id. The matching capabilities
        // read uses code 100053.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/certificationStandard?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100055", apiData)
    }

    // endregion CertificationStandard 接口

    @JvmStatic
    fun getArmStatus(deviceSerial: String, req: SubSysListReq): HCCall<UserDeviceResp> {
        // getArmStatus, getZoneStatus, getOutputStatus and getOutputConfigs all POST a condition
        // body instead of GETting the path.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/status/armStatus?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100059", apiData)
    }

    @JvmStatic
    fun getZoneStatus(deviceSerial: String, req: ZoneCondReq): HCCall<UserDeviceResp> {
        // Shares its path with getZones, which GETs status/zones with no body. The verb, the
        // ZoneCondReq body and code 100061 instead of 100002 are what separate the two.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/status/zones?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100061", apiData)
    }

    @JvmStatic
    fun getZoneConfigById(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // With the id in the path, this reads a single zone; id 5 gives
        // /ISAPI/SecurityCP/Configuration/zones/5?format=json. getZoneConfig reads the whole
        // collection instead.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/zones/$id?format=json")
        return userDeviceApi.isapi(deviceSerial, "100062", apiData)
    }

    @JvmStatic
    fun getNotRelateZones(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/notRelateZones?format=json")
        return userDeviceApi.isapi(deviceSerial, "100063", apiData)
    }

    @JvmStatic
    fun getOutputModStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        // The module, siren and repeater status reads in this block are bodiless GETs with
        // consecutive codes from 100064 to 100066.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/outputModStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100064", apiData)
    }

    @JvmStatic
    fun getSirenStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/sirenStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100065", apiData)
    }

    @JvmStatic
    fun getRepeaterStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/repeaterStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100066", apiData)
    }

    // region 输出接口

    @JvmStatic
    fun getOutputStatus(deviceSerial: String, req: OutputCondReq): HCCall<UserDeviceResp> {
        // Filters output status through an OutputCondReq body, sent by POST to the status tree.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/status/outputStatus?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100067", apiData)
    }

    @JvmStatic
    fun getOutputConfigs(deviceSerial: String, req: OutputCondReq): HCCall<UserDeviceResp> {
        // Same path as getOutputs, but sent by POST with an OutputCondReq body and code 100068
        // instead of 100012.
        val apiData = AxiomAuthUtil.buildAuthRequest("POST",
            "/ISAPI/SecurityCP/Configuration/outputs?format=json", JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100068", apiData)
    }

    // endregion 输出接口

    @JvmStatic
    fun getCurrentRemoteCtrlAddAsync(deviceSerial: String): HCCall<UserDeviceResp> {
        // The path segment is currentAddAsyn, without the final c of the method name. The string
        // literal, not the name, decides the URL.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/currentAddAsyn?format=json")
        return userDeviceApi.isapi(deviceSerial, "100069", apiData)
    }

    @JvmStatic
    fun getRemoteCtrlModeCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/mode/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100070", apiData)
    }

    @JvmStatic
    fun setRemoteCtrlMode(deviceSerial: String, req: CtrlRemoteCtrlModeReq): HCCall<UserDeviceResp> {
        // No id segment is used: the whole remote-control mode goes as a single
        // CtrlRemoteCtrlModeReq body.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/remoteCtrl/mode?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100071", apiData)
    }

    @JvmStatic
    fun getExtensionModule(deviceSerial: String): HCCall<UserDeviceResp> {
        // Bodiless GET for the extension module collection. setExtensionModule writes one entry by
        // id.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/extensionModule?format=json")
        return userDeviceApi.isapi(deviceSerial, "100072", apiData)
    }

    @JvmStatic
    fun getCardModeCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/card/mode/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100073", apiData)
    }

    @JvmStatic
    fun setCardMode(deviceSerial: String, req: CtrlCardModeReq): HCCall<UserDeviceResp> {
        // Like setRemoteCtrlMode, this sends the mode as one body to a fixed path, using
        // CtrlCardModeReq.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/card/mode?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100074", apiData)
    }

    @JvmStatic
    fun getKeypadAddList(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/keypadAddList?format=json")
        return userDeviceApi.isapi(deviceSerial, "100075", apiData)
    }

    @JvmStatic
    fun getCurrentCardAddAsync(deviceSerial: String): HCCall<UserDeviceResp> {
        // Card counterpart of getCurrentRemoteCtrlAddAsync, with the same currentAddAsyn spelling
        // in the path.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/card/currentAddAsyn?format=json")
        return userDeviceApi.isapi(deviceSerial, "100076", apiData)
    }

    @JvmStatic
    fun getExtensionModuleCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/extensionModule/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100077", apiData)
    }

    @JvmStatic
    fun setExtensionModule(deviceSerial: String, id: Int, item: ExtentionConfigResp.ExtentionListItem): HCCall<UserDeviceResp> {
        // The body is an entry type nested in ExtentionConfigResp rather than a separate request
        // class. It is serialised on its own, and the id sits only in the path.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/extensionModule/$id?format=json",
            JsonUtils.toJson3(item))
        return userDeviceApi.isapi(deviceSerial, "100078", apiData)
    }

    @JvmStatic
    fun setRegisterMode(deviceSerial: String, req: RegisterModeReq): HCCall<UserDeviceResp> {
        // Writes the register mode as one JSON body without an id. Its capabilities read is
        // getRegisterModeCapabilities, with code 100094.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/registerMode?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100079", apiData)
    }

    @JvmStatic
    fun getSubSys(deviceSerial: String): HCCall<UserDeviceResp> {
        // Reads the Configuration/subSys path. getSubSystems reads status/subSystems, a different
        // tree with a different code.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/subSys?format=json")
        return userDeviceApi.isapi(deviceSerial, "100080", apiData)
    }

    @JvmStatic
    fun getKeypadCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/keypad/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100081", apiData)
    }

    @JvmStatic
    fun controlSiren(deviceSerial: String, id: Int, req: CtrlSirenReq): HCCall<UserDeviceResp> {
        // Unlike setWirelessSiren, which writes configuration for a siren id, this PUT targets the
        // control/ tree with a CtrlSirenReq body.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/control/siren/$id?format=json",
            JsonUtils.toJson3(req))
        return userDeviceApi.isapi(deviceSerial, "100082", apiData)
    }

    // region DeviceTime 接口

    @JvmStatic
    fun getDeviceTimeCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/deviceTime/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100083", apiData)
    }

    @JvmStatic
    fun getDeviceTime(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/deviceTime?format=json")
        return userDeviceApi.isapi(deviceSerial, "100084", apiData)
    }

    @JvmStatic
    fun setDeviceTime(deviceSerial: String, info: DeviceTimeInfo): HCCall<UserDeviceResp> {
        // Sends DeviceTimeInfo as one JSON object with no id, to the same path getDeviceTime
        // reads.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/deviceTime?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100085", apiData)
    }

    // endregion DeviceTime 接口

    // region SystemManage 接口

    @JvmStatic
    fun getSystemManageCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/systemManage/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100086", apiData)
    }

    @JvmStatic
    fun getSystemManage(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/systemManage?format=json")
        return userDeviceApi.isapi(deviceSerial, "100087", apiData)
    }

    @JvmStatic
    fun setSystemManage(deviceSerial: String, info: SystemManageInfo): HCCall<UserDeviceResp> {
        // Whole-object write to the systemManage path. The read and the capabilities read above
        // use the neighbouring codes 100087 and 100086.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/systemManage?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100088", apiData)
    }

    // endregion SystemManage 接口

    // region CardReader 接口

    @JvmStatic
    fun getCardReaderCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/cardReader/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100089", apiData)
    }

    @JvmStatic
    fun setCardReader(deviceSerial: String, id: Int, info: CardReaderInfo): HCCall<UserDeviceResp> {
        // Per-id write of one card reader's CardReaderInfo. getCardReader below reads the
        // collection.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/cardReader/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100090", apiData)
    }

    @JvmStatic
    fun getCardReader(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/cardReader?format=json")
        return userDeviceApi.isapi(deviceSerial, "100091", apiData)
    }

    // endregion CardReader 接口

    // region Keypad 接口

    @JvmStatic
    fun setKeypad(deviceSerial: String, id: Int, info: KeypadInfo): HCCall<UserDeviceResp> {
        // The id selects the keypad in the path, and KeypadInfo becomes the JSON body.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT",
            "/ISAPI/SecurityCP/Configuration/keypad/$id?format=json",
            JsonUtils.toJson3(info))
        return userDeviceApi.isapi(deviceSerial, "100092", apiData)
    }

    @JvmStatic
    fun getKeypad(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/keypad?format=json")
        return userDeviceApi.isapi(deviceSerial, "100093", apiData)
    }

    // endregion Keypad 接口

    // region RegisterMode 接口

    @JvmStatic
    fun getRegisterModeCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/Configuration/registerMode/capabilities?format=json")
        return userDeviceApi.isapi(deviceSerial, "100094", apiData)
    }

    // endregion RegisterMode 接口

    // region Status 接口

    @JvmStatic
    fun getCardReaderStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        // The card reader, keypad and extension module status reads are bodiless GETs with
        // consecutive codes from 100095 to 100097.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/cardReaderStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100095", apiData)
    }

    @JvmStatic
    fun getKeypadStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/keypadStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100096", apiData)
    }

    @JvmStatic
    fun getExtensionModuleStatus(deviceSerial: String): HCCall<UserDeviceResp> {
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/SecurityCP/status/extensionModuleStatus?format=json")
        return userDeviceApi.isapi(deviceSerial, "100097", apiData)
    }

    // endregion Status 接口

    // region Streaming Channel 接口

    @JvmStatic
    fun getChannelCapabilities(deviceSerial: String, id: Int): HCCall<UserDeviceResp> {
        // Unlike the SecurityCP paths, this one has no format query, and the channel id sits in
        // the middle of the path; id 1 gives /ISAPI/Streaming/channels/1/capabilities.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET",
            "/ISAPI/Streaming/channels/$id/capabilities")
        return userDeviceApi.isapi(deviceSerial, "100137", apiData)
    }

    // endregion Streaming Channel 接口

    @JvmStatic
    fun getDeviceLanguageCapabilities(deviceSerial: String): HCCall<UserDeviceResp> {
        // This read and setDeviceLanguage both pass "1" instead of a 1000xx literal, so isapi
        // receives the same code for both. Only the verb, path and body differ.
        val apiData = AxiomAuthUtil.buildAuthRequest("GET", "/ISAPI/System/DeviceLanguage/capabilities")
        return userDeviceApi.isapi(deviceSerial, "1", apiData)
    }

    @JvmStatic
    fun setDeviceLanguage(deviceSerial: String, res: DeviceLanguageRes): HCCall<UserDeviceResp> {
        // The body is XML from XmlUtils.toXml, in line with setDeviceInfo, the other /ISAPI/System
        // write.
        val apiData = AxiomAuthUtil.buildAuthRequest("PUT", "/ISAPI/System/DeviceLanguage", XmlUtils.toXml(res))
        return userDeviceApi.isapi(deviceSerial, "1", apiData)
    }
}
