/*
 * Binds one key in a SharedPreferencesProxy store to a list, reusing all of Variable's reading,
 * writing and JSON handling and adding only factories. Each factory fixes the Source (LOCAL,
 * SECURITY or MEMORY). Overloads without spName pass a lambda that returns null, which Variable
 * turns into the store name "default". The type must describe the whole list type, because a list
 * is stored and read back as Gson JSON.
 */
package com.hikvision.hikconnect.sdk.data.variable.internal

import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source
import java.lang.reflect.Type

open class ListVariable<T> : Variable<List<T>> {
    /**
     * Protected, so instances come only from the factories below or from subclasses.
     */
    protected constructor(spName: () -> String?,
                      source: Source,
                      key: String,
                      encryptType: EncryptType,
                      type: Type)
        : super(spName, source, key, encryptType, type)

    companion object {
        fun <T> createLocal(key: String, encryptType: EncryptType, type: Type): ListVariable<T> {
            return createLocal(key, { null }, encryptType, type)
        }

        fun <T> createLocal(key: String,
                            spName: () -> String?,
                            encryptType: EncryptType,
                            type: Type): ListVariable<T> {
            return ListVariable(spName, Source.LOCAL, key, encryptType, type)
        }

        fun <T> createSecure(key: String, encryptType: EncryptType, type: Type): ListVariable<T> {
            return createSecure(key, { null }, encryptType, type)
        }

        fun <T> createSecure(key: String,
                             spName: () -> String?,
                             encryptType: EncryptType,
                             type: Type): ListVariable<T> {
            return ListVariable(spName, Source.SECURITY, key, encryptType, type)
        }

        // Unlike local and secure, memory has no overload that defaults spName.
        fun <T> createMemory(key: String,
                             spName: () -> String?,
                             encryptType: EncryptType,
                             type: Type): ListVariable<T> {
            return ListVariable(spName, Source.MEMORY, key, encryptType, type)
        }
    }
}
