package com.hikvision.hikconnect.axiom2.http.bean

class AllKeypadResp : BaseResponseStatusResp() {

    /**
     * Read from the JSON key "List"; stays null if the key is missing.
     */
    @com.google.gson.annotations.SerializedName("List")
    var list: MutableList<KeypadInfo>? = null
}
