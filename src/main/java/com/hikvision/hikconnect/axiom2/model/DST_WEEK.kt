/*
 * Maps the week positions 1 to 4, and 5 for Last, to constants; fromValue gives null for any other
 * number.
 */
package com.hikvision.hikconnect.axiom2.model

enum class DST_WEEK(val value:Int) {
    First(1),
    Second(2),
    Third(3),
    Fourth(4),
    Last(5);

    companion object {
        fun fromValue(value: Int): DST_WEEK? {
            return values().find { it.value == value }
        }
    }
}
