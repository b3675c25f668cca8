package com.hikvision.hikconnect.reactnative.common

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Creates cipher class and uses KeyStore till M api level and AndroidKeyStore after.
 *
 * @param context         Application context object.
 * @param storeName       The default name of the storage file.
 */
class KeyStoreManager constructor(context: Context, storeName: String = LOW_VERSION_KEY_STORE_NAME) {
    companion object {
        const val MODE = "AES/CBC/PKCS7Padding"
        const val DEFAULT_LOW_MODE = "AES"
        const val LOW_VERSION_KEY_STORE_NAME = "DefaultKeyStore"
        const val HIGH_VERSION_KEY_STORE = "AndroidKeyStore"
        const val IV_SEPARATOR = "]"
        const val ALIAS = "DEFAULT_ALIAS"

        /**
         * The key storage method depends on the API version.
         * return A boolean value of whether the BuildConfig version is `Marshmallow` or after.
         */
        fun hasMarshmallow(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }
    }

    /**
     * One Cipher instance serves every call; encrypt and decrypt each re-initialise it with its
     * own mode, key and IV before use.
     */
    private val cipher: Cipher = Cipher.getInstance(MODE)
    /**
     * Loaded on every API level, but keys are only read from or created in it when
     * hasMarshmallow() is true.
     */
    private val keyStore: KeyStore = getHighVersionKeyStore()

    private var lowVersionKeyStore: KeyStore?
    private var lowVersionKeyStoreFile: File = File(context.filesDir, storeName)
    private var keyAlias: String = ALIAS

    /**
     * Runs after the property initialisers above, so lowVersionKeyStoreFile is already set when
     * the file store is opened.
     */
    init {
        lowVersionKeyStore = createLowVersionKeyStore(lowVersionKeyStoreFile)
        // Makes sure a key exists under ALIAS, creating and persisting one on first use.
        initCipher(ALIAS)
    }

