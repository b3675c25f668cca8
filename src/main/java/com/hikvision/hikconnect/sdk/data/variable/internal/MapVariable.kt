/*
 * Keeps a map in a SharedPreferencesProxy store under one key and adds per-entry access on top of
 * Variable. Each read of value deserializes the whole stored JSON, so put edits that fresh map and
 * assigns it back, which rewrites the whole map. containsKey and getValueFor read it the same way.
 * The factories fix Source and default spName to a lambda returning null.
 */
package com.hikvision.hikconnect.sdk.data.variable.internal

import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source
import java.lang.reflect.Type

open class MapVariable<T, R> : Variable<Map<T, R>> {
    protected constructor(spName: () -> String?,
                      source: Source,
                      key: String,
                      encryptType: EncryptType,
                      type: Type)
        : super(spName, source, key, encryptType, type)

    /**
     * A null key is ignored, and a null value removes the entry instead of storing null. When
     * nothing is stored yet, a new HashMap starts the map. Removing the last entry leaves an empty
     * map stored, not a removed key.
     */
    fun put(key: T?, value: R?) {
        if (key == null) {
            return
        }
        val map = (this.value ?: HashMap<T, R>()) as MutableMap<T, R>
        if (null == value) map.remove(key) else map.put(key, value)
        this.value = map
    }

    /**
     * Returns false for a null key or when no map is stored.
     */
    fun containsKey(key: T?): Boolean {
        if (key == null) {
            return false
        }
        return value?.containsKey(key)?:false
    }

    fun getValueFor(key: T?): R? {
        if (key == null) {
            return null
        }
        return value?.get(key)
    }

    companion object {
        @JvmStatic
        fun <T, R> createLocal(key: String, encryptType: EncryptType, type: Type): MapVariable<T, R> {
            return createLocal(key, { null }, encryptType, type)
        }

        @JvmStatic
        fun <T, R> createLocal(key: String,
                               spName: () -> String?,
                               encryptType: EncryptType,
                               type: Type): MapVariable<T, R> {
            return MapVariable(spName, Source.LOCAL, key, encryptType, type)
        }

        @JvmStatic
        fun <T, R> createMemory(key: String,
                                spName: () -> String?,
                                encryptType: EncryptType,
                                type: Type): MapVariable<T, R> {
            return MapVariable(spName, Source.MEMORY, key, encryptType, type)
        }

        @JvmStatic
        fun <T, R> createSecure(key: String,
                                spName: () -> String?,
                                encryptType: EncryptType,
                                type: Type): MapVariable<T, R> {
            return MapVariable(spName, Source.SECURITY, key, encryptType, type)
        }
    }
}
