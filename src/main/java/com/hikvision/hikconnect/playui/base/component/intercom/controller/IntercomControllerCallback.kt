/*
 * Talk start, failure and stop hooks, each with an empty default so listeners override only the
 * events they need.
 */
package com.hikvision.hikconnect.playui.base.component.intercom.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface IntercomControllerCallback : ComponentControllerCallback {

    fun onTalkStarted() {}

    fun onTalkError() {}

    fun onTalkStopped() {}

}
