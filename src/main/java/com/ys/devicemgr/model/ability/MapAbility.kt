/*
 * Reads values for subclasses from an ability string holding a JSON object whose keys are decimal
 * indexes; it is parsed lazily once, and a parse failure is logged.
 */
package com.ys.devicemgr.model.ability

import android.text.TextUtils
import com.ys.devicemgr.util.LogHelper
import org.json.JSONException
import org.json.JSONObject

open class MapAbility(private val ability: String?) {

    private val values by lazy {
        try {
            if (!TextUtils.isEmpty(ability)) {
                JSONObject(ability)
            } else null
        } catch (e: JSONException) {
            LogHelper.w("DeviceMapSupport", e)
            null
        }
    }

    protected fun getInt(index: Int): Int {
        return getInt(index, 0)
    }

    protected fun getInt(index: Int, default: Int): Int {
        // The index becomes its string key, so getInt(3) reads "3"; an unparsed string or a
        // missing key returns default.
        return values?.optInt(index.toString(), default) ?: default
    }

    protected fun getString(index: Int): String {
        return values?.optString(index.toString()) ?: ""
    }
}
