/*
 * Drives the ring page's intercom: it starts a voice talk when the call is answered and keeps a
 * mute flag in step with the microphone. When play starts, it registers itself as a
 * RingAnswerCallback on the answer-button controller. As a result, onAnswered shows a waiting
 * dialog and builds a VoiceTalkManager for the current camera, which realPlayerHelper then starts.
 * Once talking begins, the fragment moves to talkingState, the ringtone is released, the
 * microphone follows isMuted, and both operation buttons redraw.
 */
package com.hikvision.hikconnect.liveplay.ring.component.intercom.controller

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomHcController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.answer.controller.RingAnswerCallback
import com.hikvision.hikconnect.liveplay.ring.component.answer.controller.RingAnswerController
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.ys.ezplayer.voicetalk.VoiceTalkManager

class RingIntercomController(livePlayController: ILivePlayController) : IntercomHcController(livePlayController), RingAnswerCallback {

    override fun onAnswered() {
        view.showWaitingDialog(context.getString(R.string.start_voice_talk))
        onPlayStarted(0)
    }

    override fun onPlayStarted(status: Int) {
        // Each call replaces the previous manager with one bound to the current device and camera,
        // and to the live-play handler for its messages.
        voiceTalkManager = VoiceTalkManager(context)
        voiceTalkManager!!.setDeviceCamera(cameraInfo?.deviceInfoEx, cameraInfo?.cameraInfoEx)
        voiceTalkManager!!.setHandler(livePlayController.handler)
        realPlayerHelper.startVoiceTalkTask(voiceTalkManager)
    }


    /* 是否静音 */
    var isMuted: Boolean = false
        private set

    override fun startTalk() {
        val fragment = component?.fragment as RingLivePlayFragment
        fragment.callState = RingLivePlayFragment.talkingState

        if (fragment.callState == RingLivePlayFragment.talkingState) {
            fragment.adjustPortraitLayout()
            fragment.releaseRingtone()
        }
        // This is applied before super.startTalk, so a mute chosen earlier carries into the talk;
        // passing true enables the microphone, so muted maps to false.
        voiceTalkManager?.setVoiceTalkMicrophone(!isMuted)
        super.startTalk()
        // The buttons are refreshed after the state change, so refreshIcon sees talkingState
        // instead of callingState and can show them.
        if (component != null && component is IOperateButtonComponent) {
            val operateButtonComponent = component as IOperateButtonComponent
            operateButtonComponent.landButton?.refreshAll()
            operateButtonComponent.portraitButton?.refreshAll()
        }
    }

    override fun notifyTalkStopped() {
        // The notice is forwarded to every registered callback, each of which is cast to
        // IntercomControllerCallback.
        callbacks.forEach {
            (it as IntercomControllerCallback).notifyTalkStopped()
        }
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // Because of the nullable cast, no callback is added when no answer-button controller is
        // found, and that path then never calls onAnswered.
        val answerComponent = getComponent(ComponentKey.ANSWER_BUTTON) as RingAnswerController?
        answerComponent?.addCallback(this)
    }

    fun setMuted(muted: Boolean) {
        // Setting the same value again does nothing, so the voice talk manager is only told about
        // a real change.
        if (this.isMuted != muted) {
            this.isMuted = muted
            voiceTalkManager?.setVoiceTalkMicrophone(!muted)
        }
    }
}
