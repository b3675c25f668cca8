package com.hikvision.hikconnect.audioprocess.recorder

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.hikvision.audio.AudioCodecParam
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 本地PCM录音与播放：同一时间只录一段、只放一段
 *
 * Recording writes raw PCM from the microphone to a file; playing streams such a file to the
 * speaker. The callbacks run on the main thread.
 */
object RecordPlayer {

    private const val TAG = "RecordPlayer"

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var playThread: Thread? = null
    @Volatile
    private var playStopped = false

    @Volatile
    private var recordThread: Thread? = null
    @Volatile
    private var recordStopped = false

    fun isPlaying(): Boolean = playThread?.isAlive == true

    /**
     * Plays the PCM file at [path] in the format of [param]; [onComplete] runs when playing ends by
     * itself, the whole file played or playing failed (not when it is stopped).
     */
    @Synchronized
    fun play(param: AudioCodecParam, path: String, onComplete: () -> Unit) {
        stopPlayThread()
        playStopped = false
        val thread = Thread({
            val channel = if (param.nChannel == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
            val encoding = if (param.nBitWidth == 8) AudioFormat.ENCODING_PCM_8BIT else AudioFormat.ENCODING_PCM_16BIT
            val bufferSize = AudioTrack.getMinBufferSize(param.nSampleRate, channel, encoding).coerceAtLeast(1024)
            var track: AudioTrack? = null
            try {
                track = AudioTrack(AudioManager.STREAM_MUSIC, param.nSampleRate, channel, encoding, bufferSize,
                    AudioTrack.MODE_STREAM)
                track.play()
                FileInputStream(File(path)).use { input ->
                    val buffer = ByteArray(bufferSize)
                    while (!playStopped) {
                        val read = input.read(buffer)
                        if (read <= 0) break
                        track.write(buffer, 0, read)
                    }
                }
                track.stop()
            } catch (e: Exception) {
                Log.e(TAG, "play $path failed", e)
            } finally {
                track?.release()
            }
            if (!playStopped) {
                mainHandler.post { onComplete() }
            }
        }, "RecordPlayer-play")
        playThread = thread
        thread.start()
    }

    /** Stops playing; [onStopped] runs once playback has ended. */
    fun stop(onStopped: () -> Unit) {
        stopPlayThread()
        mainHandler.post { onStopped() }
    }

    /**
     * Records the microphone to the PCM file at [path] in the format of [param] until [stopRecord];
     * [onError] runs when the microphone can't be opened or the file can't be written.
     */
    @Synchronized
    fun startRecord(param: AudioCodecParam, path: String, onError: () -> Unit) {
        stopRecordThread()
        recordStopped = false
        val thread = Thread({
            val channel = if (param.nChannel == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
            val encoding = if (param.nBitWidth == 8) AudioFormat.ENCODING_PCM_8BIT else AudioFormat.ENCODING_PCM_16BIT
            val bufferSize = AudioRecord.getMinBufferSize(param.nSampleRate, channel, encoding).coerceAtLeast(1024)
            var record: AudioRecord? = null
            try {
                record = AudioRecord(MediaRecorder.AudioSource.MIC, param.nSampleRate, channel, encoding, bufferSize)
                if (record.state != AudioRecord.STATE_INITIALIZED) {
                    throw IllegalStateException("microphone not available")
                }
                File(path).parentFile?.mkdirs()
                FileOutputStream(File(path)).use { output ->
                    record.startRecording()
                    val buffer = ByteArray(bufferSize)
                    while (!recordStopped) {
                        val read = record.read(buffer, 0, buffer.size)
                        if (read < 0) throw IllegalStateException("microphone read failed: $read")
                        if (read > 0) output.write(buffer, 0, read)
                    }
                    record.stop()
                }
            } catch (e: Exception) {
                Log.e(TAG, "record $path failed", e)
                if (!recordStopped) {
                    mainHandler.post { onError() }
                }
            } finally {
                record?.release()
            }
        }, "RecordPlayer-record")
        recordThread = thread
        thread.start()
    }

    /** Stops recording; [onStopped] runs once the file is complete. */
    fun stopRecord(onStopped: () -> Unit) {
        stopRecordThread()
        mainHandler.post { onStopped() }
    }

    private fun stopPlayThread() {
        playStopped = true
        playThread?.join(2000)
        playThread = null
    }

    private fun stopRecordThread() {
        recordStopped = true
        recordThread?.join(2000)
        recordThread = null
    }
}
