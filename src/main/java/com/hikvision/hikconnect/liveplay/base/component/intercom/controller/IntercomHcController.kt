/*
 * Runs intercom for non-local devices through a VoiceTalkManager that reports back as handler
 * messages. onPlayStarted picks the camera id, creates the manager and starts the talk task.
 * handleMessage then turns 116 into startTalk, 118 into stopTalk, and 117 into an error toast
 * followed by notifyTalkInterrupted. stopIntercom stops the task and drops the manager.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.ys.ezplayer.voicetalk.VoiceTalkManager

open class IntercomHcController(livePlayController: ILivePlayController) : IntercomController(livePlayController) {

    /**
     * Only copied between controllers in onAttached.
     */
    private var talkMode = 0
    @JvmField
    protected var voiceTalkManager: VoiceTalkManager? = null

    final override fun handleMessage(what: Int, message: Message): Boolean {
        when (what) {
            116 -> startTalk()
            118 -> stopTalk()
            117 -> {
                // arg1 holds the failure code. Timeout, network and unlisted codes append it to
                // the message: arg1 382102 shows the network-exception text plus " (382102)". The
                // other groups show a fixed string.
                when (message.arg1) {
                    360001,
                    360002,
                    360107,
                    360108 -> {
                        this.view.showToast(context.getString(R.string.realplay_play_talkback_request_timeout) + " (" + message.arg1 + ")")
                    }
                    360010, 380077 -> this.view.showToast(
                            R.string.realplay_play_talkback_fail_ison)
                    360013, 380127 -> this.view.showToast(
                            R.string.realplay_play_talkback_fail_privacy)
                    382101, 382102, 382103 -> this.view.showToast(
                            context.getString(R.string.realplay_play_talkback_network_exception) + " (" + message.arg1 + ")")
                    360012 -> this.view.showToast(R.string.realplay_fail_device_not_exist)
                    400025 -> this.view.showToast(R.string.check_code_limit)
                    else -> this.view.showToast(context.getString(R.string.realplay_play_talkback_fail) + " (" + message.arg1 + ")")
                }
                // Every failure code reaches this call after its toast.
                notifyTalkInterrupted()
            }
            else -> return super.handleMessage(what, message)
        }
        // Messages 116, 117 and 118 are consumed; any other value goes to the base handler, which
        // answers false.
        return true
    }

    final override fun onVoiceStatusChanged(status: Boolean) {
        super.onVoiceStatusChanged(status)
        voiceTalkManager?.setVoiceTalkStatus(status)
    }

    override fun onPlayStarted(type: Int) {
        super.onPlayStarted(type)
        var cameraId = 0
        // cameraId stays 0 unless type is 1. In that case it is the effective channel, or 0 when
        // that is null: type 1 with channel 3 gives 3, and type 2 gives 0.
        if (1 == type) {
            val channelNo = cameraInfo?.cameraInfoEx?.effectiveChannel
            cameraId = if (channelNo != null) {
                cameraInfo?.cameraInfoEx?.effectiveChannel!!
            } else {
                0
            }
        }
        cameraInfo?.cameraInfoEx?.setCameraId(cameraId)
        // A new VoiceTalkManager is made for each start and posts results to handler, which
        // handleMessage2 reads as 116/117/118.
        voiceTalkManager = VoiceTalkManager(context)
        voiceTalkManager!!.setDeviceCamera(cameraInfo?.deviceInfoEx, cameraInfo?.cameraInfoEx)
        voiceTalkManager!!.setHandler(livePlayController.handler)
        realPlayerHelper.startVoiceTalkTask(voiceTalkManager)
    }

    final override fun onAttached(controller: ComponentController) {
        super.onAttached(controller)
        val hcController = controller as IntercomHcController
        // Takes over the manager of the replaced controller, so stopIntercom here can stop a
        // session that controller started.
        talkMode = hcController.talkMode
        this.voiceTalkManager = hcController.voiceTalkManager
    }

    final override fun stopIntercom() {
        if (voiceTalkManager != null) {
            // The base stopIntercom, and so stopTalk, runs in the completion lambda given to
            // stopVoiceTalkTask. The field is cleared at once, so a second call goes straight to
            // the base path.
            realPlayerHelper.stopVoiceTalkTask(voiceTalkManager) { super@IntercomHcController.stopIntercom() }
            voiceTalkManager = null
        } else {
            super.stopIntercom()
        }
    }
}
