package com.hikvision.hikconnect.localmgt.main.groups

import android.widget.Button

/**
 * 普通账号登录状态View组
 */
class NormalAccountInLoginGroup(var logoutButton: Button) : Group()
