/*
 * Gson response holding one pircam item; it has no SerializedName, so Gson reads it from the JSON
 * key "pircam".
 */
package com.hikvision.hikconnect.axiom2.http.bean

class PircamItemResp():BaseResponseStatusResp() {
    var pircam: PircamItem? = null
}
