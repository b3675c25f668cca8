package com.hikvision.ys.pub.encrypt

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {

    /**
     * Encrypts data with key (16, 24 or 32 bytes) by transformation (e.g. "AES/CBC/NoPadding"),
     * the key also serving as IV for CBC.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(key: ByteArray, data: ByteArray, transformation: String): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        val spec = SecretKeySpec(key, "AES")
        if (transformation.contains("/CBC/")) {
            cipher.init(Cipher.ENCRYPT_MODE, spec, IvParameterSpec(key.copyOf(16)))
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, spec)
        }
        return cipher.doFinal(data)
    }
}
