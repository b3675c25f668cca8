package com.hikvision.hikconnect.axiom2.eventbus

import com.hikvision.hikconnect.axiom2.constant.ExtDevType

/**
 * 刷新通道名字
 */
class RefreshExtDevNameEvent(val type: ExtDevType, val name: String?, val id: Int?)
