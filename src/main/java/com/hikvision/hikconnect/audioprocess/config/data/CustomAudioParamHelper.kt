/*
 * Converts a ChannelAudioParam's string codec, sample rate and bitrate into the AudioParam used by
 * the audio processing library, or supplies a fixed default. toAudioParam checks the three fields
 * in that order and stops at the first value it does not recognise.
 */
package com.hikvision.hikconnect.audioprocess.config.data

import com.hikconnect.lib.audioprocess.AudioParam
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelAudioParam

object CustomAudioParamHelper {

    /**
     * The default is codecType 0, 8000 Hz, 128000 bps, one channel and 16 bits per sample.
     */
    fun createDefaultAudioParam(): AudioParam {
        val audioParam = AudioParam()
        audioParam.codecType = 0
        audioParam.sampleRate = 8000
        audioParam.bitrate = 128 * 1000
        audioParam.channelNum = 1
        audioParam.bitsPerSample = 16

        return audioParam
    }

    /**
     * Returns null if codec, sampleRate or bitrate is not one of the listed strings. Matching is
     * exact and case-sensitive, so "opus" fails. Unlike the default, channelNum and bitsPerSample
     * are never set here and keep whatever AudioParam starts with.
     */
    fun toAudioParam(param: ChannelAudioParam): AudioParam? {
        val audioParam = AudioParam()
        when (param.codec){
            "G711U" -> {
                audioParam.codecType = 2
            }
            "G711A" -> {
                audioParam.codecType = 1
            }
            "G722" -> {
                audioParam.codecType = 3
            }
            "G726" -> {
                audioParam.codecType = 4
            }
            "OPUS" -> {
                audioParam.codecType = 9
            }
            else -> {
                return null
            }
        }

        // Sample rate strings are kHz; for example, "16" becomes 16000 Hz.
        when (param.sampleRate){
            "8" -> {
                audioParam.sampleRate = 8000
            }
            "16" -> {
                audioParam.sampleRate = 16000
            }
            "32" -> {
                audioParam.sampleRate = 32000
            }
            "48" -> {
                audioParam.sampleRate = 48000
            }
            else -> {
                return null
            }
        }

        // Bitrate strings are kbps multiplied by 1000; for example, "64" becomes 64000.
        when (param.bitrate){
            "6" -> {
                audioParam.bitrate = 6 * 1000
            }
            "8" -> {
                audioParam.bitrate = 8 * 1000
            }
            "16" -> {
                audioParam.bitrate = 16 * 1000
            }
            "32" -> {
                audioParam.bitrate = 32 * 1000
            }
            "64" -> {
                audioParam.bitrate = 64 * 1000
            }
            "128" -> {
                audioParam.bitrate = 128 * 1000
            }
            else -> {
                return null
            }
        }

        return audioParam
    }

}
