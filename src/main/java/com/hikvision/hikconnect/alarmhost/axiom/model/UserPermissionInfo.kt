package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum

/**
 *
 * item info for permission settings
 *
 */

class UserPermissionInfo(var permission: UserPermissionEnum, displayName: String?, checked: Boolean, isEnable: Boolean) :
        CheckInfo(displayName, checked, isEnable, false)
