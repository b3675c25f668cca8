/*
 * Reads fifteen color resources through the given context and returns them as a JSON object whose
 * keys run from C1Color to C15Color and whose values are six-digit hex colors with the alpha byte
 * dropped.
 */
package com.hikvision.hikconnect.reactnative.common

import android.content.Context
import androidx.core.content.ContextCompat
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.util.LinkedHashMap

object ResourceManager {
    private const val TAG = "ResourceManager"
    fun getUniformColorMap(context: Context): String {
        // A LinkedHashMap keeps the keys in resource order, with C1Color first.
        val uniformColorMap = LinkedHashMap<String, String>()
        val cidList = intArrayOf(
            R.color.c1,
            R.color.c2,
            R.color.c3,
            R.color.c4,
            R.color.c5,
            R.color.c6,
            R.color.c7,
            R.color.c8,
            R.color.c9,
            R.color.c10,
            R.color.c11,
            R.color.c12,
            R.color.c13,
            R.color.c14,
            R.color.c15
        )
        var cidIndex = 0
        while (cidIndex < cidList.size) {
            val colorString = Integer.toHexString(ContextCompat.getColor(context, cidList[cidIndex]))
            // Only eight-digit strings are kept, so 0xFF1A2B3C gives "ff1a2b3c" and is stored as
            // "#1a2b3c", while a color whose alpha is below 0x10 gives fewer digits and is left
            // out.
            if (colorString.length == 8) {
                uniformColorMap["C" + (cidIndex + 1) + "Color"] = "#" + colorString.substring(2, 8)
            }
            cidIndex++
        }
        LogUtil.debug(TAG, uniformColorMap.toString())
        return JsonUtils.toJson(uniformColorMap)
    }
}
