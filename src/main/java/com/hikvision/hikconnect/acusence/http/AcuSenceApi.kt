/*
 * Declares the ISAPI requests for an AcuSense device's subsystems and zones, which the emitter
 * turns into calls. @Endpoint gives the HTTP method and URL, @Serial names the device to reach,
 * @Path fills the {id} placeholder, @Query adds a parameter and @Body is sent as the request body.
 * GET methods read status, capabilities or configuration; PUT methods write a configuration or
 * send a control (clear alarm, arm, disarm). Each method returns the parsed answer, or null,
 * directly, so a call waits for the device's answer.
 */
package com.hikvision.hikconnect.acusence.http

import com.hikvision.hikconnect.acusence.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeConfigResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigReq
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.isapi.Body
import com.hikvision.hikconnect.isapi.Endpoint
import com.hikvision.hikconnect.isapi.Path
import com.hikvision.hikconnect.isapi.Query
import com.hikvision.hikconnect.isapi.Serial

/**
 * The ISAPI resources of an AcuSense device's security control (subsystems and zones), called
 * through [ISAPIFactory.emitter].
 */
interface AcuSenceApi {

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/subSystems?format=json")
    fun getSubSysStatus(@Serial deviceSerial: String?): SubSysStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSys/capabilities?format=json")
    fun getSubSysConfigCap(@Serial deviceSerial: String?): SubSysConfigCapResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSys?format=json")
    fun getSubSysConfig(@Serial deviceSerial: String?): SubSysConfigResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/subSys/{id}?format=json")
    fun setSubSysConfig(@Serial deviceSerial: String?, @Path("id") id: Int,
                        @Body req: SubSysConfigResp.SubSysItem): BaseResponseStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSysTime/capabilities?format=json")
    fun getSubSysTimeCap(@Serial deviceSerial: String?): SubSysTimeCapResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/subSysTime?format=json")
    fun getSubSysTimeConfig(@Serial deviceSerial: String?): SubSysTimeConfigResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/subSysTime/{id}?format=json")
    fun setSubSysTimeConfig(@Serial deviceSerial: String?, @Path("id") id: Int,
                            @Body req: SubSysTimeConfigResp.SubSysTimeItem): BaseResponseStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/status/zones?format=json")
    fun getZoneStatus(@Serial deviceSerial: String?): ZoneStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/capabilities?format=json")
    fun getZoneConfigCap(@Serial deviceSerial: String?): ZoneConfigCapResp?

    @Throws(Exception::class)
    @Endpoint(method = "GET", url = "/ISAPI/SecurityCP/Configuration/zones/{id}?format=json")
    fun getZoneConfig(@Serial deviceSerial: String?, @Path("id") id: Int): ZoneConfigResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/Configuration/zones/{id}?format=json")
    fun setZoneConfig(@Serial deviceSerial: String?, @Path("id") id: Int, @Body req: ZoneConfigReq): BaseResponseStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/clearAlarm/{id}?format=json")
    fun clearAlarm(@Serial deviceSerial: String?, @Path("id") subSysId: String): BaseResponseStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/arm/{id}?format=json")
    fun arm(@Serial deviceSerial: String?, @Path("id") subSysId: String, @Query("ways") way: String): BaseResponseStatusResp?

    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/SecurityCP/control/disarm/{id}?format=json")
    fun disarm(@Serial deviceSerial: String?, @Path("id") subSysId: String): BaseResponseStatusResp?
}
