package com.hikvision.hikconnect.axiom2.model

/**
<TimeZone opt="CST+12:00:00,CST+11:00:00,CST+10:00:00,CST+9:00:00,CST+8:00:00, CST+7:00:00,CST+6:00:00,CST+5:00:00,CST+4:30:00,CST+4:00:00, CST+3:30:00,CST+3:00:00,CST+2:00:00,CST+1:00:00, CST+0:00:00,CST-1:00:00,CST-2:00:00,CST-3:00:00, CST-3:30:00,CST-4:00:00,CST-4:30:00,CST-5:00:00, CST-5:30:00,CST-5:45:00,CST-6:00:00,CST-6:30:00, CST-7:00:00,CST-8:00:00,CST-9:00:00,CST-9:30:00, CST-10:00:00,CST-11:00:00,CST-12:00:00,CST-13:00:00, CST-14:00:00">
<DEVICE_TIME_ZONE_N12_00 id="1">(GMT-12:00) International Date Line West</DEVICE_TIME_ZONE_N12_00>

<DEVICE_TIME_ZONE_N11_00 id="2">(GMT-11:00) Midway Island,Samoa</DEVICE_TIME_ZONE_N11_00>

<DEVICE_TIME_ZONE_N10_00 id="3">(GMT-10:00) Hawaii</DEVICE_TIME_ZONE_N10_00>

<DEVICE_TIME_ZONE_N09_00 id="4">(GMT-09:00) Alaska</DEVICE_TIME_ZONE_N09_00>

<DEVICE_TIME_ZONE_N08_00 id="5">(GMT-08:00) Pacific Time(U.S. & Canada)</DEVICE_TIME_ZONE_N08_00>

<DEVICE_TIME_ZONE_N07_00 id="6">(GMT-07:00) Mountain Time(U.S. & Canada)</DEVICE_TIME_ZONE_N07_00>

<DEVICE_TIME_ZONE_N06_00 id="7">(GMT-06:00) Central Time(U.S. & Canada)</DEVICE_TIME_ZONE_N06_00>

<DEVICE_TIME_ZONE_N05_00 id="8">(GMT-05:00) Eastern Time(U.S. & Canada)</DEVICE_TIME_ZONE_N05_00>

<DEVICE_TIME_ZONE_N04_30 id="9">(GMT-04:30) Caracas</DEVICE_TIME_ZONE_N04_30>

<DEVICE_TIME_ZONE_N04_00 id="10">(GMT-04:00) Atlantic Time(Canada)</DEVICE_TIME_ZONE_N04_00>

<DEVICE_TIME_ZONE_N03_30 id="11">(GMT-03:30) Newfoundland</DEVICE_TIME_ZONE_N03_30>

<DEVICE_TIME_ZONE_N03_00 id="12">(GMT-03:00) Georgetown,Brasilia</DEVICE_TIME_ZONE_N03_00>

<DEVICE_TIME_ZONE_N02_00 id="13">(GMT-02:00) Mid-Atlantic</DEVICE_TIME_ZONE_N02_00>

<DEVICE_TIME_ZONE_N01_00 id="14">(GMT-01:00) Cape Verde Islands,Azores</DEVICE_TIME_ZONE_N01_00>

<DEVICE_TIME_ZONE_N00_00 id="15">(GMT+00:00) Dublin,Edinburgh,London</DEVICE_TIME_ZONE_N00_00>

<DEVICE_TIME_ZONE_P01_00 id="16">(GMT+01:00) Amsterdam,Berlin,Rome,Paris</DEVICE_TIME_ZONE_P01_00>

<DEVICE_TIME_ZONE_P02_00 id="17">(GMT+02:00) Athens,Jerusalem,Istanbul</DEVICE_TIME_ZONE_P02_00>

<DEVICE_TIME_ZONE_P03_00 id="18">(GMT+03:00) Baghdad,Kuwait,Moscow</DEVICE_TIME_ZONE_P03_00>

<DEVICE_TIME_ZONE_P03_30 id="19">(GMT+03:30) Tehran</DEVICE_TIME_ZONE_P03_30>

<DEVICE_TIME_ZONE_P04_00 id="20">(GMT+04:00) Caucasus Standard Time</DEVICE_TIME_ZONE_P04_00>

<DEVICE_TIME_ZONE_P04_30 id="21">(GMT+04:30) Kabul</DEVICE_TIME_ZONE_P04_30>

<DEVICE_TIME_ZONE_P05_00 id="22">(GMT+05:00) Islamabad,Karachi,Tashkent</DEVICE_TIME_ZONE_P05_00>

<DEVICE_TIME_ZONE_P05_30 id="23">(GMT+05:30) Madras,Bombay,New Delhi</DEVICE_TIME_ZONE_P05_30>

<DEVICE_TIME_ZONE_P05_45 id="24">(GMT+05:45) Kathmandu</DEVICE_TIME_ZONE_P05_45>

<DEVICE_TIME_ZONE_P06_00 id="25">(GMT+06:00) Almaty,Novosibirsk,Dhaka</DEVICE_TIME_ZONE_P06_00>

<DEVICE_TIME_ZONE_P06_30 id="26">(GMT+06:30) Yangon</DEVICE_TIME_ZONE_P06_30>

<DEVICE_TIME_ZONE_P07_00 id="27">(GMT+07:00) Bangkok,Hanoi,Jakarta</DEVICE_TIME_ZONE_P07_00>

<DEVICE_TIME_ZONE_P08_00 id="28">(GMT+08:00) Beijing,Urumqi,Singapore</DEVICE_TIME_ZONE_P08_00>

<DEVICE_TIME_ZONE_P09_00 id="29">(GMT+09:00) Seoul,Tokyo,Osaka,Sapporo</DEVICE_TIME_ZONE_P09_00>

<DEVICE_TIME_ZONE_P09_30 id="30">(GMT+09:30) Adelaide,Darwin</DEVICE_TIME_ZONE_P09_30>

<DEVICE_TIME_ZONE_P10_00 id="31">(GMT+10:00) Melbourne,Sydney,Canberra</DEVICE_TIME_ZONE_P10_00>

<DEVICE_TIME_ZONE_P11_00 id="32">(GMT+11:00) Magadan,Solomon Islands</DEVICE_TIME_ZONE_P11_00>

<DEVICE_TIME_ZONE_P12_00 id="33">(GMT+12:00) Auckland,Wellington,Fiji,Magadan</DEVICE_TIME_ZONE_P12_00>

<DEVICE_TIME_ZONE_P13_00 id="34">(GMT+13:00) Nuku'alofa</DEVICE_TIME_ZONE_P13_00>

<DEVICE_TIME_ZONE_P14_00 id="35">(GMT+14:00) Christmas Island</DEVICE_TIME_ZONE_P14_00>
</TimeZone>
 */
