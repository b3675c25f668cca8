/*
 * Adds zoom to the time-bar playback page: the component supplies a zoom button for the operation
 * bar and builds the playback zoom controller for the play controller it is given.
 */
package com.hikvision.hikconnect.playback.timebar.component.zoom

import android.view.View
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.component.zoom.controller.TimeBarPlaybackZoomController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment

class TimeBarPlaybackZoomComponent(fragment: PlayFragment) :
    ZoomComponent(fragment), ITimeBarPlaybackMainComponent {
    /**
     * Built once with this component, so the button can read the component's current controller.
     */
    private val zoomButton = TimeBarPlaybackZoomOperationButton(this)

    override fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>? = zoomButton

    /**
     * Ignores isOpen and returns a new controller wrapping the given play controller on every
     * call.
     */
    override fun createController(
        controller: IPlayController,
        isOpen: Boolean
    ): ComponentController? {
        return TimeBarPlaybackZoomController(controller)
    }

}
