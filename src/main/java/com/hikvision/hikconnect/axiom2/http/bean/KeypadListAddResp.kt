/*
 * Response listing keypads to add, where each list entry wraps a KeyPadAdd under "KeypadAdd" with
 * its address, id and supported add methods.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class KeypadListAddResp : BaseResponseStatusResp() {
    /**
     * A read-only val that Gson fills by reflection; it is null when absent.
     */
    val KeypadAddList: List<KeypadAddListItem>? = null

    class KeypadAddListItem {
        val KeypadAdd: KeyPadAdd? = null
    }

    class KeyPadAdd {
        /**
         * 地址
         */
        val address: Int = 0
        /**
         * id
         */
        val id: Int = 0
        /**
         * 是否支持刷卡添加
         */
        val isSupportCardAdd: Boolean = false
        /**
         * 是否支持遥控器添加
         */
        val isSupportRemoteCtrlAdd: Boolean = false
    }
}
