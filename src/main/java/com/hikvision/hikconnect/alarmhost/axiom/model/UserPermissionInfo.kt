package com.hikvision.hikconnect.alarmhost.axiom.model

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.UserPermissionEnum

/**
 *
 * item info for permission settings
 *
 */

class UserPermissionInfo(var permission: UserPermissionEnum, displayName: String?, checked: Boolean, isEnable: Boolean) :
        CheckInfo(displayName, checked, isEnable, false)