enum class DEVICE_TIME_ZONE(val tzCode: Int, val cst: String, val gmt: String, val des: String) {

    /**
     * The cst sign is the reverse of the gmt sign: "CST+12:00:00" pairs with GMT-12:00, matching
     * the POSIX convention the device uses.
     */
    DEVICE_TIME_ZONE_N12_00(1, "CST+12:00:00", "GMT-12:00", "(GMT-12:00) International Date Line West"),
    DEVICE_TIME_ZONE_N11_00(2, "CST+11:00:00", "GMT-11:00", "(GMT-11:00) Midway Island,Samoa"),
    DEVICE_TIME_ZONE_N10_00(3, "CST+10:00:00", "GMT-10:00", "(GMT-10:00) Hawaii"),
    /**
     * Single-digit hours in cst have no leading zero ("CST+9:00:00"), while gmt keeps it
     * ("GMT-09:00"); lookups must match this exact text.
     */
    DEVICE_TIME_ZONE_N09_00(4, "CST+9:00:00", "GMT-09:00", "(GMT-09:00) Alaska"),
    DEVICE_TIME_ZONE_N08_00(5, "CST+8:00:00", "GMT-08:00", "(GMT-08:00) Pacific Time(U.S. & Canada)"),
    DEVICE_TIME_ZONE_N07_00(6, "CST+7:00:00", "GMT-07:00", "(GMT-07:00) Mountain Time(U.S. & Canada)"),
    DEVICE_TIME_ZONE_N06_00(7, "CST+6:00:00", "GMT-06:00", "(GMT-06:00) Central Time(U.S. & Canada)"),
    DEVICE_TIME_ZONE_N05_00(8, "CST+5:00:00", "GMT-05:00", "(GMT-05:00) Eastern Time(U.S. & Canada)"),
    /**
     * Half- and quarter-hour zones keep their minutes in both strings, for example "CST+4:30:00"
     * and "GMT-04:30".
     */
    DEVICE_TIME_ZONE_N04_30(9, "CST+4:30:00", "GMT-04:30", "(GMT-04:30) Caracas"),
    DEVICE_TIME_ZONE_N04_00(10, "CST+4:00:00", "GMT-04:00", "(GMT-04:00) Atlantic Time(Canada)"),
    DEVICE_TIME_ZONE_N03_30(11, "CST+3:30:00", "GMT-03:30", "(GMT-03:30) Newfoundland"),
    DEVICE_TIME_ZONE_N03_00(12, "CST+3:00:00", "GMT-03:00", "(GMT-03:00) Georgetown,Brasilia"),
    DEVICE_TIME_ZONE_N02_00(13, "CST+2:00:00", "GMT-02:00", "(GMT-02:00) Mid-Atlantic"),
    DEVICE_TIME_ZONE_N01_00(14, "CST+1:00:00", "GMT-01:00", "(GMT-01:00) Cape Verde Islands,Azores"),
    /**
     * Zero offset is written "CST+0:00:00" with a plus sign; "CST-0:00:00" matches no entry.
     */
    DEVICE_TIME_ZONE_N00_00(15, "CST+0:00:00", "GMT+00:00", "(GMT+00:00) Dublin,Edinburgh,London"),
    DEVICE_TIME_ZONE_P01_00(16, "CST-1:00:00", "GMT+01:00", "(GMT+01:00) Amsterdam,Berlin,Rome,Paris"),
    DEVICE_TIME_ZONE_P02_00(17, "CST-2:00:00", "GMT+02:00", "(GMT+02:00) Athens,Jerusalem,Istanbul"),
    DEVICE_TIME_ZONE_P03_00(18, "CST-3:00:00", "GMT+03:00", "(GMT+03:00) Baghdad,Kuwait,Moscow"),
    DEVICE_TIME_ZONE_P03_30(19, "CST-3:30:00", "GMT+03:30", "(GMT+03:30) Tehran"),
    DEVICE_TIME_ZONE_P04_00(20, "CST-4:00:00", "GMT+04:00", "(GMT+04:00) Caucasus Standard Time"),
    DEVICE_TIME_ZONE_P04_30(21, "CST-4:30:00", "GMT+04:30", "(GMT+04:30) Kabul"),
    DEVICE_TIME_ZONE_P05_00(22, "CST-5:00:00", "GMT+05:00", "(GMT+05:00) Islamabad,Karachi,Tashkent"),
    DEVICE_TIME_ZONE_P05_30(23, "CST-5:30:00", "GMT+05:30", "(GMT+05:30) Madras,Bombay,New Delhi"),
    DEVICE_TIME_ZONE_P05_45(24, "CST-5:45:00", "GMT+05:45", "(GMT+05:45) Kathmandu"),
    DEVICE_TIME_ZONE_P06_00(25, "CST-6:00:00", "GMT+06:00", "(GMT+06:00) Almaty,Novosibirsk,Dhaka"),
    DEVICE_TIME_ZONE_P06_30(26, "CST-6:30:00", "GMT+06:30", "(GMT+06:30) Yangon"),
    DEVICE_TIME_ZONE_P07_00(27, "CST-7:00:00", "GMT+07:00", "(GMT+07:00) Bangkok,Hanoi,Jakarta"),
    DEVICE_TIME_ZONE_P08_00(28, "CST-8:00:00", "GMT+08:00", "(GMT+08:00) Beijing,Urumqi,Singapore"),
    DEVICE_TIME_ZONE_P09_00(29, "CST-9:00:00", "GMT+09:00", "(GMT+09:00) Seoul,Tokyo,Osaka,Sapporo"),
    DEVICE_TIME_ZONE_P09_30(30, "CST-9:30:00", "GMT+09:30", "(GMT+09:30) Adelaide,Darwin"),
    DEVICE_TIME_ZONE_P10_00(31, "CST-10:00:00", "GMT+10:00", "(GMT+10:00) Melbourne,Sydney,Canberra"),
    DEVICE_TIME_ZONE_P11_00(32, "CST-11:00:00", "GMT+11:00", "(GMT+11:00) Magadan,Solomon Islands"),
    DEVICE_TIME_ZONE_P12_00(33, "CST-12:00:00", "GMT+12:00", "(GMT+12:00) Auckland,Wellington,Fiji,Magadan"),
    DEVICE_TIME_ZONE_P13_00(34, "CST-13:00:00", "GMT+13:00", "(GMT+13:00) Nuku'alofa"),
    /**
     * tzCode runs from 1 to 35 in declaration order, one more than the ordinal.
     */
    DEVICE_TIME_ZONE_P14_00(35, "CST-14:00:00", "GMT+14:00", "(GMT+14:00) Christmas Island");

    companion object {
        /**
         * Exact, case-sensitive match on cst; any extra spaces or a zero-padded hour give null.
         */
        fun fromCst(cst: String): DEVICE_TIME_ZONE? {
            var result: DEVICE_TIME_ZONE? = null
            // Scans every entry and keeps the last match, though each cst string appears once, so
            // at most one entry matches.
            values().forEach {
                if (cst == it.cst) {
                    result = it
                }
            }
            // Null when nothing matches; callers must handle an unknown zone string.
            return result
        }
    }

}
