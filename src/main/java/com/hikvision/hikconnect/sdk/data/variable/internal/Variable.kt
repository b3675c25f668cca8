/*
 * Binds one key in a named SharedPreferencesProxy store to a typed value that is read and written
 * through the value property. The store is looked up on first use from spName() (or "default") and
 * Source. It is kept until clearCache drops it, after which the next access looks it up again.
 * String, Int, Long, Boolean and Float go through the store's typed getters and putters. Any other
 * type is stored as a JSON string through one shared Gson.
 */
package com.hikvision.hikconnect.sdk.data.variable.internal

import com.google.gson.Gson
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.sharedpreference.SharedPreferencesProxy
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.lang.reflect.Type

open class Variable<T> protected constructor(
        private val spName: () -> String?,
        private val source: Source,
        private val key: String,
        private val encryptType: EncryptType,
        private val type: Type,
        private val defaultValue: T? = null) {

    private var sharedPreferences: SharedPreferencesProxy? = null

    private val sp: SharedPreferencesProxy
        get() {
            // The check is repeated under the lock so that a thread which waited does not replace
            // a store another thread has just set.
            if (sharedPreferences == null) {
                synchronized(this) {
                    if (sharedPreferences == null) {
                        sharedPreferences = SharedPreferencesProxy.getInstance(
                                spName() ?: "default",
                                source
                        )
                    }
                }
            }

            return sharedPreferences!!
        }

    /**
     * Picks the getter by comparing tType with the Kotlin primitive classes, so an Int variable
     * needs int.class as its type; any other class goes to the JSON branch. Each getter is passed
     * null as its default.
     */
    private fun readValue(tType: Type): T? {
        @Suppress("UNCHECKED_CAST")
        return when (tType) {
            String::class.java -> sp.getString(key, null, encryptType)
            Int::class.java -> sp.getInt(key, null, encryptType)
            Long::class.java -> sp.getLong(key, null, encryptType)
            Boolean::class.java -> sp.getBoolean(key, null, encryptType)
            Float::class.java -> sp.getFloat(key, null, encryptType)
            else -> gson.fromJson<T>(sp.getString(key, null, encryptType), type)
        } as T?
    }

    /**
     * Uses the same type dispatch as readValue, so a value written here is read back by the
     * matching branch.
     */
    private fun writeValue(value: T) {
        val tClass = type
        val editor = sp.edit(encryptType)
        when (tClass) {
            String::class.java -> {
                editor.putString(key, value as String)
            }
            Int::class.java -> {
                editor.putInt(key, value as Int)
            }
            Long::class.java -> {
                editor.putLong(key, value as Long)
            }
            Boolean::class.java -> {
                editor.putBoolean(key, value as Boolean)
            }
            Float::class.java -> {
                editor.putFloat(key, value as Float)
            }
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }

    /**
     * Reads from the store on every access and keeps no copy here. An IllegalStateException from
     * the read is logged and treated as no value. Example: with defaultValue 5 and nothing stored,
     * the first get writes 5 and returns it, and later gets read the stored 5.
     */
    var value: T?
        get() {
            var result: T? = null
            try {
                result = readValue(type)
            } catch (e: IllegalStateException) {
                LogUtil.debugThrowable(TAG, e)
            }

            if (result == null && defaultValue != null) {
                writeValue(defaultValue)
                result = defaultValue
            }
            return result
        }

        set(value) {
            // Null clears the key instead of storing null, so the next read falls back to
            // defaultValue again when one exists.
            if (value == null) {
                sp.edit()
                        .remove(key)
                        .apply()
            } else {
                writeValue(value)
            }
        }

    fun get(): T? = value

    fun set(value: T?) {
        this.value = value
    }

    /**
     * The value, for a variable that must hold one; throws if it holds none.
     */
    val nonNullValue: T
        get() = checkNotNull(value) { "$key has no value" }

    /**
     * Locks on this, the same lock sp uses. The next access then calls spName() again, so a
     * changed store name takes effect.
     */
    @Synchronized
    fun clearCache() {
        sharedPreferences = null
    }

    companion object {

        private val TAG = Variable::class.simpleName

        /**
         * Shared by every Variable and built on first JSON use.
         */
        private val gson by lazy { Gson() }

        fun <T> createMemory(key: String, type: Type, defaultValue: T? = null): Variable<T> {
            return Variable({ null }, Source.MEMORY, key, EncryptType.NO_ENCRYPT, type, defaultValue)
        }

        fun <T> createLocalWithSpName(key: String, type: Type, defaultValue: T?, spName: () -> String?): Variable<T> {
            return createLocalWithSpNameAndEncryption(key, type, defaultValue, spName, EncryptType.NO_ENCRYPT)
        }

        /**
         * The type is taken from T (the primitive class where T has one, as readValue expects).
         */
        inline fun <reified T : Any> createLocalWithSpName(key: String, noinline spName: () -> String?, defaultValue: T? = null): Variable<T> {
            // For Variable<Int> this passes int.class, which matches readValue's Int branch;
            // String has no primitive type, so String.class is used.
            return createLocalWithSpName(key, T::class.javaPrimitiveType ?: T::class.java, defaultValue, spName)
        }

        @JvmStatic
        private fun <T> createLocalWithSpNameAndEncryption(key: String, type: Type, defaultValue: T?, spName: () -> String?, encryptType: EncryptType): Variable<T> {
            return Variable(spName, Source.LOCAL, key, encryptType, type, defaultValue)
        }

        fun <T> createLocalUnencrypted(key: String, type: Type, defaultValue: T? = null): Variable<T> {
            return createLocal(key, type, defaultValue, EncryptType.NO_ENCRYPT)
        }

        @JvmStatic
        fun <T> createLocal(key: String, type: Type, defaultValue: T? = null, encryptType: EncryptType): Variable<T> {
            return createLocalWithSpNameAndEncryption(key, type, defaultValue, { null }, encryptType)
        }

        /**
         * 安全存储，明文
         */
        fun <T> createSecureUnencrypted(key: String, type: Type, defaultValue: T? = null): Variable<T> {
            return createSecure(key, type, defaultValue, EncryptType.NO_ENCRYPT)
        }

        /**
         * 安全存储
         */
        @JvmStatic
        fun <T> createSecure(key: String, type: Type, defaultValue: T? = null, encryptType: EncryptType): Variable<T> {
            return Variable({ null }, Source.SECURITY, key, encryptType, type, defaultValue)
        }

    }
}
