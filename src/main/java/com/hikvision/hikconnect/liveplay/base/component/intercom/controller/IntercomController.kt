/*
 * Holds the intercom lifecycle shared by both controllers. Play events from the play controller
 * become start and stop requests for the registered callbacks, and talk results switch the page,
 * the audio route and the waiting dialog. The talking flag guards startTalk and stopTalk so each
 * transition runs once, and onAttached carries it over from a replaced controller. The subclasses
 * start the actual voice talk in onPlayStarted and then call startTalk on success or
 * notifyTalkInterrupted on failure; stopIntercom is their hook for ending a session. Every
 * callback is cast to IntercomControllerCallback, so only such callbacks may be registered.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.controller

import android.os.Message
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.sdk.common.AudioManager

/**
 * 对讲组件的控制器
 */
open class IntercomController(livePlayController: ILivePlayController) : ComponentController(livePlayController), IntercomControllerCallback {

    private val audioManager = AudioManager.getInstance()

    /**
     * True from startTalk until stopTalk; IntercomComponent reads it, and onAttached copies it.
     */
    @JvmField
    var talking = false

    override fun onPlayStart() {
        super.onPlayStart()
        // The play controller callback is set on each play start, so play success, play stop and
        // talk-stopped events are relayed to this controller's callbacks.
        setCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                notifyStartRequested()
            }

            override fun onPlayStop() {
                notifyStopRequested()
            }

            override fun onTalkStopped() {
                notifyTalkStopped()
            }
        })
    }

    /**
     * Does nothing here; IntercomHcController forwards the status to its voice talk manager.
     */
    open fun onVoiceStatusChanged(status: Boolean) {}

    open fun stopIntercom() {
        stopTalk()
    }

    /**
     * Ends any talk session and lets the callbacks put their intercom buttons back to the idle
     * state.
     */
    fun resetIntercom() {
        stopIntercom()
        callbacks.forEach {
            (it as IntercomControllerCallback).releaseButtons()
        }
    }

    open fun onPlayStarted(type: Int) {
        // Shows the waiting dialog and mutes the live stream sound before talk starts; startTalk,
        // stopTalk or a failed start (notifyTalkInterrupted) later dismisses the dialog.
        view.showWaitingDialog(context.getString(R.string.start_voice_talk))
        realPlayerManager?.closeSound()
    }

    final override fun notifyStartRequested() {
        callbacks.forEach {
            (it as IntercomControllerCallback).notifyStartRequested()
        }
    }

    final override fun notifyStopRequested() {
        callbacks.forEach {
            (it as IntercomControllerCallback).notifyStopRequested()
        }
    }

    override fun notifyTalkStopped() {
        stopIntercom()
        callbacks.forEach {
            (it as IntercomControllerCallback).notifyTalkStopped()
        }
    }

    /**
     * Audio goes to a wired headset first, then a Bluetooth headset, else the speaker, so with
     * both headsets connected the wired one wins. The callbacks run only after the route is set.
     */
    override fun startTalk() {
        if (!talking) {
            talking = true
            view.dismissWaitingDialog()
            (component as PageComponent?)?.let { PageComponent.displayComponent(it) }
            audioManager.routeState = 1
            if (audioManager.isWiredHeadsetConnected) {
                audioManager.switchToHeadset()
            } else if (audioManager.isBluetoothHeadsetConnected) {
                audioManager.switchToBluetoothHeadset()
            } else {
                audioManager.switchToSpeaker()
            }

            callbacks.forEach {
                (it as IntercomControllerCallback).startTalk()
                it.onTalkStarted()
            }
        }
    }

    final override fun notifyTalkInterrupted() {
        // A failed start never set talking, so stopTalk leaves the waiting dialog: it goes here.
        view.dismissWaitingDialog()
        stopIntercom()
        callbacks.forEach {
            (it as IntercomControllerCallback).notifyTalkInterrupted()
            it.onTalkFailed()
        }
    }

    /**
     * Runs only while talking, so the repeated calls made through stopIntercom, notifyTalkStopped
     * and notifyTalkInterrupted have no effect once talk has ended.
     */
    final override fun stopTalk() {
        if (talking) {
            talking = false
            view.dismissWaitingDialog()
            // The play controller is released and the component hidden before stopAudio resets the
            // route with routeState 0.
            livePlayController.release()
            (component as PageComponent?)?.let { PageComponent.hideComponent(it) }
            stopAudio()
            callbacks.forEach {
                (it as IntercomControllerCallback).stopTalk()
                it.onTalkStopped()
            }
        }
    }

    override fun onAttached(controller: ComponentController) {
        super.onAttached(controller)
        // The previous controller must be an IntercomController or the cast throws; its talking
        // value is taken over so that stopTalk still works after the swap.
        talking = (controller as IntercomController).talking
    }

    /**
     * Handles no messages and answers false; IntercomHcController overrides this for talk results.
     */
    override fun handleMessage(what: Int, message: Message): Boolean {
        return false
    }

    private fun stopAudio() {
        audioManager.routeState = 0
        if (audioManager.isWiredHeadsetConnected) {
            audioManager.switchToHeadset()
        } else if (audioManager.isBluetoothHeadsetConnected) {
            audioManager.switchToHeadset()
        } else {
            audioManager.switchToSpeaker()
        }
    }
}
