/*
 * Declares one Retrofit endpoint that posts an ExportExcelReq as JSON to the Excel email send path
 * for a chosen log type and returns HCCall<BaseRespSaaS>.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelReq
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaS

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ExcelExportApi {

    /**
     * Because encoded is true, logsType is inserted without escaping, so a slash inside it adds
     * extra path segments.
     */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/excel/email/send/v1/{type}/logs")
    fun exportExcelByEmail(@Path(value = "type", encoded = true) logsType: String, @Body request: ExportExcelReq): HCCall<BaseRespSaaS>

}