    private fun createLowVersionKeyStore(keyStoreFile: File): KeyStore {
        return KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // With no file yet, load(null) gives an empty store. The file is first written when
            // createLowVersionKey stores a key.
            if (!keyStoreFile.exists()) {
                load(null)
            }
            else {
                // Reads lowVersionKeyStoreFile rather than the parameter, and loads without a
                // store password.
                FileInputStream(lowVersionKeyStoreFile).use { load(it, null) }
            }
        }
    }

    private fun getHighVersionKeyStore(): KeyStore {
        return KeyStore.getInstance(HIGH_VERSION_KEY_STORE).apply {
            load(null)
        }
    }

    /**
     * Creates the key for the given alias.
     *
     * @param keyAliasValue : The key alias can be used as the identifier for the selected key
     * @param password      : The key store password that may be used to protect the key entry
     */
    private fun createKey(keyAliasValue: String = ALIAS, password: String? = null) {
        // Later doEncrypt/doDecrypt calls use this alias when none is passed.
        keyAlias = keyAliasValue
        if (hasMarshmallow()) {
            createHighVersionKey(keyAliasValue)
        }
        else {
            createLowVersionKey(keyAliasValue, password)
        }
    }

    private fun createLowVersionKey(keyAliasValue: String, password: String? = null) {
        val secretKey = generateLowVersionSymmetricKey()
        // The entry is protected with the given password. The same password must be passed to
        // doEncrypt/doDecrypt to read it back.
        lowVersionKeyStore?.setEntry(keyAliasValue, KeyStore.SecretKeyEntry(secretKey),
            KeyStore.PasswordProtection(password?.toCharArray()))
        // Rewrites the whole store file each time a key is added.
        FileOutputStream(lowVersionKeyStoreFile).use { lowVersionKeyStore?.store(it, password?.toCharArray()) }
    }

    /**
     * This only ensures a key exists for the alias. The cipher itself is initialised per call in
     * encrypt/decrypt.
     */
    private fun initCipher(keyAliasValue: String) {
        if (hasMarshmallow()) {
            val key = getHighVersionKey(keyAliasValue)
            if (key == null) {
                createKey(keyAliasValue)
                return
            }
        }
        else {
            val key = getLowVersionKey(keyAliasValue)
            if (key == null) {
                createKey(keyAliasValue)
                return
            }
        }
    }

    private fun generateLowVersionSymmetricKey(): SecretKey {
        return KeyGenerator.getInstance(DEFAULT_LOW_MODE).generateKey()
    }

    /**
     * Creates a symmetric key and stores it on the Android keystore after the Marshmallow version.
     *
     * @param keyAliasValue The key alias can be used as the identifier for the selected key.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun createHighVersionKey(keyAliasValue: String) {
        // The key is generated inside AndroidKeyStore and later looked up by alias. Its allowed
        // CBC mode and PKCS7 padding must match MODE, or cipher.init is rejected.
        val keyGenerator = KeyGenerator.getInstance(DEFAULT_LOW_MODE, HIGH_VERSION_KEY_STORE)
        val keyBuilder = KeyGenParameterSpec.Builder(keyAliasValue,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        keyGenerator.init(keyBuilder.build())
        keyGenerator.generateKey()
    }

    /**
     * Encryption method depends on the API version.
     *
     * @param sourceString: The source String to be encrypted
     * @param password      : The key store password that may be used to protect the key entry
     * @param keyAliasValue : The key alias can be used as the identifier for the selected key
     * return A simple string that has already been encrypted.
     */
    fun doEncrypt(sourceString: String, password: String? = null, keyAliasValue: String = keyAlias): String {
        return if (hasMarshmallow()) {
            encrypt(sourceString, getHighVersionKey(keyAliasValue))
        }
        else {
            encrypt(sourceString, getLowVersionKey(keyAliasValue, password))
        }
    }

    /**
     * Encrypts the given string and converts the encoded information to str with base64 format.
     * Also adds iv code to the front as separated with IV_SEPARATOR.
     *
     * @param sourceString : The source String to be encrypted.
     * @param secretKey    : The encryption key which is going to be used in the process.
     * return A simple string that has already been encrypted.
     */
    private fun encrypt(sourceString: String, secretKey: SecretKey?): String {
        // No IV is passed, so the provider generates a fresh one, which is read back from
        // cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)

        val base64IV = Base64.encodeToString(cipher.iv, Base64.DEFAULT)
        // Kotlin's toByteArray encodes as UTF-8, which matches String(bytes) in decrypt.
        val ciphertext = cipher.doFinal(sourceString.toByteArray())
        val base64CipherText = Base64.encodeToString(ciphertext, Base64.DEFAULT)
        // Format is base64(iv) + "]" + base64(ciphertext). "]" never occurs in Base64 output, so
        // decrypt can split on it.
        return base64IV + IV_SEPARATOR + base64CipherText
    }

    /**
     * Returns the SecretKey which is stored in Android Keystore for the given key alias.
     */
    private fun getHighVersionKey(keyAliasValue: String): SecretKey? {
        // Returns null when no entry exists for the alias.
        return keyStore.getKey(keyAliasValue, null) as SecretKey?
    }

    private fun getLowVersionKey(keyAliasValue: String, password: String? = null): SecretKey? {
        return try {
            // A wrong password or missing entry gives null, as does an entry that is not a
            // SecretKey.
            lowVersionKeyStore?.getKey(keyAliasValue, password?.toCharArray()) as? SecretKey
        }
        catch (e: Exception) {
            null
        }
    }

    /**
     * Decryption method which depends on the API version.
     *
     * @param encryptedSource: The encrypted source string as encrypted using doEncrypt
     * @param password      : The key store password that may be used to protect the key entry
     * @param keyAliasValue : The key alias can be used as the identifier for the selected key
     * return The decrypted string, or the source itself if decryption fails.
     */
    fun doDecrypt(encryptedSource: String, password: String? = null, keyAliasValue: String = keyAlias): String {
        return if (hasMarshmallow()) {
            decrypt(encryptedSource, getHighVersionKey(keyAliasValue))
        }
        else {
            decrypt(encryptedSource, getLowVersionKey(keyAliasValue, password))
        }
    }

    /**
     * Decrypts the given string as with iv carried.
     *
     * @param encryptedSource : The encrypted source string as encrypted using doEncrypt()
     * @param secretKey       : The decryption key.
     * return The decrypted string, or the source itself if decryption fails.
     */
    private fun decrypt(encryptedSource: String, secretKey: SecretKey?): String {
        try {
            // Input must contain exactly one "]". For example, plain text with no "]" yields one
            // part and falls through to the catch.
            val parts = encryptedSource.split(IV_SEPARATOR.toRegex()).toTypedArray()
            if (parts.size != 2) {
                throw IllegalArgumentException("Passed data is incorrect. There was no IV specified with it.")
            }

            val iv = parts[0]
            val base64Text = parts[1]
            val encryptionIv = IvParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            // The IV must be the one written by encrypt, or the first block decrypts wrongly.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, encryptionIv)

            val decodedCipherText = Base64.decode(base64Text, Base64.DEFAULT)
            val decryptedBytes = cipher.doFinal(decodedCipherText)
            return String(decryptedBytes)
        }
        catch (e: Exception) {
            // Any failure, whether a bad format, wrong key or padding error, returns the input
            // unchanged instead of throwing.
            return encryptedSource
        }
    }
}
