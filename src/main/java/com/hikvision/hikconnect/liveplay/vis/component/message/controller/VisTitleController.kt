/*
 * Shows or hides the title as the fullscreen state changes. It follows the same pattern as the
 * message container controller. It listens to the FULLSCREEN component and forwards each change to
 * registered VisTitleShowCallback instances.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenCallback
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

class VisTitleController(playController: IPlayController) : ComponentController(playController) {


    /**
     * The listener is added only when a fullscreen controller exists, and only after base
     * initialization.
     */
    override fun onInitialize() {
        super.onInitialize()
        (getComponent(ComponentKey.FULLSCREEN) as VisFullscreenController?)?.addCallback(object : VisFullscreenCallback{
            override fun onFullscreenChanged(isLandscapeByOrientation: Boolean) {
                for (cb in callbacks) {
                    if (cb is VisTitleShowCallback) {
                        // Not landscape by orientation calls onShow; landscape calls onHide;
                        // callbacks of other types are ignored.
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
