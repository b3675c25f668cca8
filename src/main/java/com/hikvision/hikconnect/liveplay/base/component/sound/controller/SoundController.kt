package com.hikvision.hikconnect.liveplay.base.component.sound.controller

import android.os.Message

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback

open class SoundController(livePlayController: ILivePlayController) : ComponentController(livePlayController), SoundControllerCallback {

    /**
     * Returns the play controller's isRecording value, which is whether audio is enabled. Named
     * isSoundEnabled on the JVM, since the base class's isSoundOn property takes isSoundOn().
     */
    @JvmName("isSoundEnabled")
    fun isSoundOn(): Boolean {
        return livePlayController.isRecording()
    }

    /**
     * Writes straight through to the play controller's setAudioEnabled.
     */
    fun setSoundOn(on: Boolean) {
        livePlayController.setAudioEnabled(on)
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // A new callback is registered on each play start. It relays sound open and close events
        // to this controller, which passes them on to its listeners.
        setCallback(object : LivePlayControllerCallback {
            override fun onSoundOpened() {
                this@SoundController.onSoundOpened()
            }

            override fun onSoundClosed() {
                this@SoundController.onSoundClosed()
            }
        })
    }

    /**
     * Final, and it handles no messages, so every message is passed on.
     */
    final override fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }

    /**
     * Each registered callback is cast to SoundControllerCallback. A callback of any other type
     * throws ClassCastException and stops the loop.
     */
    override fun onSoundOpened() {
        for (callback in callbacks) {
            (callback as SoundControllerCallback).onSoundOpened()
        }
    }

    /**
     * Same cast as onSoundOpened. A callback of another type throws ClassCastException here too.
     */
    override fun onSoundClosed() {
        for (callback in callbacks) {
            (callback as SoundControllerCallback).onSoundClosed()
        }
    }

}
