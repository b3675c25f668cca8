package com.hikvision.hikconnect.axiom2.http.bean

class AllKeypadResp : BaseResponseStatusResp() {

    /**
     * Named List to match the JSON key "List" exactly; stays null if the key is missing.
     */
    var List: List<KeypadInfo>? = null
}
