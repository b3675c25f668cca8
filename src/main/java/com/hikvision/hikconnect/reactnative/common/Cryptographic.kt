/*
 * Defines a string-to-string encrypt/decrypt contract; only encrypt declares checked key, padding
 * and block-size exceptions for Java callers.
 */
package com.hikvision.hikconnect.reactnative.common

import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

interface Cryptographic {
    fun decrypt(encryptedSource: String): String
    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun encrypt(source: String): String
}
