/*
 * Base for log filters that can be exported: each subclass builds its own request body and names
 * its log type, and doExportExcel passes this filter to ExcelExportRepository and sends the built
 * request.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

import com.hikvision.hikconnect.sdk.data.other.ExcelExportRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelReq
import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener

abstract class LogsFilterInfo {
    var startTime: Long? = null
    var endTime: Long? = null

    var sendToEmail: String = ""
    var language: String = "en"

    abstract fun createHTTPRequest(): ExportExcelReq
    abstract fun getLogsType(): String

    /**
     * Returns without waiting; the result or a YSNetSDKException reaches the caller only through
     * listener.
     */
    fun doExportExcel(listener: AsyncListener<ExportExcelResp, YSNetSDKException>) {
        val exportReq = ExcelExportRepository.createExportRequest(this)
        exportReq.asyncRemote(listener)
    }
}
