package com.hikvision.hikconnect.axiom2.http.bean.constant

/**
 * Lock state of a keypad or card reader module (ModuleLock.status).
 */
enum class LockStatusEnum {
    lock,
    unlock
}
