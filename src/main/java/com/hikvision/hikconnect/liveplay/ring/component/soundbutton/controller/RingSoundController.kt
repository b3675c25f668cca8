/*
 * Drives the ring screen's sound buttons on top of the shared SoundController. On play start it
 * adds, just once, a live-play callback whose play-loading hook resets the buttons. It also
 * registers itself with the intercom controller, so talk and release events reach it too. The
 * soundEnabled flag ties onSoundOpened and resetSoundButtons together: while it is false, both
 * turn live-play audio back off.
 */
package com.hikvision.hikconnect.liveplay.ring.component.soundbutton.controller

import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.controller.RingIntercomController
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.RingSoundComponent

class RingSoundController(livePlayController: ILivePlayController): SoundController(livePlayController), IntercomControllerCallback, RingSoundControllerCallback {
    /**
     * While false, opening sound and each button reset turn audio back off; nothing in this class
     * sets it.
     */
    var soundEnabled = false

    private var playCallbackRegistered = false

    override fun startTalk() {
        // Both parents declare startTalk, so the super call names the intercom callback
        // explicitly; stopTalk and releaseButtons do the same.
        super<IntercomControllerCallback>.startTalk()
    }

    override fun stopTalk() {
        super<IntercomControllerCallback>.stopTalk()
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // The anonymous callback is registered only on the first start, so later starts add no copies.
        // Only onPlayStart adds behaviour; the other overrides just delegate.
        if (!playCallbackRegistered) livePlayController.addCallback(object : LivePlayControllerCallback {
            override fun onPlaySuccess() {
                super.onPlaySuccess()
            }

            override fun onPasswordRequired(isWrongPassword: Boolean, manualPlay: Boolean) {
                super.onPasswordRequired(isWrongPassword, manualPlay)
            }

            override fun onPlayStop() {
                super.onPlayStop()
            }

            override fun onPlayFailure(errorCode: Int) {
                super.onPlayFailure(errorCode)
            }

            override fun onLoadingProgress(progress: Int) {
                super.onLoadingProgress(progress)
            }

            override fun onPlayInfoChanged() {
                super.onPlayInfoChanged()
            }

            override fun onWakingUp() {
                super.onWakingUp()
            }

            override fun onWakeupFailed() {
                super.onWakeupFailed()
            }

            override fun onWakeupSuccess() {
                super.onWakeupSuccess()
            }

            // Each time play starts loading, audio is muted unless soundEnabled is true, and both
            // buttons redraw.
            override fun onPlayLoading() {
                resetSoundButtons()
            }
        })
        playCallbackRegistered = true

        (getComponent(ComponentKey.INTERCOM) as RingIntercomController?)?.addCallback(this)
    }

    override fun releaseButtons() {
        super<IntercomControllerCallback>.releaseButtons()
        // The local copy lets the smart cast hold after the is-check; either button may be null
        // and is then skipped.
        val component = component
        if (component is IOperateButtonComponent) {
            component.landButton?.refreshAll()
            component.portraitButton?.refreshAll()
        }
    }


    override fun onSoundOpened() {
        super.onSoundOpened()
        if (!soundEnabled) {
            livePlayController.setAudioEnabled(false)
        }
    }

    override fun onSoundClosed() {
        super.onSoundClosed()
    }

    override fun resetSoundButtons() {
        if (!soundEnabled) {
            livePlayController.setAudioEnabled(false)
        }
        (component as RingSoundComponent).landButton?.refreshAll()
        (component as RingSoundComponent).portraitButton.refreshAll()
    }
}
