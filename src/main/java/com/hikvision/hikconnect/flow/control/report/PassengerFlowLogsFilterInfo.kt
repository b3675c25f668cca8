/*
 * Export filter for passenger-flow records: createHTTPRequest copies the time range, groupId,
 * email target and language into an ExportExcelReq, and getLogsType reports "passenger/flow".
 */
package com.hikvision.hikconnect.flow.control.report

import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelReq
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo

class PassengerFlowLogsFilterInfo : LogsFilterInfo() {
    var groupId: String? = null

    override fun createHTTPRequest(): ExportExcelReq {
        val info = ExportExcelReq()
        info.startTime = this.startTime
        info.endTime = this.endTime
        // Stays null when no filter item was chosen.
        info.groupId = this.groupId
        info.sendToEmail = this.sendToEmail
        info.language = this.language
        return info
    }


    override fun getLogsType(): String {
        return "passenger/flow"
    }
}
