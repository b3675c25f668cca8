/*
 * Reports whether an export succeeded, the email it used, and a retry time that defaults to 60.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.other

class ExportExcelResp {
    var isSuccess = false
    var email: String = ""
    var retryTime: Int = 60
}
