/*
 * Runs voice talk through the SDK's VoiceTalkManager. startTalk sets up the camera and hands a new
 * manager to realPlayerHelper, using the live controller's handler. The results come back as
 * messages 116, 117 and 118, and handleMessage maps them onto the base class's started, error and
 * stopped paths. A failure shows a toast chosen by its error code before the session stops.
 */
package com.hikvision.hikconnect.playui.base.component.intercom.controller

import android.os.Message
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.LivePlayController
import com.ys.ezplayer.voicetalk.VoiceTalkManager

class IntercomHcController(
    playController: IPlayController
): IntercomController(
    playController
) {

    private var talkState = 0

    override fun startTalk(tag: Int) {
        super.startTalk(tag)

        // Tag 1 talks on the camera's effective channel, or 0 if the camera info is missing; any
        // other tag uses channel 0.
        var cameraId = 0
        if (tag == 1) {
            cameraId = cameraInfo?.cameraInfoEx?.effectiveChannel ?: 0
        }

        cameraInfo?.cameraInfoEx?.setCameraId(cameraId)

        voiceTalkManager = VoiceTalkManager(appContext)
        voiceTalkManager!!.setDeviceCamera(
            cameraInfo?.deviceInfoEx,
            cameraInfo?.cameraInfoEx)
        // Result messages reach handleMessage through this handler, so the play controller must be
        // a LivePlayController.
        voiceTalkManager!!.setHandler((playController as LivePlayController).handler)
        realPlayerHelper.startVoiceTalkTask(voiceTalkManager)
    }

    override fun stopIntercom() {
        if (voiceTalkManager != null) {
            // The reference is cleared right away, but onTalkStopped runs only when the stop task
            // calls this block.
            realPlayerHelper.stopVoiceTalkTask(voiceTalkManager) {
                super.stopIntercom()
            }
            voiceTalkManager = null
        } else {
            super.stopIntercom()
        }
    }

    override fun handleMessage(what: Int, msg: Message): Boolean {
        when (what) {
            // talk started
            116 -> {
                onTalkStarted()
            }
            // talk failed, arg1 holds the error code
            117 -> {
                val errorCode = msg.arg1
                // The first, second and fallback groups append the code, for example 382101 gives
                // the network-exception text followed by " (382101)"; the other groups show a
                // fixed message.
                when (msg.arg1) {
                    360001,
                    360002,
                    360108,
                    360107 ->
                        view.showToast(
                            appContext.getString(R.string.realplay_play_talkback_request_timeout) + " (" + errorCode + ")")
                    382101,
                    382102,
                    382103 ->
                        view.showToast(
                            appContext.getString(R.string.realplay_play_talkback_network_exception) + " (" + errorCode + ")")
                    360010,
                    380077 ->
                        view.showToast(R.string.realplay_play_talkback_fail_ison)

                    360012 ->
                        view.showToast(R.string.realplay_fail_device_not_exist)

                    360013,
                    380127 ->
                        view.showToast(R.string.realplay_play_talkback_fail_privacy)

                    400025 ->
                        view.showToast(R.string.check_code_limit)
                    else ->
                        view.showToast(
                            appContext.getString(R.string.realplay_play_talkback_fail) + " (" + errorCode + ")")
                }
                // Stops the session through stopIntercom, then notifies callbacks after the toast.
                onTalkError()
            }
            // talk stopped
            118 -> {
                onTalkStopped()
            }
            else -> return super.handleMessage(what, msg)
        }
        // Returning true marks 116 to 118 as consumed; other codes go to the parent.
        return true
    }

    override fun onControllerChanged(controller: ComponentController) {
        super.onControllerChanged(controller)
        val cast = controller as IntercomHcController
        talkState = cast.talkState
        // Takes over the running manager so that a later stopIntercom on this controller still
        // ends the active session.
        voiceTalkManager = cast.voiceTalkManager
    }

    private var voiceTalkManager: VoiceTalkManager? = null

}
