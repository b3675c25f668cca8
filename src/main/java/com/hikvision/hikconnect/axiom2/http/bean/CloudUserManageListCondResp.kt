/*
 * Parses a search reply whose "CloudUserManageList" object holds the matched users and the counts
 * and searchID that the device returns.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageListCondResp : BaseResponseStatusResp() {

    @SerializedName("CloudUserManageList")
    var cloudUserManageList: CloudUserManageList? = null

    class CloudUserManageList {
        /**
         * Each item is a full CloudUserManageResp, so generateReq and convert can be called on
         * every match.
         */
        @SerializedName("List")
        var list: List<CloudUserManageResp>? = null
        var numOfMatches: Int? = null
        var responseStatusStrg: String? = null
        var searchID: String? = null
        var totalMatches: Int? = null
    }
}
