/*
 * Request body that nests userName and userType under JSON key GetUserPermissionByUserName; Gson's
 * default serializer leaves out any field still null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class GetUserPermissionReq {
    @SerializedName("GetUserPermissionByUserName")
    var getUserPermissionByUserName: GetUserPermissionByUserName? = null

    class GetUserPermissionByUserName {
        var userName: String? = null
        var userType: String? = null
    }
}
