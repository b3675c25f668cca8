package com.hikvision.hikconnect.playui.base.controller

/**
 * Play events sent by PlayController to its views and component controllers. Every method has an
 * empty default, so listeners override only the events they need.
 */
interface PlayControllerCallback {

    fun onPlayStart() {}

    fun onLoadingProgress(progress: Int) {}

    fun onShowLoadingView(type: Int) {}

    fun onPlaySuccess() {}

    fun onPlayResume() {}

    fun onPlayPause() {}

    fun onPlayStop() {}

    /** The stream is encrypted and needs the device's verification code. */
    fun onPlayEncrypt(autoStart: Boolean) {}

    fun onPlayFailure(errorCode: Int) {}

    fun onPlayInfoChanged(status: Int) {}
}
