/*
 * Response whose List key holds items that each wrap one ExtensionModule; property names serve as
 * JSON keys since none carry SerializedName.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class ExtentionConfigResp: BaseResponseStatusResp() {
    var List: List<ExtentionListItem>? = null
    class ExtentionListItem {
        var ExtensionModule: ExtentionModule? = null
    }
    class ExtentionModule {
        /**
         * Unlike the nullable fields, id is a non-null Int that defaults to 0.
         */
        var id = 0
        var address: Int? = null
        var linkageAddress: Int? = null
        var name: String? = null
        var type: String? = null
        var detailType: String? = null
        var model: String? = null
        var version: String? = null
        var related: Boolean? = null
        var seq: String? = null
        var checkTime: Int? = null
    }
}
