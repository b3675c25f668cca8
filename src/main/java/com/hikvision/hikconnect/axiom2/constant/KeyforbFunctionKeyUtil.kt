package com.hikvision.hikconnect.axiom2.constant

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

/**
 * Names of the keys of a keyfob as shown in its function list.
 */
object KeyforbFunctionKeyUtil {

    /** The name of one key number; an unknown or missing key gives an empty text. */
    fun getKeyText(context: Context, key: Int?): String {
        return when (key) {
            1 -> context.getString(R.string.ax2_keyfob_key_1)
            2 -> context.getString(R.string.ax2_keyfob_key_2)
            3 -> context.getString(R.string.ax2_keyfob_key_3)
            4 -> context.getString(R.string.ax2_keyfob_key_4)
            else -> ""
        }
    }

    /** The names of a combination of keys sent as "1,2" (or "1+2"), joined with "+". */
    fun getKeysText(context: Context, keys: String?): String {
        if (keys.isNullOrEmpty()) return ""
        return keys.split(',', '+')
            .mapNotNull { it.trim().toIntOrNull() }
            .joinToString("+") { getKeyText(context, it) }
    }
}
