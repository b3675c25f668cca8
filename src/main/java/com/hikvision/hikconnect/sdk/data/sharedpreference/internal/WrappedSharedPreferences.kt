/*
 * Provides named SharedPreferences instances that read and write through either a platform
 * preferences file or a security store, chosen by Source, and can AES-encrypt each value with a
 * SHA-256 key built from the app uuid and, for user level data, the user id. Reads check an
 * in-memory map first, then the backing store, and decrypt and convert stored text back to the
 * requested type. Writes collect in an Editor and land together in apply(), which updates the
 * backing store and the memory map under one lock. Plain values are cached, and a store with no
 * backing keeps everything in memory.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference.internal

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.EncryptUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Wrapped [android.content.SharedPreferences]
 * Backed by local or security preferences, with optional encryption of stored values
 * and an in-memory cache of unencrypted values.
 */
internal class WrappedSharedPreferences private constructor(name: String, source: Source) :
    SharedPreferences {
    /**
     * Cache keyed by preference key and guarded by the instance lock; for a store with no backing
     * preferences it is the only storage.
     */
    private val memoryValues = hashMapOf<String, Any?>()
    /**
     * Null when the Source is neither SECURITY nor LOCAL, in which case every read and write goes
     * to memoryValues only.
     */
    private var preferences: SharedPreferences? = null
    private val context: Context

    companion object {
        /**
         * One instance per name and source pair, so every caller of a pair shares the same memory
         * cache and lock.
         */
        private val sSpMap: MutableMap<String, WrappedSharedPreferences> by lazy { ConcurrentHashMap<String, WrappedSharedPreferences>() }
        fun getInstance(name: String, source: Source): WrappedSharedPreferences {
            // Example: name "device" with Source.LOCAL gives the map key "device-local".
            val key = "$name-${source.name.lowercase(Locale.getDefault())}"
            // Lock-free fast path; the synchronized block below checks again, so two threads
            // racing on a new key still end up sharing one instance.
            val cache = sSpMap[key]
            if (cache != null) {
                return cache
            }
            synchronized(WrappedSharedPreferences::class) {
                return sSpMap[key]
                    ?: WrappedSharedPreferences(name, source).also { sSpMap[key] = it }
            }
        }

        // User level keys mix the user id into the app uuid, system level keys use the app uuid only
        private fun getCipherKey(useLoginInfo: Boolean): ByteArray {
            // The digest is recomputed on every call, so the key follows the current user id;
            // after the user id changes, user level values are read with a different key.
            return if (useLoginInfo) {
                EncryptUtils.SHA256.digest((CommonVariables.userId.get() + CommonVariables.appUuid.get()).toByteArray())
            } else {
                EncryptUtils.SHA256.digest(CommonVariables.appUuid.get()!!.toByteArray())
            }
        }

        private inline fun <reified T : Any> decryptValue(key: ByteArray, value: String): T? {
            // Empty text is returned without decrypting; readTyped passes "" when the stored
            // string is null.
            if (TextUtils.isEmpty(value)) return value as T
            val ret = EncryptUtils.AES.decrypt(key, value)
            // Decrypted text is parsed back to the requested type, e.g. "42" becomes 42 for Int;
            // toInt, toLong and toFloat throw NumberFormatException on text that is not a number,
            // and any other type gives null.
            return when (T::class) {
                Boolean::class -> ret.toBoolean() as T?
                Float::class -> ret.toFloat() as T?
                Int::class -> ret.toInt() as T?
                Long::class -> ret.toLong() as T?
                String::class -> ret as T?
                else -> null
            }
        }

        private fun encryptValue(key: ByteArray, value: Any?): String? {
            // Each supported type is stored as its text form, e.g. true becomes "true" and 1.5f
            // becomes "1.5", so decryptValue can parse it back.
            val ret = when (value) {
                is String,
                is Int,
                is Long,
                is Boolean,
                is Float,
                -> value.toString()
                else -> null
            }
            // Null, from an unsupported type, and empty text are passed through without
            // encryption.
            return if (ret.isNullOrEmpty()) ret else EncryptUtils.AES.encrypt(key, ret)
        }
    }

    init {
        val localInfo = LocalInfo.getInstance()
        context = localInfo.context
        // Any other Source leaves preferences null and makes this a memory-only store.
        preferences = when (source) {
            Source.SECURITY -> SecuritySharedPreferences.getInstance(name) as SharedPreferences
            Source.LOCAL -> context.getSharedPreferences(name, Context.MODE_PRIVATE)
            else -> null
        }
    }

    private inline fun <reified T : Any> readTyped(key: String, type: EncryptType): T? {
        // The cache is read under the same instance lock that apply() holds while it updates the
        // map.
        var value: Any? = synchronized(this) { memoryValues[key] }
        if (value == null) {
            preferences?.let {
                // A key absent from the backing store yields null, so the caller falls back to its
                // default, and nothing is cached.
                if (it.contains(key)) {
                    when (type) {
                        EncryptType.USER_LEVEL -> {
                            // Encrypted entries are kept as strings, whatever T is, and are
                            // decrypted again on each read.
                            value = decryptValue<T>(getCipherKey(true), it.getString(key, null) ?: "")
                        }
                        EncryptType.SYSTEM_LEVEL -> {
                            value = decryptValue<T>(getCipherKey(false), it.getString(key, null) ?: "")
                        }
                        else -> {
                            // The defaults given here are not reached for a present key, because
                            // contains() was checked above.
                            value = when (T::class) {
                                Boolean::class -> it.getBoolean(key, false)
                                Float::class -> it.getFloat(key, 0f)
                                Int::class -> it.getInt(key, 0)
                                Long::class -> it.getLong(key, 0)
                                String::class -> it.getString(key, null)
                                else -> null
                            }
                        }
                    }
                    // NO_ENCRYPT, cache memory
                    if (type == EncryptType.NO_ENCRYPT) synchronized(this@WrappedSharedPreferences) { memoryValues[key] = value }
                }
            }
        }
        // A cached value is returned as it was put, so it has to have been written with the type T
        // being requested.
        return value as T?
    }

    override fun contains(key: String): Boolean {
        // With backing preferences only the store is consulted; memoryValues decides only for a
        // memory-only instance.
        preferences?.let { return it.contains(key) }
        return memoryValues.containsKey(key)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // defValue is non-null here and readTyped falls back to it, so the result is never null.
        return getBooleanValue(key, defValue, EncryptType.NO_ENCRYPT)!!
    }

    /**
     * The EncryptType has to match the one used by the Editor that wrote the key, since encrypted
     * entries are stored as ciphertext strings.
     */
    fun getBooleanValue(key: String, defValue: Boolean?, type: EncryptType): Boolean? {
        return readTyped<Boolean>(key, type) ?: defValue
    }

    override fun getString(key: String, defValue: String?): String? {
        return getStringValue(key, defValue, EncryptType.NO_ENCRYPT)
    }

    fun getStringValue(key: String, defValue: String?, type: EncryptType): String? {
        return readTyped<String>(key, type) ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        return getIntValue(key, defValue, EncryptType.NO_ENCRYPT)!!
    }

    fun getIntValue(key: String, defValue: Int?, type: EncryptType): Int? {
        return readTyped<Int>(key, type) ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        return getLongValue(key, defValue, EncryptType.NO_ENCRYPT)!!
    }

    fun getLongValue(key: String, defValue: Long?, type: EncryptType): Long? {
        return readTyped<Long>(key, type) ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return getFloatValue(key, defValue, EncryptType.NO_ENCRYPT)!!
    }

    fun getFloatValue(key: String, defValue: Float?, type: EncryptType): Float? {
        return readTyped<Float>(key, type) ?: defValue
    }

    override fun getAll(): MutableMap<String, *> {
        throw UnsupportedOperationException()
    }

    override fun edit(): SharedPreferences.Editor {
        // The standard editor writes plain values and also caches them in memory.
        return newEditor(EncryptType.NO_ENCRYPT)
    }

    /**
     * Each call returns a fresh Editor whose pending changes are independent of other editors.
     */
    fun newEditor(type: EncryptType): SharedPreferences.Editor = Editor(type)
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String> {
        throw UnsupportedOperationException()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        throw UnsupportedOperationException()
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        throw UnsupportedOperationException()
    }

    inner class Editor(private val encryptType: EncryptType) : SharedPreferences.Editor {
        /**
         * A null value marks a removal.
         */
        private val pendingChanges = hashMapOf<String, Any?>()
        private var clearRequested = false
        override fun clear(): SharedPreferences.Editor {
            // The clear is done before the pending changes in apply(), so puts made on this editor
            // survive it.
            clearRequested = true
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            pendingChanges[key] = value
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            pendingChanges[key] = value
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            pendingChanges[key] = null
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            pendingChanges[key] = value
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            pendingChanges[key] = value
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            pendingChanges[key] = value
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?,
        ): SharedPreferences.Editor {
            throw UnsupportedOperationException()
        }

        /**
         * Holds the outer instance lock for the whole batch, so readers never see the memory cache
         * half updated.
         */
        override fun apply() = synchronized(this@WrappedSharedPreferences) {
            val editor = preferences?.edit()
            if (clearRequested) {
                editor?.clear()
                memoryValues.clear()
            }

            for ((key, value) in pendingChanges) {
                if (value == null) {
                    editor?.remove(key)
                    memoryValues.remove(key)
                } else {
                    // The cached entry is dropped first, so an encrypted write never leaves an old
                    // plain value in memory that would shadow the store.
                    memoryValues.remove(key)
                    when (encryptType) {
                        // Encrypted entries are written through putString whatever the value's
                        // type.
                        EncryptType.USER_LEVEL -> editor?.putString(
                            key,
                            encryptValue(getCipherKey(true), value)
                        )
                        EncryptType.SYSTEM_LEVEL -> editor?.putString(
                            key,
                            encryptValue(getCipherKey(false), value)
                        )
                        EncryptType.NO_ENCRYPT -> {
                            // Only these five types can reach here, because the put methods accept
                            // nothing else and putStringSet throws.
                            when (value) {
                                is Boolean -> editor?.putBoolean(key, value)
                                is String -> editor?.putString(key, value)
                                is Long -> editor?.putLong(key, value)
                                is Int -> editor?.putInt(key, value)
                                is Float -> editor?.putFloat(key, value)
                            }
                            // Memory cache
                            memoryValues[key] = value
                        }
                    }
                    // A memory-only store (no preferences) keeps every value, encrypted types too.
                    if (preferences == null) memoryValues[key] = value
                }
            }
            // The backing editor is applied once, after every change in the batch is staged.
            editor?.apply()
            // Resetting the state lets the same Editor be reused for another batch.
            pendingChanges.clear()
            clearRequested = false
        }

        override fun commit(): Boolean {
            // Returns true without checking whether the backing write succeeded.
            apply()
            return true
        }
    }
}
