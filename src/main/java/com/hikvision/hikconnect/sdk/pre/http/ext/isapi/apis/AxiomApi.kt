package com.hikvision.hikconnect.sdk.pre.http.ext.isapi.apis

import com.hikvision.hikconnect.isapi.Endpoint
import com.hikvision.hikconnect.isapi.Serial
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus

/**
 * ISAPI resources of a device called through [com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory.getEmitter].
 */
interface AxiomApi {

    /** Restarts the device; the answer tells whether it accepted. */
    @Throws(Exception::class)
    @Endpoint(method = "PUT", url = "/ISAPI/System/reboot?format=json")
    fun reboot(@Serial deviceSerial: String?): ResponseStatus
}
