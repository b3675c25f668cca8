/*
 * Turns the stored login mode and LocalInfo's logged-in flag into one integer state: 8, 4 or 1.
 * The boolean checks are derived from that state. getStartState picks 4 or 1 from supportGuest
 * instead.
 */
package com.hikvision.hikconnect.sdk.login

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.LocalInfo

object LoginStateHelper {

    /**
     * 获取当前登录的状态
     */
    @JvmStatic
    fun getLoginState(): Int {
        // Mode 1 and logged in gives 8. Mode 3 and logged in gives 4. Every other case, including
        // mode 0 or not logged in, gives 1.
        val loginMode = CommonVariables.loginMode.get()
        var state = 1
        // 判断是否开启本地管控
        if (loginMode == 1) {
            LocalInfo.getInstance()
            if (LocalInfo.isLoggedIn()) {
                return 8
            }
        }
        if (loginMode != 0) {
            LocalInfo.getInstance()
            if (LocalInfo.isLoggedIn() && loginMode == 3) {
                LocalInfo.getInstance()
                if (LocalInfo.isLoggedIn()) {
                    state = 4
                }
            }
        }
        return state
    }

    @JvmStatic
    fun isLocalMgt() = getLoginState() == 8

    /**
     * Logged in with a normal account (login mode 1), not as a guest (mode 3) or logged out (mode 0).
     */
    @JvmStatic
    fun isNormalLogin() = CommonVariables.loginMode.get() == 1 && LocalInfo.isLoggedIn()

    /**
     * True for states 8 and 4, that is, mode 1 or mode 3 while logged in.
     */
    @JvmStatic
    fun isLoggedIn() = getLoginState() != 1

    @JvmStatic
    fun isActiveState(): Boolean {
        val state = getLoginState()
        return state == 8 || state == 4
    }

    @JvmStatic
    fun getStartState(): Int {
        // Throws NullPointerException when supportGuest holds no value; true gives 4 and false
        // gives 1.
        val supportGuest = CommonVariables.supportGuest.get() ?: throw NullPointerException()
        return if (supportGuest) 4 else 1
    }

}
