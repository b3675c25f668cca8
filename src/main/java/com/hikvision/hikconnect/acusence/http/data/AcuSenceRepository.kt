/*
 * Wraps each AcuSenceApi request in a DataRequest. Calling a method here only captures its
 * arguments; the device is asked when the returned request is run, in its remote step. All
 * requests share one API proxy, built on the first run. Results and exceptions of the API pass
 * through unchanged.
 */
package com.hikvision.hikconnect.acusence.http.data

import com.hikvision.hikconnect.acusence.http.AcuSenceApi
import com.hikvision.hikconnect.acusence.http.ISAPIFactory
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
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.DataRequest

/**
 * The AcuSense device's data: every request reads the device through its ISAPI resources (there is
 * no local copy), when the returned request is run.
 */
object AcuSenceRepository {

    /**
     * Built lazily, on the first request run rather than when the object loads; Kotlin's default
     * lazy is synchronized, so concurrent first runs build one proxy.
     */
    private val api: AcuSenceApi by lazy { ISAPIFactory.emitter().create(AcuSenceApi::class.java) }

    /**
     * The lambda captures its arguments by reference, so a request body changed after the request
     * is made but before it runs is sent as changed.
     */
    private class RemoteRequest<T>(private val call: (AcuSenceApi) -> T?) : BaseDataRequest<T, Exception>() {
        /**
         * preResult is not used; a null from the API is returned as null, and a thrown exception
         * leaves this method.
         */
        override fun rawRemote(preResult: Any?): T? = call(api)
    }

    /**
     * Each method creates a new request object, so two calls give two independent requests that
     * each reach the device when run.
     */
    fun getSubSysStatus(deviceSerial: String?): DataRequest<SubSysStatusResp, Exception> =
            RemoteRequest { it.getSubSysStatus(deviceSerial) }

    fun getSubSysConfigCap(deviceSerial: String?): DataRequest<SubSysConfigCapResp, Exception> =
            RemoteRequest { it.getSubSysConfigCap(deviceSerial) }

    fun getSubSysConfig(deviceSerial: String?): DataRequest<SubSysConfigResp, Exception> =
            RemoteRequest { it.getSubSysConfig(deviceSerial) }

    fun setSubSysConfig(deviceSerial: String?, id: Int, req: SubSysConfigResp.SubSysItem): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.setSubSysConfig(deviceSerial, id, req) }

    fun getSubSysTimeCap(deviceSerial: String?): DataRequest<SubSysTimeCapResp, Exception> =
            RemoteRequest { it.getSubSysTimeCap(deviceSerial) }

    fun getSubSysTimeConfig(deviceSerial: String?): DataRequest<SubSysTimeConfigResp, Exception> =
            RemoteRequest { it.getSubSysTimeConfig(deviceSerial) }

    fun setSubSysTimeConfig(deviceSerial: String?, id: Int, req: SubSysTimeConfigResp.SubSysTimeItem): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.setSubSysTimeConfig(deviceSerial, id, req) }

    fun getZoneStatus(deviceSerial: String?): DataRequest<ZoneStatusResp, Exception> =
            RemoteRequest { it.getZoneStatus(deviceSerial) }

    fun getZoneConfigCap(deviceSerial: String?): DataRequest<ZoneConfigCapResp, Exception> =
            RemoteRequest { it.getZoneConfigCap(deviceSerial) }

    fun getZoneConfig(deviceSerial: String?, id: Int): DataRequest<ZoneConfigResp, Exception> =
            RemoteRequest { it.getZoneConfig(deviceSerial, id) }

    fun setZoneConfig(deviceSerial: String?, id: Int, req: ZoneConfigReq): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.setZoneConfig(deviceSerial, id, req) }

    /**
     * subSysId is a String here, unlike the Int ids of the configuration setters.
     */
    fun clearAlarm(deviceSerial: String?, subSysId: String): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.clearAlarm(deviceSerial, subSysId) }

    /**
     * way is passed on unchanged as the ways query parameter of the arm request.
     */
    fun arm(deviceSerial: String?, subSysId: String, way: String): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.arm(deviceSerial, subSysId, way) }

    fun disarm(deviceSerial: String?, subSysId: String): DataRequest<BaseResponseStatusResp, Exception> =
            RemoteRequest { it.disarm(deviceSerial, subSysId) }
}
