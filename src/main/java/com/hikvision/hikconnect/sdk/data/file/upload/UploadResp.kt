/*
 * Upload response carrying two file address strings, both empty until they are set.
 */
package com.hikvision.hikconnect.sdk.data.file.upload

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

class UploadResp : BaseRespV3() {
    var fileUrl: String = ""
    var fileUrlHttp: String = ""
}
