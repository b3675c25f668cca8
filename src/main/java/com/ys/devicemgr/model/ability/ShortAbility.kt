/*
 * Reads fields from a '|'-separated ability string by 1-based position, turning missing, empty or
 * -1 fields into 0 or an empty string.
 */
package com.ys.devicemgr.model.ability

import android.text.TextUtils

/*
* 描述: 用来处理短Ability
*
*/
open class ShortAbility(private val ability: String?) {

    private val values by lazy {
        ability?.split('|')
    }

    private fun getValue(index: Int): String {
        // Index 0, a negative index or one past the last field gives ""; for "3|-1", index 2 reads
        // "-1".
        if (index <= 0 || values == null || index > values!!.size) {
            return ""
        }
        return values!![index - 1]
    }

    protected fun getInt(index: Int): Int {
        val value = getValue(index)
        return if (!TextUtils.isEmpty(value)) {
            try {
                var result = value.toInt()
                // Only position 50 maps -1 to 2; other negatives are clamped to 0, and non-numeric
                // text also gives 0.
                if (index == 50 && result == -1) {
                    result = 2
                }
                if (result < 0) {
                    result = 0
                }
                result
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                0
            }
        } else 0
    }

    protected fun getString(index: Int): String {
        val value = getValue(index)
        return if (!TextUtils.isEmpty(value) && !value.equals("-1", ignoreCase = true)) {
            value
        } else ""
    }
}
