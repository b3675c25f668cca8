package com.hikvision.hikconnect.add.component.wificonfig.ap.utils

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import java.security.SecureRandom

/**
 * Builds the secured parts of a Wi-Fi configuration request to a device hotspot: a key derived
 * from the hotspot password (PBKDF2, the device's salt and rounds), the router password encrypted
 * with it (AES-CBC, fresh IV) and an authorization over the device's challenge (HMAC-SHA256).
 */
object ApConfigUtil {

    class EncryptResult(val authorization: String, val encryptedPassword: String, val iv: String)

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { String.format("%02x", it) }

    /** null when any input is missing or the platform lacks an algorithm. */
    @JvmStatic
    fun encrypt(apPassword: String?, salt: String?, ssid: String?, wifiPassword: String?,
                iterations: Int, challenge: String?): EncryptResult? {
        if (apPassword == null || salt == null || ssid == null || challenge == null || iterations <= 0) {
            return null
        }
        return try {
            val spec = PBEKeySpec(apPassword.toCharArray(), salt.toByteArray(), iterations, 256)
            val keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            val key = SecretKeySpec(keyBytes, "AES")
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
            val encrypted = cipher.doFinal((wifiPassword ?: "").toByteArray())
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(keyBytes, "HmacSHA256"))
            val authorization = hex(mac.doFinal((challenge + ssid).toByteArray()))
            EncryptResult(authorization, hex(encrypted), hex(iv))
        } catch (e: Exception) {
            null
        }
    }
}
