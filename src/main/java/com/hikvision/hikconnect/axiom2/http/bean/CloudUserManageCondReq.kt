/*
 * Builds the body of a paged user search. mode takes one of the three constants, and the three
 * mode objects reuse the types from GetUsersByTypeReq.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageCondReq {
    companion object {
        const val MODE_USER_NAME = "userName"
        const val MODE_PHONE = "phoneNo"
        const val MODE_EMAIL = "email"
    }

    @SerializedName("CloudUserManageCond")
    var cloudUserManageCond: CloudUserManageCond? = null

    class CloudUserManageCond {
        var mode: String? = null
        var maxResults: Int = 0
        /**
         * Gson skips null fields by default, so mode and the three mode objects are sent only when
         * set. These non-null defaults are always sent.
         */
        var searchID: String = ""
        var searchResultPosition: Int = 0
        /**
         * These capitalised property names are sent as the JSON keys exactly as written.
         */
        var UserNameMode: GetUsersByTypeReq.UserNameMode? = null
        var PhoneNoMode: GetUsersByTypeReq.PhoneNoMode? = null
        var EmailMode: GetUsersByTypeReq.EmailMode? = null
    }
}
