package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Kinds of module that can be locked (ModuleLock.type).
 */
enum class LockModuleTypeEnum {
    keypad,
    cardReader
}
