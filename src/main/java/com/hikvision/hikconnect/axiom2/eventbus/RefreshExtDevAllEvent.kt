package com.hikvision.hikconnect.axiom2.eventbus

import com.hikvision.hikconnect.axiom2.constant.ExtDevType

/**
 * 全部刷新
 */
class RefreshExtDevAllEvent(var dataType: ExtDevType? = null)
