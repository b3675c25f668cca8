/*
 * Gathers the filters and delivery settings for a spreadsheet export; unset filters stay null,
 * while sendToEmail, language and offset always hold a value.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.other

class ExportExcelReq {
    var startTime: Long? = null
    var endTime: Long? = null
    var temperatureStatus: Int? = null
    var userName: String? = null
    var phone: String? = null
    var email: String? = null
    var groupId: String? = null
    var deviceSerial: String? = null
    var mask: Int? = null
    var sendToEmail: String = ""
    var language: String = "en"
    var offset: Long = 0
}
