/*
 * Reply to adding keypads, listing each added keypad's id, address and support flags alongside the
 * inherited status fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class KeypadListAddResp: BaseResponseStatusResp() {
    val KeypadAddList: List<KeypadAddListItem>? = null
    class KeypadAddListItem {
        val KeypadAdd: KeyPadAdd? = null
    }

    class KeyPadAdd {
        /**
         * When the reply omits these keys, the values stay at 0 and false.
         */
        val id: Int = 0
        val address: Int = 0
        val isSupportRemoteCtrlAdd: Boolean = false
        val isSupportCardAdd: Boolean = false
    }
}
