package com.hikvision.hikconnect.audioprocess.process

import com.hikconnect.lib.audioprocess.AudioParam
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Turns a recorded voice clip (16-bit mono PCM at 8000 Hz, the recording format) into the codec a
 * device channel plays. G.711 A-law (codecType 1) and u-law (codecType 2) are encoded here; the
 * other codecs need the vendor's encoder, which this build lacks, so their encode fails.
 */
class AudioProcessDelegate {

    private var buffer: ByteArray? = null

    /**
     * Encodes the PCM file at sourcePath into outputPath, resampled to param.sampleRate. False when
     * the codec is not one encoded here or a file can't be read or written.
     */
    fun encode(param: AudioParam, sourcePath: String, outputPath: String): Boolean {
        if (param.codecType != CODEC_G711A && param.codecType != CODEC_G711U) {
            return false
        }
        return try {
            val pcm = File(sourcePath).readBytes()
            val samples = ShortArray(pcm.size / 2)
            ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            val resampled = resample(samples, SOURCE_SAMPLE_RATE, param.sampleRate)
            val encoded = ByteArray(resampled.size)
            for (i in resampled.indices) {
                encoded[i] = if (param.codecType == CODEC_G711A) aLaw(resampled[i]) else uLaw(resampled[i])
            }
            buffer = encoded
            File(outputPath).writeBytes(encoded)
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Drops the data of the last encode. */
    fun release() {
        buffer = null
    }

    companion object {
        private const val CODEC_G711A = 1
        private const val CODEC_G711U = 2
        private const val SOURCE_SAMPLE_RATE = 8000

        /**
         * Writes the encoded clip at encodePath to dataPath as a WAV file whose header names the
         * codec (format 6 A-law, 7 u-law), so the device can tell how to play it.
         */
        @JvmStatic
        fun addHeader(param: AudioParam, encodePath: String, dataPath: String): Boolean {
            val format = when (param.codecType) {
                CODEC_G711A -> 6
                CODEC_G711U -> 7
                else -> return false
            }
            return try {
                val data = File(encodePath).readBytes()
                val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                header.put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVE".toByteArray())
                header.put("fmt ".toByteArray()).putInt(16).putShort(format.toShort()).putShort(1)
                        .putInt(param.sampleRate).putInt(param.sampleRate).putShort(1).putShort(8)
                header.put("data".toByteArray()).putInt(data.size)
                val out = ByteArrayOutputStream(44 + data.size)
                out.write(header.array())
                out.write(data)
                File(dataPath).writeBytes(out.toByteArray())
                true
            } catch (e: IOException) {
                false
            }
        }

        private fun resample(samples: ShortArray, from: Int, to: Int): ShortArray {
            if (from == to || samples.isEmpty()) {
                return samples
            }
            val out = ShortArray((samples.size.toLong() * to / from).toInt())
            for (i in out.indices) {
                val position = i.toDouble() * from / to
                val index = position.toInt().coerceAtMost(samples.size - 1)
                val next = (index + 1).coerceAtMost(samples.size - 1)
                val fraction = position - index
                out[i] = (samples[index] + (samples[next] - samples[index]) * fraction).toInt().toShort()
            }
            return out
        }

        /** G.711 A-law of one 16-bit sample. */
        private fun aLaw(sample: Short): Byte {
            var pcm = sample.toInt() shr 3
            val mask: Int
            if (pcm >= 0) {
                mask = 0xD5
            } else {
                mask = 0x55
                pcm = -pcm - 1
            }
            val segmentEnds = intArrayOf(0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF)
            var segment = 0
            while (segment < 8 && pcm > segmentEnds[segment]) {
                segment++
            }
            if (segment >= 8) {
                return (0x7F xor mask).toByte()
            }
            var value = segment shl 4
            value = value or if (segment < 2) (pcm shr 1) and 0x0F else (pcm shr segment) and 0x0F
            return (value xor mask).toByte()
        }

        /** G.711 u-law of one 16-bit sample. */
        private fun uLaw(sample: Short): Byte {
            val bias = 0x84
            val clip = 32635
            var pcm = sample.toInt()
            val sign = if (pcm < 0) 0x80 else 0
            if (pcm < 0) {
                pcm = -pcm
            }
            if (pcm > clip) {
                pcm = clip
            }
            pcm += bias
            var exponent = 7
            var mask = 0x4000
            while (exponent > 0 && pcm and mask == 0) {
                exponent--
                mask = mask shr 1
            }
            val mantissa = (pcm shr (exponent + 3)) and 0x0F
            return (sign or (exponent shl 4) or mantissa).inv().toByte()
        }
    }
}
