/*
 * Implements SharedPreferences so that the same calls work from any app process. In the main
 * process, reads and edits go straight to WrappedSharedPreferences. In every other process, they
 * go through SharedPreferencesContentProvider, using URIs built from the source path name, the
 * preferences name, the method, the key and the encryption path name. Typed getters all funnel
 * into fetchMethodByKey, and queryValue decodes the provider's single "col_val" column. Editor
 * batches changes in ContentValues and then either replays them on a wrapped editor or sends them
 * as one provider update. Instances are cached per name and source by getInstance.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.hikvision.hikconnect.sdk.constant.AppProcess
import com.hikvision.hikconnect.sdk.data.sharedpreference.internal.SharedPreferencesContentProvider
import com.hikvision.hikconnect.sdk.data.sharedpreference.internal.WrappedSharedPreferences
import com.hikvision.hikconnect.sdk.main.AppManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * The private constructor forces callers through getInstance, so each name and source pair shares
 * one proxy.
 */
class SharedPreferencesProxy private constructor(
    private val name: String,
    private val source: Source
) : SharedPreferences {

    /**
     * Used only for its contentResolver when running outside the main process.
     */
    private val context: Context = AppManager.getInstance().application
    /**
     * Obtained at construction, but only consulted on the MAIN process paths below.
     */
    private val wrapped =
        WrappedSharedPreferences.getInstance(name, source)

    companion object {
        // The map is created lazily on first getInstance call and then shared by all lookups.
        private val mapLazy = lazy { ConcurrentHashMap<String, SharedPreferencesProxy>() }
        private val map by mapLazy

        fun getInstance(name: String, source: Source): SharedPreferencesProxy {
            // For example, name "user" with Source.LOCAL gives "user-local", so the same name
            // under another source gets a separate proxy.
            val key = "$name-${source.name.toLowerCase()}"

            // A lock-free lookup is tried first; the second lookup inside synchronized stops two
            // racing threads from both creating and storing a proxy for one key.
            return map[key] ?: synchronized(this) {
                map[key] ?: SharedPreferencesProxy(name, source).also {
                    map[key] = it
                }
            }
        }
    }

    // Reads a single value through the content provider
    private fun <T : Any> queryValue(
        key: String,
        method: String,
        type: KClass<*>,
        encryptType: EncryptType
    ): T? {
        val contentResolver = context.contentResolver
        val cursor =
            contentResolver.query(
                Uri.parse(
                    "content://${SharedPreferencesContentProvider.authority}/${source.pathName}/$name/$method/$key/${encryptType.pathName}"
                ),
                null,
                null,
                null,
                null
            ) ?: return null

        var value: Any? = null

        // An empty cursor leaves value null, which callers treat as missing.
        if (cursor.moveToFirst()) {
            val valPos = cursor.getColumnIndex("col_val")
            // Booleans travel as ints: only 1 reads as true, and any other int reads as false. A
            // type outside these five yields null.
            value = when (type) {
                Boolean::class -> cursor.getInt(valPos) == 1
                Int::class -> cursor.getInt(valPos)
                String::class -> cursor.getString(valPos)
                Long::class -> cursor.getLong(valPos)
                Float::class -> cursor.getFloat(valPos)
                else -> null
            }
        }
        cursor.close()
        // An unchecked cast: the caller's T must match the type passed in.
        return value as T?
    }

    private fun fetchMethodByKey(
        key: String,
        method: String,
        type: KClass<*>,
        defaultValue: Any?,
        encryptType: EncryptType
    ): Any? {
        // On the main process, the default is passed with a safe cast, so a default of the wrong
        // type becomes null; an unknown method name also returns null.
        if (AppProcess.CURRENT_PROCESS == AppProcess.MAIN)
            return wrapped.run {
                when (method) {
                    "getBoolean" -> getBooleanValue(
                        key,
                        defaultValue as? Boolean,
                        encryptType
                    )
                    "getString" -> getStringValue(key, defaultValue as? String, encryptType)
                    "getInt" -> getIntValue(key, defaultValue as? Int, encryptType)
                    "getLong" -> getLongValue(key, defaultValue as? Long, encryptType)
                    "getFloat" -> getFloatValue(key, defaultValue as? Float, encryptType)
                    else -> null
                }
            }

        // Outside the main process, any null from the provider (no cursor, no row, unsupported
        // type) is replaced by defaultValue here.
        return queryValue(key, method, type, encryptType)
            ?: defaultValue
    }

    /**
     * Always asks the provider, even in the main process, with no encryption; a missing answer
     * counts as false.
     */
    override fun contains(key: String): Boolean =
        queryValue<Boolean>(
            key,
            "contains",
            Boolean::class,
            EncryptType.NO_ENCRYPT
        ) ?: false


    /**
     * The standard SharedPreferences overrides always read unencrypted and cast the result to the
     * non-null type the interface demands.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        fetchMethodByKey(
            key,
            "getBoolean",
            Boolean::class,
            defValue,
            EncryptType.NO_ENCRYPT
        ) as Boolean


    override fun getString(key: String, defValue: String?): String? =
        fetchMethodByKey(
            key,
            "getString",
            String::class,
            defValue,
            EncryptType.NO_ENCRYPT
        ) as String?


    override fun getInt(key: String, defValue: Int): Int =
        fetchMethodByKey(
            key,
            "getInt",
            Int::class,
            defValue,
            EncryptType.NO_ENCRYPT
        ) as Int


    override fun getLong(key: String, defValue: Long): Long =
        fetchMethodByKey(
            key,
            "getLong",
            Long::class,
            defValue,
            EncryptType.NO_ENCRYPT
        ) as Long


    override fun getFloat(key: String, defValue: Float): Float =
        fetchMethodByKey(
            key,
            "getFloat",
            Float::class,
            defValue,
            EncryptType.NO_ENCRYPT
        ) as Float

    /**
     * These overloads take a nullable default and an explicit encryptType, so a missing key can
     * come back as null.
     */
    fun getBoolean(key: String, defValue: Boolean?, encryptType: EncryptType): Boolean? =
        fetchMethodByKey(
            key,
            "getBoolean",
            Boolean::class,
            defValue,
            encryptType
        ) as Boolean?

    fun getString(key: String, defValue: String?, encryptType: EncryptType): String? =
        fetchMethodByKey(
            key,
            "getString",
            String::class,
            defValue,
            encryptType
        ) as String?

    fun getInt(key: String, defValue: Int?, encryptType: EncryptType): Int? =
        fetchMethodByKey(
            key,
            "getInt",
            Int::class,
            defValue,
            encryptType
        ) as Int?

    fun getLong(key: String, defValue: Long?, encryptType: EncryptType): Long? =
        fetchMethodByKey(
            key,
            "getLong",
            Long::class,
            defValue,
            encryptType
        ) as Long?

    fun getFloat(key: String, defValue: Float?, encryptType: EncryptType): Float? =
        fetchMethodByKey(
            key,
            "getFloat",
            Float::class,
            defValue,
            encryptType
        ) as Float?

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String> {
        // String sets are not supported by either the main-process or the provider path.
        throw UnsupportedOperationException()
    }

    /**
     * Reading all entries is not supported.
     */
    override fun getAll(): MutableMap<String, *> {
        throw UnsupportedOperationException()
    }

    override fun edit(): SharedPreferences.Editor {
        // Plain edit() writes unencrypted.
        return edit(EncryptType.NO_ENCRYPT)
    }

    fun edit(encryptType: EncryptType): SharedPreferences.Editor {
        // The main process gets the wrapped editor directly; other processes get the batching
        // Editor below.
        if (AppProcess.CURRENT_PROCESS == AppProcess.MAIN) {
            return wrapped.newEditor(encryptType)
        }
        return Editor(encryptType)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Change listeners are not supported.
        throw UnsupportedOperationException()
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        throw UnsupportedOperationException()
    }

    /**
     * Collects changes in ContentValues keyed by preference key, so a later put or remove of the
     * same key replaces the earlier one within a batch.
     */
    inner class Editor(private val encryptType: EncryptType) : SharedPreferences.Editor {
        private val values = ContentValues()

        override fun clear(): SharedPreferences.Editor {
            // mark clear action
            values.putNull("clear")
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            values.put(key, value)
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            values.put(key, value)
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            // A null value in the batch means removal when apply replays it.
            values.putNull(key)
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            values.put(key, value)
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            values.put(key, value)
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            values.put(key, value)
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            throw UnsupportedOperationException()
        }

        override fun apply() {
            // An empty batch does nothing at all.
            if (values.size() > 0) {
                // The process is checked again because Editor's constructor is public, and the
                // MAIN branch can handle a batch built there.
                if (AppProcess.CURRENT_PROCESS == AppProcess.MAIN) {
                    val editor = wrapped.newEditor(encryptType)
                    values.valueSet().forEach {
                        // The "clear" marker key triggers clear; every other entry is dispatched
                        // on its value's runtime type, with null meaning remove.
                        if ("clear" == it.key) {
                            editor.clear()
                        } else when (it.value) {
                            null -> editor.remove(it.key)
                            is Boolean -> editor.putBoolean(it.key, it.value as Boolean)
                            is String -> editor.putString(it.key, it.value as String)
                            is Long -> editor.putLong(it.key, it.value as Long)
                            is Int -> editor.putInt(it.key, it.value as Int)
                            is Float -> editor.putFloat(it.key, it.value as Float)
                        }
                    }
                    // The whole batch is committed with a single apply on the wrapped editor.
                    editor.apply()
                } else {
                    val contentResolver = context.contentResolver
                    // Outside the main process, the batch is sent as one update, with method
                    // "apply" and the placeholder key "no_key" filling the URI's method and key
                    // segments.
                    contentResolver.update(
                        Uri.parse("content://${SharedPreferencesContentProvider.authority}/${source.pathName}/$name/apply/no_key/${encryptType.pathName}"),
                        values,
                        null,
                        null
                    )
                }
            }
        }

        override fun commit(): Boolean {
            // Delegates to apply and reports true without checking the outcome.
            apply()
            return true
        }
    }
}
