/*
 * Unlock controller that passes unlock requests to a LockController, reports how many locks the
 * current camera offers, and reads the fullscreen state. During initialization it subscribes to
 * message-list scroll events and fullscreen changes. It turns both into show or hide events for
 * every registered UnLockLayoutShowCallback. Because the two sources are handled separately, the
 * most recent event decides what the listeners were last told. If either component is missing at
 * initialization, its events are never forwarded.
 */
package com.hikvision.hikconnect.liveplay.vis.component.lock.controller

import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenCallback
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenController
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageContainerController
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageListScrollListener
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.lock.controller.LockController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisLockController(
    playController: IPlayController
) : ComponentController(playController) {

    /**
     * In the code shown, this instance is used only as the target of the static unlockDevice call.
     */
    private val lockController = LockController(playController)

    fun applyLock(lockType: Int) {
        // Without camera info nothing happens; otherwise the device's extInfo and channel number
        // are sent along with the requested lock type.
        playController.cameraInfo?.let {
            LockController.unlockDevice(lockController, lockType, it.deviceInfoEx.extInfo, it.cameraInfoEx.channelNo)
        }
    }

    /**
     * Get lock cameraChannel (device)
     */
    fun getCameraChannel(): Int {
        // Returns 0 when there is no camera, the camera is local, or it cannot unlock. For
        // example, a remote camera that can unlock and has lockCount 2 returns 2.
        val cameraInfo = playController.cameraInfo
        return if (cameraInfo === null || cameraInfo.isLocal || !cameraInfo.canUnlock) {
            0
        } else cameraInfo.cameraInfoEx.lockCount
    }

    fun isFullscreen(): Boolean {
        // A missing fullscreen component counts as not fullscreen.
        val fullscreenController = getComponent(ComponentKey.FULLSCREEN) as VisFullscreenController?
        return fullscreenController?.fullscreen ?: false
    }

    override fun onInitialize() {
        super.onInitialize()
        (getComponent(ComponentKey.VIS_MESSAGE) as VisMessageContainerController?)?.addCallback( object : VisMessageListScrollListener {
            override fun onScrolled(messagePosition: Int) {
                // The callback list is read when each event fires, so listeners added after
                // initialization are notified too.
                for (callback in callbacks) {
                    if (callback is UnLockLayoutShowCallback) {
                       // Position 0 hides the layout; any other position, such as 3, shows it.
                       if(messagePosition == 0) {
                            callback.onUnlockLayoutHidden()
                        }  else {
                            callback.onUnlockLayoutShown()
                        }
                    }
               }
            }
        })
        (getComponent(ComponentKey.FULLSCREEN) as VisFullscreenController?)?.addCallback( object : VisFullscreenCallback {
            override fun onFullscreenChanged(fullscreen: Boolean) {
                for (callback in callbacks) {
                    if (callback is UnLockLayoutShowCallback) {
                        // Entering fullscreen hides the unlock layout and leaving it shows it,
                        // independent of the message scroll position.
                        if(fullscreen) {
                            callback.onUnlockLayoutHidden()
                        }  else {
                            callback.onUnlockLayoutShown()
                        }
                    }
                }
            }
        })
    }
}
