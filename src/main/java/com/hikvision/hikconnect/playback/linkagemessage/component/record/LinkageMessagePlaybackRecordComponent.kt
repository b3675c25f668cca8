/*
 * Adapts the shared record component to linkage-message playback. It substitutes its own
 * controller and play view and inherits every other behaviour from RecordComponent. The controller
 * ignores isLandscape. Portrait and landscape both get a LinkageMessagePlaybackRecordPlayView
 * wrapping the given view, and each call builds a new instance.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.record

import com.hikvision.hikconnect.playback.linkagemessage.component.record.controller.LinkageMessagePlaybackRecordController
import com.hikvision.hikconnect.playback.linkagemessage.component.record.playview.LinkageMessagePlaybackRecordPlayView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.record.RecordComponent
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * 联动消息回放录像组件
 */
class LinkageMessagePlaybackRecordComponent(fragment: PlayFragment) : RecordComponent(fragment) {

    override fun createController(
        controller: IPlayController,
        isLandscape: Boolean
    ): ComponentController? =
        LinkageMessagePlaybackRecordController(controller)

    override fun createPlayView(view: PlayView): ComponentPlayView? =
        LinkageMessagePlaybackRecordPlayView(view)

    override fun createLandscapePlayView(view: PlayView): ComponentPlayView? =
        LinkageMessagePlaybackRecordPlayView(view)
}
