/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using zero bytes instead of a standard
 * padding scheme. encrypt pads the message with zeros to a 16-byte boundary and decrypt cuts the
 * plaintext at its first zero byte; both pass the block work to doCipher.
 */
package com.hikvision.ezviz.lib.encypt

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESCBCEncry {

    /**
     * AES-CBC，右填充为`NULL(0x00)`。
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(key: ByteArray, iv: ByteArray, message: ByteArray): ByteArray {
        val msgLen = message.size
        // Always adds at least one zero byte: a 5-byte message becomes 16 bytes, and a 16-byte
        // message becomes 32.
        val fillLen = 16 + 16 * (msgLen / 16)
        val fillMsg = ByteArray(fillLen)
        for (i in 0 until fillLen) {
            if (i < msgLen) {
                fillMsg[i] = message[i]
            } else {
                fillMsg[i] = 0
            }
        }
        return AESCBCEncry.doCipher(Cipher.ENCRYPT_MODE, key, iv, fillMsg)
    }

    /**
     * CBC-AES，右填充为`NULL(0x00)`。
     */
    @JvmStatic
    @Throws(Exception::class)
    fun decrypt(key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray {
        val fillMsg = AESCBCEncry.doCipher(Cipher.DECRYPT_MODE, key, iv, data)
        var len = 0
        // Keeps only the bytes before the first zero, so a plaintext that itself holds a zero byte
        // comes back shortened.
        for (b in fillMsg) {
            if (!(0.toByte() == b || 0.toByte() == b)) {
                len++
            } else break
        }
        if (0 == len) {
            return ByteArray(0)
        }
        var msg = ByteArray(len)
        System.arraycopy(fillMsg, 0, msg, 0, len)
        return msg
    }

    @Throws(Exception::class)
    private fun doCipher(
        opmode: Int,
        key: ByteArray,
        iv: ByteArray,
        message: ByteArray
    ): ByteArray {
        // With NoPadding the input length must be a multiple of 16, or doFinal throws.
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val secKeySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(opmode, secKeySpec, ivParameterSpec)
        return cipher.doFinal(message)
    }
}
