/*
 * Lists the four DST offsets as minutes and hh:mm:ss text; for example, fromDes("01:30:00") gives
 * ONE_HALF_HOUR.
 */
package com.hikvision.hikconnect.axiom2.model

enum class DST_BIAS(val value:Int, val des: String) {
    HALF_HOUR(30, "00:30:00"),
    ONE_HOUR(60, "01:00:00"),
    ONE_HALF_HOUR(90, "01:30:00"),
    TWO_HOUR(120, "02:00:00");

    companion object {

        fun fromDes(des: String): DST_BIAS? {
            return values().firstOrNull {
                it.des == des
            }
        }
    }
}
