/*
 * Implements Cryptographic by passing both operations to a KeyStoreManager that each instance
 * creates from the given Context. The constructor declares I/O, keystore, provider, algorithm,
 * certificate and padding exceptions that a caller must be ready for before it encrypts or
 * decrypts anything.
 */
package com.hikvision.hikconnect.reactnative.common

import android.content.Context
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class KeyStoreCryptographic @Throws(
    IOException::class,
    InvalidAlgorithmParameterException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class,
    CertificateException::class,
    NoSuchPaddingException::class
) constructor(context: Context) : Cryptographic {

    /**
     * Created during construction, one per KeyStoreCryptographic; both methods share it.
     */
    private val keyStoreManager = KeyStoreManager(context)

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    override fun encrypt(source: String): String {
        // Returns exactly what doEncrypt produces; the declared exceptions oblige Java callers to
        // handle them.
        return keyStoreManager.doEncrypt(source)
    }

    override fun decrypt(encryptedSource: String): String {
        // Passes the string unchanged to doDecrypt, and unlike encrypt it declares no checked
        // exceptions.
        return keyStoreManager.doDecrypt(encryptedSource)
    }

}
