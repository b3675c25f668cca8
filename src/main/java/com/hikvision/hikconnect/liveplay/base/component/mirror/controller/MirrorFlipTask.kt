/*
 * Sends one display command for the controller's current camera on the calling thread, then posts
 * the outcome to the host handler. Success shows a toast, and failure shows a toast carrying the
 * SDK error code.
 */
package com.hikvision.hikconnect.liveplay.base.component.mirror.controller

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException

/**
 * Description : 镜像翻转任务
 *
 */
class MirrorFlipTask(private val controller: MirrorController, private val command: String) :
    Runnable {
    override fun run() {
        try {
            controller.deviceInfoCtrl.sendDisplayCommand(
                controller.cameraInfo?.deviceInfoEx,
                controller.cameraInfo?.cameraInfoEx, command
            )
            controller.livePlayController.handler.post { controller.view.showToast(R.string.set_ptz_flip_success) }
        } catch (e: CASClientSDKException) {
            controller.livePlayController.handler.post {
                controller.view
                    .showToast(controller.context.getString(R.string.set_ptz_flip_fail) + " (" + e.errorCode + ")")
            }
        }
        // Posted outside the try, so the waiting dialog closes after either a success or a
        // CASClientSDKException; any other exception type skips it.
        controller.livePlayController.handler.post {
            controller.view.dismissWaitingDialog()
        }
    }

}
