/*
 * Registers five segment playback components with the base ComponentManager as soon as the manager
 * is constructed, and binds each of them to the same fragment.
 */
package com.hikvision.hikconnect.playback.segment.page

import com.hikvision.hikconnect.playback.segment.component.capture.SegmentPlaybackCaptureComponent
import com.hikvision.hikconnect.playback.segment.component.main.SegmentPlaybackMainComponent
import com.hikvision.hikconnect.playback.segment.component.message.SegmentPlaybackMessageComponent
import com.hikvision.hikconnect.playback.segment.component.record.SegmentPlaybackRecordComponent
import com.hikvision.hikconnect.playback.segment.component.zoom.SegmentPlaybackZoomComponent
import com.hikvision.hikconnect.playui.base.page.ComponentManager

class SegmentPlaybackComponentManager(
    playFragment: SegmentPlaybackFragment
) : ComponentManager(playFragment) {

    init {
        // All five components are created once for each manager and passed to addComponents in a
        // single call, in this order: main, message, zoom, capture, record. The order of this list
        // is the order they are registered in.
        addComponents(
            SegmentPlaybackMainComponent(playFragment),
            SegmentPlaybackMessageComponent(playFragment),
            SegmentPlaybackZoomComponent(playFragment),
            SegmentPlaybackCaptureComponent(playFragment),
            SegmentPlaybackRecordComponent(playFragment)

        )
    }

}
