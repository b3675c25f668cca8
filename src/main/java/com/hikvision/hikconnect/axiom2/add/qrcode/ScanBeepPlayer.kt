/*
 * Prepares the short sound played after a successful scan and holds the sound and vibration
 * switches that the capture activity reads. initMediaPlayer builds the MediaPlayer only once and
 * loads the raw beep resource into it. It leaves mediaPlayer null when sound is off or loading
 * fails, so callers check for null before starting it.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

import com.hikvision.hikconnect.axiom2.R

import java.io.IOException

class ScanBeepPlayer(val activity: Activity) {
    companion object {
        /*
         * 振动时长
         */
        const val VIBRATE_DURATION = 200L
    }
    /*
     * 是否播放声音
     */
    var playSound = true
    /*
     * 是否振动
     */
    var vibrateEnabled = true
    var mediaPlayer: MediaPlayer? = null

    fun initMediaPlayer() {
        //扫描成功声音设置
        playSound = true
        val audioService = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Silent and vibrate ringer modes both turn the beep off; playSound is reset to true
        // first, so returning to normal mode turns it back on at the next call.
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playSound = false
        }
        if (playSound && mediaPlayer == null) {
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Rewinds after each playback so the next start() plays the beep from the beginning.
            mediaPlayer?.setOnCompletionListener { player -> player.seekTo(0) }

            val file = activity.resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset,
                        file.length)
                file.close()
                mediaPlayer?.setVolume(0.1f, 0.1f)
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                // A failed load leaves no player, so scans still vibrate but play no sound.
                mediaPlayer = null
            }
        }
    }
}
