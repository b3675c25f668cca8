/*
 * DispatcherRepository calls isSupported with the login state and calls dispatch only if it
 * returns true.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity

interface IDispatcher {
    fun dispatch(activity: Activity,isForResult:Boolean)

    fun isSupported(type:Int): Boolean
}
