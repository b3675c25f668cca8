/*
 * Lets listeners learn when the unlock layout should be shown or hidden.
 */
package com.hikvision.hikconnect.liveplay.vis.component.lock.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

interface UnLockLayoutShowCallback : ComponentControllerCallback {
    fun onUnlockLayoutShown()
    fun onUnlockLayoutHidden()
}
