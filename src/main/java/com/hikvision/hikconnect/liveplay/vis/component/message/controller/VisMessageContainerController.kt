/*
 * Tells the message pages when to show or hide from fullscreen changes. It also reports whether
 * the lock component has a usable camera channel. Pages hear about the changes by registering a
 * VisMessageContainerShowCallback in the inherited callbacks collection.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenCallback
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenController
import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

/**
 *  消息容器控制器
 */
class VisMessageContainerController(playController: IPlayController) : ComponentController(playController) {


    /**
     * Asks the VIS_UNLOCK component for its camera channel.
     */
    fun hasUnlockedItems(): Boolean {
        val unlockController = getComponent(ComponentKey.VIS_UNLOCK) as VisLockController?

        val channel = unlockController?.getCameraChannel()
        // A missing lock controller, a null channel or a channel of 0 or below gives false, while
        // channel 1 gives true.
        return channel != null && channel > 0
    }

    override fun onInitialize() {
        super.onInitialize()
        (getComponent(ComponentKey.FULLSCREEN) as VisFullscreenController?)?.addCallback(object : VisFullscreenCallback {
            override fun onFullscreenChanged(isLandscapeByOrientation: Boolean) {
                for (cb in callbacks) {
                    // Other callback types in the shared list are skipped.
                    if (cb is VisMessageContainerShowCallback) {

                        // Portrait shows the list; landscape by orientation hides it.
                        if (!isLandscapeByOrientation) {
                            cb.onShow()
                        } else {
                            cb.onHide()
                        }
                    }
                }
            }
        })
    }
}
