/*
 * Holds one user for display: identity, contact fields, level and permission names, plus linked
 * remote controls and cards and a private subsystem list.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.model

import com.hikvision.hikconnect.axiom2.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum

data class DisplayUserInfo(
    var id: Int,
    var username: String,
    val phone: String?,
    var email: String?,
    var type: UserLevelEnum,
    var permissions: List<String>? = null,
    var remoteCtrlList: MutableList<RemoteCtrlCardInfo>? = null,
    var cardList: MutableList<RemoteCtrlCardInfo>? = null,
    var permissionSingleLine: Boolean = true,
    var userOperateType: Int = 3,
    var keypadPwdInvalid: Boolean = false,
    var singleKeypad: Boolean = false,
    var nickName: String? = null,
    private var subsysList: MutableList<SysInfo>? = null
) {
    /**
     * Remote controls and cards share this entry type; isTrue is private but still counts in
     * equals and copy, and it defaults to checked.
     */
    data class RemoteCtrlCardInfo(
        var id: Int,
        var name: String? = null,
        var seq: String? = null,
        var type: CardTypeEnum? = null,
        /**
         * 是否勾选
         */
        private var isTrue: Boolean = true
    )

    data class SysInfo(
        var id: Int,
        var name: String?,
    )
}
