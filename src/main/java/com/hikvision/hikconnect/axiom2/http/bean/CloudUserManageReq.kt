/*
 * Request body that sends one CloudUserManage under its JSON key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class CloudUserManageReq {

    @SerializedName("CloudUserManage")
    var cloudUserManage: CloudUserManage? = null
}
