/*
 * Rewinds a finished MediaPlayer to position zero; one shared instance is held in the companion
 * object.
 */
package com.hikvision.hikconnect.scancode

import android.media.MediaPlayer

internal class RestartCompletionListener : MediaPlayer.OnCompletionListener {

  override fun onCompletion(mediaPlayer: MediaPlayer) {
    mediaPlayer.seekTo(0)
  }

  companion object {
    val completionListener = RestartCompletionListener()
  }
}
