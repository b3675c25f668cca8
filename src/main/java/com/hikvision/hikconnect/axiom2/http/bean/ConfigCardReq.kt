package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 功    能: Axiom2 防区/黑名单-修改卡信息 - Request Body
 */
class ConfigCardReq : RelateDeviceInfo(){

    companion object {
        /**
         * Fixed serialization id for this serializable request body.
         */
        private const val serialVersionUID = -1449939736246132508L
    }
    /**
     * Capitalized name is kept as is, since it becomes the JSON key.
     */
    var Card: UserCardInfo? = null


}
