/*
 * Maps each whole hour from 0 to 23 to the hh:mm:ss text that follows the slash in a DST switch
 * point.
 */
package com.hikvision.hikconnect.axiom2.model

enum class DST_HOUR(val value:Int, val des: String) {

    HOUR_0(0, "00:00:00"),
    HOUR_1(1, "01:00:00"),
    HOUR_2(2, "02:00:00"),
    HOUR_3(3, "03:00:00"),
    HOUR_4(4, "04:00:00"),
    HOUR_5(5, "05:00:00"),
    HOUR_6(6, "06:00:00"),
    HOUR_7(7, "07:00:00"),
    HOUR_8(8, "08:00:00"),
    HOUR_9(9, "09:00:00"),
    HOUR_10(10, "10:00:00"),
    HOUR_11(11, "11:00:00"),
    HOUR_12(12, "12:00:00"),
    HOUR_13(13, "13:00:00"),
    HOUR_14(14, "14:00:00"),
    HOUR_15(15, "15:00:00"),
    HOUR_16(16, "16:00:00"),
    HOUR_17(17, "17:00:00"),
    HOUR_18(18, "18:00:00"),
    HOUR_19(19, "19:00:00"),
    HOUR_20(20, "20:00:00"),
    HOUR_21(21, "21:00:00"),
    HOUR_22(22, "22:00:00"),
    HOUR_23(23, "23:00:00");

    companion object {
        /**
         * Needs an exact text match with zero minutes and seconds: "02:00:00" gives HOUR_2, while
         * "2:00:00" or "02:30:00" give null.
         */
        fun fromDes(des: String): DST_HOUR? {
            return DST_HOUR.values().firstOrNull {
                it.des == des
            }
        }
    }
}
