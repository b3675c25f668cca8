/*
 * Assembles the controls of the time-bar playback page by giving the base component manager ten
 * components, each built with the same playback fragment, together with an optional layout to host
 * them.
 */
package com.hikvision.hikconnect.playback.timebar.page

import com.hikvision.hikconnect.playback.timebar.component.capture.TimeBarPlaybackCaptureComponent
import com.hikvision.hikconnect.playback.timebar.component.localdownload.TimeBarPlaybackLocalDownloadComponent
import com.hikvision.hikconnect.playback.timebar.component.main.TimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.noisecancelling.TimeBarPlaybackNoiseCancellingComponent
import com.hikvision.hikconnect.playback.timebar.component.playbackquality.TimeBarPlaybackQualityComponent
import com.hikvision.hikconnect.playback.timebar.component.playbutton.TimeBarPlaybackPlayButtonComponent
import com.hikvision.hikconnect.playback.timebar.component.record.TimeBarPlaybackRecordComponent
import com.hikvision.hikconnect.playback.timebar.component.speed.TimeBarPlaybackSpeedComponent
import com.hikvision.hikconnect.playback.timebar.component.windowmode.TimeBarPlaybackWindowModeComponent
import com.hikvision.hikconnect.playback.timebar.component.zoom.TimeBarPlaybackZoomComponent
import com.hikvision.hikconnect.playui.base.page.ComponentManager
import com.hikvision.hikconnect.playui.base.view.ReferenceLayout

/**
 * Takes the time-bar playback fragment rather than the generic play fragment, and the layout may
 * be null; both are passed straight to the base manager.
 */
class TimeBarPlaybackComponentManager(
    playFragment: TimeBarPlaybackFragment,
    componentLayout: ReferenceLayout?
) : ComponentManager(playFragment, componentLayout) {
    init {
        // Registration happens once, during construction, in the listed order. The zoom component
        // registered here is the one whose controller limits zoom to a single window.
        addComponents(
            TimeBarPlaybackMainComponent(playFragment),
            TimeBarPlaybackLocalDownloadComponent(playFragment),
            TimeBarPlaybackPlayButtonComponent(playFragment),
            TimeBarPlaybackCaptureComponent(playFragment),
            TimeBarPlaybackRecordComponent(playFragment),
            TimeBarPlaybackWindowModeComponent(playFragment),
            TimeBarPlaybackZoomComponent(playFragment),
            TimeBarPlaybackSpeedComponent(playFragment),
            TimeBarPlaybackQualityComponent(playFragment),
            TimeBarPlaybackNoiseCancellingComponent(playFragment)
        )
    }
}
