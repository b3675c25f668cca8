/*
 * Builds the component set for linked-message playback by registering main, zoom, capture, record
 * and pagination components, each bound to the same fragment, when the manager is created.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page

import com.hikvision.hikconnect.playback.linkagemessage.component.capture.LinkageMessagePlaybackCaptureComponent
import com.hikvision.hikconnect.playback.linkagemessage.component.main.LinkageMessagePlaybackMainComponent
import com.hikvision.hikconnect.playback.linkagemessage.component.pagination.LinkageMessagePlaybackPaginationComponent
import com.hikvision.hikconnect.playback.linkagemessage.component.record.LinkageMessagePlaybackRecordComponent
import com.hikvision.hikconnect.playback.linkagemessage.component.zoom.LinkageMessagePlaybackZoomComponent
import com.hikvision.hikconnect.playui.base.page.ComponentManager

class LinkageMessagePlaybackComponentManager(playFragment: LinkageMessagePlaybackFragment) :
    ComponentManager(playFragment) {
    init {
        // The five components are created here, so each new manager builds its own instances
        // rather than sharing them.
        addComponents(
            LinkageMessagePlaybackMainComponent(playFragment),
            LinkageMessagePlaybackZoomComponent(playFragment),
            LinkageMessagePlaybackCaptureComponent(playFragment),
            LinkageMessagePlaybackRecordComponent(playFragment),
            LinkageMessagePlaybackPaginationComponent(playFragment)
        )
    }
}
