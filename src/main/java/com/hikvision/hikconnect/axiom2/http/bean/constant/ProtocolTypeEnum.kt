package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Protocols an input channel's source device can be reached with (adminProtocol).
 */
enum class ProtocolTypeEnum {
    HIKVISION
}
