/*
 * Extends the lock controller for the ring play page so that it also tracks intercom events and
 * keeps the operate buttons current. When playback starts it registers itself as a callback on the
 * intercom controller. When talk starts it refreshes both the landscape and portrait buttons of
 * its component.
 */
package com.hikvision.hikconnect.liveplay.ring.component.lock.controller

import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.lock.controller.LockController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController

/**
 * 猫眼播放页面门锁相关
 * @Description: com.hikvision.hikconnect.liveplay.ring.component.lock.controller
 */
class RingLockController(
        controller : ILivePlayController
) : LockController(controller), IntercomControllerCallback {

    /**
     * 开始播放
     */
    override fun onPlayStart() {
        // Base start handling runs first. Then this controller is added as a callback on the
        // INTERCOM component, and nothing is added when that lookup returns null.
        super.onPlayStart()
        (getComponent(ComponentKey.INTERCOM) as RingIntercomController?)?.addCallback(this)
    }

    /**
     * 开启对讲
     */
    override fun startTalk() {
        super.startTalk()
        component?.let {
            // Only components exposing landscape and portrait buttons are refreshed, and a null
            // button is skipped.
            if (it is IOperateButtonComponent) {
                it.landButton?.refreshAll()
                it.portraitButton?.refreshAll()
            }
        }
    }
}
