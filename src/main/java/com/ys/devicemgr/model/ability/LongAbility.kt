/*
 * Reads typed values by key, for subclasses, from an ability string that holds a JSON object; the
 * string is parsed once, on first read.
 */
package com.ys.devicemgr.model.ability

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述: 能力值需要用json来承载
 *
 */
open class LongAbility(
    private val ability: String?
) {

    private val values by lazy {

        try {
            if (!TextUtils.isEmpty(ability))
                JSONObject(ability)
            else null
        } catch (e: JSONException) {
            null
        }
    }

    protected fun getInt(key: String): Int {
        // A blank or malformed string, or a missing key, yields 0 here and "" from getString.
        return values?.optInt(key) ?: 0
    }

    protected fun getString(key: String): String {
        return values?.optString(key) ?: ""
    }
}
