/*
 * Thermometry log filter that adds device serial, temperature status and mask to the base filter,
 * and builds an export request tagged with the log type thermometry.
 */
package com.hikvision.hikconnect.thermometry.message

import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelReq
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo

class ThermometryLogsFilterInfo : LogsFilterInfo() {
    var deviceSerial: String? = null
    var temperatureStatus: Int? = null
    var mask: Int? = null

    /**
     * Fields are copied as they are, so nulls stay null in the request.
     */
    override fun createHTTPRequest(): ExportExcelReq {
        val ret = ExportExcelReq()
        ret.startTime = startTime
        ret.endTime = endTime
        ret.deviceSerial = deviceSerial
        ret.temperatureStatus = temperatureStatus
        ret.mask = mask
        ret.sendToEmail = sendToEmail
        ret.language = language
        return ret
    }

    override fun getLogsType(): String {
        return "thermometry"
    }
}
