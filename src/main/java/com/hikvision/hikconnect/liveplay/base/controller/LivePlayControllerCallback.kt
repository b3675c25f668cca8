package com.hikvision.hikconnect.liveplay.base.controller

/**
 * Live play events sent by LivePlayController to its view and component controllers. Every method
 * has an empty default, so listeners override only the events they need.
 */
interface LivePlayControllerCallback {

    fun onPlayLoading() {}

    fun onLoadingProgress(progress: Int) {}

    fun onWakingUp() {}

    fun onWakeupSuccess() {}

    fun onWakeupFailed() {}

    fun onPlaySuccess() {}

    fun onPlayRecovering() {}

    fun onPlayInfoChanged() {}

    fun onPlayStop() {}

    /**
     * The device asks for its verification code.
     * @param isWrongPassword true when a code was given and it is wrong
     * @param manualPlay true when the user started the play
     */
    fun onPasswordRequired(isWrongPassword: Boolean, manualPlay: Boolean) {}

    fun onPlayFailure(errorCode: Int) {}

    fun onStartRequested() {}

    fun onStopRequested() {}

    fun onTalkStopped() {}

    fun onSoundOpened() {}

    fun onSoundClosed() {}
}
