package com.hikvision.hikconnect.axiom2.http.bean

/**
 * Status response carrying a list of extension entries in ExtensionList.
 */
class ExtensionStatusResp: BaseResponseStatusResp(){

    /**
     * Extension list
     */
    var ExtensionList: List<ExtensionListResp>? = null

}
