/*
 * Handles playback stream errors by logging one fixed message; the error itself is dropped.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.util.Log

import io.reactivex.functions.Consumer

internal object PlayErrorConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        Log.e("CustomAudioManagePresenter", "play error")
    }
}
