package com.hikvision.hikconnect.alarmhost.axiom.model

import java.io.Serializable

/**
 * One hub user as the user list shows it: id, decrypted name, level, whether it is enabled, whether
 * it is the logged-in user and whether its row shows the enable switch.
 */
class UserManageInfo : Serializable {
    var userId: Int = 0
    var username: String? = null
    var userLevel: String? = null
    var enabled: Boolean = false
    var isMine: Boolean = false
    var showSwitch: Boolean = false
}
