/*
 * Combines a MediaPlayer loaded with a raw beep sound and the system vibrator. restart must run
 * before playBeepSoundAndVibrate so that the player exists and the ringer check is current.
 * release frees the player, and a later restart rebuilds it.
 */
package com.hikvision.hikconnect.scancode

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import java.io.IOException

class ScanBeepPlayer(
    private val activity: Activity
) {

    private var mediaPlayer: MediaPlayer? = null

    private var beepEnabled: Boolean = true

    private var ready: Boolean = true

    fun restart() {
        beepEnabled = true
        val audioService = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only normal ringer mode allows the beep; in silent or vibrate mode the sound stays off,
        // but vibration still happens.
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false
        }
        if (beepEnabled && mediaPlayer == null) {
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Rewinding on completion makes the next start play the beep from the beginning.
            mediaPlayer?.setOnCompletionListener(RestartCompletionListener.completionListener)
            val file = activity.resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer?.setVolume(0.10f, 0.10f)
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                // With no player, the safe call in playBeepSoundAndVibrate skips the sound.
                mediaPlayer = null
            }

        }
    }

    /** Plays the beep (when the ringer allows it) and vibrates briefly, for a decoded code. */
    fun playBeepSoundAndVibrate() {
        if (beepEnabled) {
            mediaPlayer?.start()
        }
        val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(VIBRATE_DURATION)
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    init {
        ready = true
        beepEnabled = ready
        ready = ready
    }

    companion object {
        private const val VIBRATE_DURATION = 200L
    }
}
