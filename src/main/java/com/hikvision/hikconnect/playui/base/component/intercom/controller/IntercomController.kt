/*
 * Drives a voice talk session for the live player. startTalk shows a waiting dialog and mutes live
 * sound, then onTalkStarted routes audio to a Bluetooth headset, wired headset or speaker and
 * tells registered callbacks. Errors, recording changes and progress updates all go through
 * stopIntercom, which ends in onTalkStopped restoring live sound. The started flag, copied across
 * controller swaps, stops start and stop events from firing twice.
 */
package com.hikvision.hikconnect.playui.base.component.intercom.controller

import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.controller.ILivePlayController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.sdk.common.AudioManager

open class IntercomController(
    playController: IPlayController
) : ComponentController(playController),
    IntercomControllerCallback {

    /**
     * True between onTalkStarted and onTalkStopped; a repeated start or stop event is ignored
     * while the flag already holds the matching value.
     */
    var started = false

    /**
     * Only prepares the UI, so subclasses open the real talk channel and must call this first; the
     * cast requires a live play controller.
     */
    open fun startTalk(tag: Int) {
        view.showWaitingDialog(appContext.getString(R.string.start_voice_talk))
        (playController as ILivePlayController).realPlayerManager?.closeSound()
    }

    open fun stopIntercom() {
        onTalkStopped()
    }

    final override fun onTalkStarted() {
        if (!started) {
            started = true
            view.dismissWaitingDialog()
            when {
                audioManager.isBluetoothHeadsetConnected -> audioManager.switchToBluetoothHeadset()
                audioManager.isWiredHeadsetConnected -> audioManager.switchToHeadset()
                else -> audioManager.switchToSpeaker()
            }
            // Every registered callback must implement IntercomControllerCallback, otherwise this
            // cast throws.
            callbacks.forEach { (it as IntercomControllerCallback).onTalkStarted() }
        }
    }

    final override fun onTalkError() {
        stopIntercom()
        callbacks.forEach { (it as IntercomControllerCallback).onTalkError() }
    }

    final override fun onTalkStopped() {
        if (started) {
            started = false
            view.dismissWaitingDialog()
            // Reverses the closeSound done in startTalk.
            playController.openSound()
            releaseAudio()
            callbacks.forEach { (it as IntercomControllerCallback).onTalkStopped() }
        }
    }

    override fun onControllerChanged(controller: ComponentController) {
        super.onControllerChanged(controller)
        // The incoming controller must be an IntercomController, or the cast throws.
        started = (controller as IntercomController).started
    }

    final override fun onRecordChanged() {
        stopIntercom()
    }

    final override fun onProgress(progress: Int) {
        stopIntercom()
    }

    private fun releaseAudio() {
        when {
            audioManager.isBluetoothHeadsetConnected -> audioManager.switchToBluetoothHeadset()
            audioManager.isWiredHeadsetConnected -> audioManager.switchToHeadset()
            else -> audioManager.switchToSpeaker()
        }
    }

    private val audioManager = AudioManager.getInstance()

}
