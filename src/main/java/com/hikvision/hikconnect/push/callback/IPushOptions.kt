/*
 * Supplies the identity, session, server and logging settings that push clients receive through
 * initialize.
 */
package com.hikvision.hikconnect.push.callback

interface IPushOptions {
    /**
     * 同服务端 appType 字段
     */
    fun getAppType(): String?

    fun getUserId(): String?

    fun getPhoneId(): String?

    fun getSession(): String?
    fun getServerAddress(): String?

    fun getServerPort(): Int

    fun getConfigPath(): String?

    // 是否启用日志
    fun isEnableLog(): Boolean
}
