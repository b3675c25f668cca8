/*
 * Response whose ExtensionList key, matching the property name, maps to ExtensionListResp entries.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.ExtensionListResp

class ExtensionStatusResp: BaseResponseStatusResp() {
    var ExtensionList: List<ExtensionListResp>? = null
}
