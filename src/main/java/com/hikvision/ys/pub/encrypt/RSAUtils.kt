package com.hikvision.ys.pub.encrypt

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import javax.crypto.Cipher

object RSAUtils {

    /** A fresh 1024-bit RSA key pair. */
    @JvmStatic
    fun genKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(1024)
        return generator.generateKeyPair()
    }

    /** The public key's modulus as hex, for logging. */
    @JvmStatic
    fun getPublicKey(keyPair: KeyPair): String =
        (keyPair.public as java.security.interfaces.RSAPublicKey).modulus.toString(16)

    /** The public key's modulus as bytes (without the sign byte), as the device expects it. */
    @JvmStatic
    fun getPublicKeyBytes(keyPair: KeyPair): ByteArray {
        val bytes = (keyPair.public as java.security.interfaces.RSAPublicKey).modulus.toByteArray()
        return if (bytes.size > 1 && bytes[0] == 0.toByte()) bytes.copyOfRange(1, bytes.size) else bytes
    }

    @JvmStatic
    fun getPrivateKey(keyPair: KeyPair): PrivateKey = keyPair.private

    @JvmStatic
    @Throws(Exception::class)
    fun decryptByPrivateKey(data: ByteArray, privateKey: PrivateKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val plain = cipher.doFinal(data)
        // NoPadding leaves leading zero bytes; the challenge is what follows them.
        var start = 0
        while (start < plain.size && plain[start] == 0.toByte()) start++
        return plain.copyOfRange(start, plain.size)
    }
}
