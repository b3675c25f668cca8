/*
 * Sets up the lock feature of the ring live-play page. The component builds one landscape and one
 * portrait unlock button, each bound back to this component. It hands the page's live-play
 * controller to a RingLockController.
 */
package com.hikvision.hikconnect.liveplay.ring.component.lock

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.lock.LockComponent
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.lock.button.RingLandLockOperateButton
import com.hikvision.hikconnect.liveplay.ring.component.lock.button.RingPortraitLockOperateButton
import com.hikvision.hikconnect.liveplay.ring.component.lock.controller.RingLockController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

class RingLockComponent(ringLivePlayFragment: RingLivePlayFragment) : LockComponent(ringLivePlayFragment), IOperateButtonComponent {

    override val landButton: IOperationButton<out View>? = RingLandLockOperateButton(this)

    override val portraitButton: IOperationButton<out View>? = RingPortraitLockOperateButton(this)

    /**
     * The isFullScreen flag is ignored, so one RingLockController type serves both full-screen and
     * normal layouts.
     */
    override fun createController(controller: ILivePlayController, isFullScreen: Boolean): ComponentController? {
        return RingLockController(controller)
    }
}
