/*
 * Parses a reply that holds realm and nonce strings next to a user list.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageListResp : BaseResponseStatusResp() {
    var realm: String? = null
    var nonce: String? = null

    @SerializedName("List")
    var list: List<CloudUserManageResp>? = null
}
