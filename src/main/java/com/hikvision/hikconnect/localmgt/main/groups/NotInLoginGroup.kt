/*
 * Holds the three views shown while no user is logged in, and setAllVisibility applies one
 * visibility value to all three at once.
 */
package com.hikvision.hikconnect.localmgt.main.groups

import android.view.View

/**
 * 未登录组View
 */
class NotInLoginGroup(
        var loginButton: View,
        var guestLoginButton: View,
        var guestLoginTips: View) : Group() {

    /**
     * 设置该组内所有可显示隐藏的View的可见性
     */
    fun setAllVisibility(visibility: Int) {
        loginButton.visibility = visibility
        guestLoginButton.visibility = visibility
        guestLoginTips.visibility = visibility
    }
}
