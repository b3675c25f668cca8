package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Error codes of the hub's JSON ISAPI answers (errorCode) that screens of this area test for,
 * each with the message shown for it.
 */
object ErrorHandler {

    enum class ERROR_CODE(val errorCode: Int, val resId: Int) {
        /** The hub does not support the request. */
        NOT_SUPPORT(0x40000001, R.string.ax2_error_not_support),
        /** The hub does not know the requested URL. */
        NOT_HAVE_URL(0x40000002, R.string.ax2_error_not_have_url),
        /** A list on the hub is full (for example its users). */
        OVER_RANGE_LIMIT(0x40008010, R.string.ax2_error_over_range_limit),
        /** The repeater is in its matching (pairing) pattern already. */
        REPEATER_MATCH_PATTERN(0x40008011, R.string.ax2_error_repeater_match_pattern)
    }

    /** The entry for an error code; null for a code not listed. */
    fun fromErrorCode(errorCode: Int): ERROR_CODE? = ERROR_CODE.values().firstOrNull { it.errorCode == errorCode }
}
