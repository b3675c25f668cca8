/*
 * Exposes stored preference values to other processes through a content provider. Each query or
 * update URI is parsed by SPUriRequest into a source, preference name, operation, key and encrypt
 * type, and these select a WrappedSharedPreferences instance. A read returns a cursor with columns
 * col_key and col_val, holding one row or none. A write goes through an editor built for the
 * requested encrypt type and is applied once, after all values are handled. Insert, delete and
 * getType do nothing.
 */
package com.hikvision.hikconnect.sdk.data.sharedpreference.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.sharedpreference.Source
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * Share SharedPreferences's data to outside.
 *
 * query from content provider will convert the URI into [SPUriRequest],
 * and use [WrappedSharedPreferences].
 */
internal class SharedPreferencesContentProvider : ContentProvider() {

    companion object {
        val tag: String? = SharedPreferencesContentProvider::class.simpleName
        val authority: String

        init {
            Platform.isDebugBuild()
            authority = "com.hikvision.hikconnect.spprovider"
        }
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The type codes 1 to 5 select string, int, long, float and boolean reads, each with a null
     * default. A null result, or any other type code, leaves the cursor without rows. A boolean is
     * stored as 1 or 0, so true for key x gives the row (x, 1). The key must be non-null, or the
     * !! throws.
     */
    private fun buildCursor(request: SPUriRequest, prefs: WrappedSharedPreferences, type: Int): Cursor {
        val resultCursor = MatrixCursor(arrayOf("col_key", "col_val"), 1)
        val value = when (type) {
            1 -> prefs.getStringValue(request.key!!, null, request.encrypt)
            2 -> prefs.getIntValue(request.key!!, null, request.encrypt)
            3 -> prefs.getLongValue(request.key!!, null, request.encrypt)
            4 -> prefs.getFloatValue(request.key!!, null, request.encrypt)
            5 -> prefs.getBooleanValue(request.key!!, null, request.encrypt)
            else -> null
        }
        value?.let {
            resultCursor.addRow(arrayOf(request.key, if (it is Boolean) (if (it) 1 else 0) else it))
        }
        return resultCursor
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // A URI too short to fill the lateinit fields leaves them unset, so reading them here or
        // in buildCursor throws.
        val request = SPUriRequest(uri)
        val sp = WrappedSharedPreferences.getInstance(request.spName, request.source)
        // An unknown operation returns null, and getAll throws rather than returning data.
        return when (request.operation) {
            "getAll" -> {
                // not support
                throw UnsupportedOperationException()
            }
            "getString" -> buildCursor(request, sp, 1)
            "getInt" -> buildCursor(request, sp, 2)
            "getLong" -> buildCursor(request, sp, 3)
            "getFloat" -> buildCursor(request, sp, 4)
            "getBoolean" -> buildCursor(request, sp, 5)
            "contains" -> {
                val resultCursor = MatrixCursor(arrayOf("col_key", "col_val"), 1)
                // Presence is reported as 1 or 0 in col_val, and the encrypt segment is not passed
                // to contains.
                resultCursor.addRow(arrayOf(request.key, if (sp.contains(request.key!!)) 1 else 0))
                resultCursor
            }
            else -> null
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val request = SPUriRequest(uri)
        // Nothing is written unless the operation is apply and at least one value is given. Either
        // way the method returns 0.
        if (null == values || "apply" != request.operation || values.size() <= 0) {
            return 0
        }
        val editor = WrappedSharedPreferences.getInstance(request.spName, request.source).newEditor(request.encrypt)
        for ((k, v) in values.valueSet()) {
            // The entry named clear clears the editor, whatever its value, and is not stored as a
            // key.
            if ("clear" == k) {
                editor.clear()
                continue
            }
            // A null value removes the key. Values of any other type, such as Double, fall through
            // this when and are skipped.
            when (v) {
                null -> editor.remove(k)
                is String -> editor.putString(k, v)
                is Int -> editor.putInt(k, v)
                is Long -> editor.putLong(k, v)
                is Float -> editor.putFloat(k, v)
                is Boolean -> editor.putBoolean(k, v)
            }
        }
        // One apply call writes every change collected in the loop.
        editor.apply()
        return 0
    }

    @Suppress("MemberVisibilityCanPrivate")
    private class SPUriRequest constructor(uri: Uri) {
        lateinit var spName: String
        lateinit var source: Source
        var operation: String? = null
        var key: String? = null
        lateinit var encrypt: EncryptType

        init {
            val pathSegments = uri.pathSegments
            try {
                source = Source.fromPathName(pathSegments[0])
                spName = pathSegments[1]
                operation = pathSegments[2]
                key = pathSegments[3]
                encrypt = EncryptType.fromPathName(pathSegments[4])
            } catch (th: Throwable) {
                LogUtil.debugThrowable(tag, th)
            }
        }
    }
}
