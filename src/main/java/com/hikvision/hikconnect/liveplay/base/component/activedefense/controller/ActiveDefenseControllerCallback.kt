/*
 * Lets a component callback learn whether an alarm request succeeded or failed.
 */
package com.hikvision.hikconnect.liveplay.base.component.activedefense.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

interface ActiveDefenseControllerCallback : ComponentControllerCallback {
    fun onAlarmSuccess()
    fun onAlarmError()
}
