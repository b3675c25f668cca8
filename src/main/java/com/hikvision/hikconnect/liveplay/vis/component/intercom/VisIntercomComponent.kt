/*
 * Extends the intercom component so that the play source is shown while a talk session runs and
 * hidden when the talk stops or fails. createController first checks whether an intercom session
 * has already started and shows the source if so. It then registers a talk callback on the
 * controller built by the base class. Portrait and landscape both get the same
 * VisIntercomPlayView.
 */
package com.hikvision.hikconnect.liveplay.vis.component.intercom

import com.hikvision.hikconnect.liveplay.vis.component.intercom.view.VisIntercomPlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.intercom.IntercomComponent
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey

open class VisIntercomComponent(fragment: PlayFragment) : IntercomComponent(fragment) {
    final override fun createController(
        playController: IPlayController,
        portrait: Boolean
    ): ComponentController? {
        // A talk that started before this callback is registered never fires onTalkStarted for it,
        // so the started flag is checked here instead.
        val intercomController = playController.getComponent(ComponentKey.INTERCOM) as IntercomController?
        if (intercomController != null && intercomController.started) {
            showSource(playController.playSource)
        }
        // If the base class returns no controller, no callback is attached and null is returned.
        return super.createController(playController, portrait)?.apply {
            addCallback(object : IntercomControllerCallback {
                override fun onTalkStarted() {
                    // Each handler runs the interface's default behaviour first and then changes
                    // the source visibility.
                    super.onTalkStarted()
                    showSource(playController.playSource)
                }

                // An error and a normal stop both hide the source, so a failed talk does not leave
                // it showing.
                override fun onTalkError() {
                    super.onTalkError()
                    hideSource(playController.playSource)
                }

                override fun onTalkStopped() {
                    super.onTalkStopped()
                    hideSource(playController.playSource)
                }
            })
        }
    }

    final override fun createPlayView(view: PlayView): ComponentPlayView? = VisIntercomPlayView(view)

    final override fun createLandscapePlayView(view: PlayView): ComponentPlayView? = VisIntercomPlayView(view)
}
