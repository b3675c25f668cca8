package com.hikvision.hikconnect.alarmhost.axiom.constant

/**
 * Maker of a keyfob as the hub reports it, by the constant's name.
 */
enum class RemoteCtrlFactoryEnum {
    hik,
    evbeza
}
