/*
 * After a capture succeeds, runs the base success handling and then asks the owning page component
 * to show the current play source.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.controller

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

/**
 * 视频广场抓拍成功显示
 * @file VisFullCaptureController
 */
class VisFullCaptureController(parentController: IPlayController) : CaptureController(parentController) {

    override fun onCaptureSuccess(bitmapPath: String) {
        // super runs first so the base handling finishes before showSource. If component is null,
        // the ?. skips showSource.
        super.onCaptureSuccess(bitmapPath)
        (component as PageComponent?)?.showSource(playSource)
    }

}
