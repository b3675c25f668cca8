package com.hikvision.hikconnect.axiom2.model

/**
 *
 *
 * 查询 api:   http://xxx.xxx.xx.xx:port/ISAPI/System/time/localTime?format=json
 * 示例:
    {
        "LocalTime":{
            "Type":"NTP",
            "Server":"time.nist.go",
            "POSIX":"CST+8:00:00DSTE+10:00:00,M4.1.4/01:00:00,M9.1.4/02:00:00,1"
    },
        "Ret":0
    }

    其中 DST 字段含义如下
    DSTE+10:00:00,M4.1.4/01:00:00,M9.1.4/02:00:00,1
    解析如下
    DST
        BIAS = E+10:00:00
        DstStart =
            Month = M4,
            week =  .1.
            day =   .4/
            time =  01:00:00
        DstEnd =
            Month = M9,
            week =  .1.,
            day =   .4/,
            time =  02:00:00

    BIAS 共有如下4种类型
    1. HALF_HOUR(30, "00:30:00")
    2. ONE_HOUR(60, "01:00:00")
    3. ONE_HALF_HOUR(90, "01:30:00")
    4. TWO_HOUR(120, "02:00:00")


 这里我们根据以上规律进行解析

 *
 *
 **/
class DSTInfo(private val bias: DST_BIAS, private val startTime: DSTTime, private val endTime: DSTTime) {

    /**
     * Rebuilds the DST part of the POSIX string, e.g.
     * "DSTE+10:00:00,M4.1.4/01:00:00,M9.1.4/02:00:00"; any trailing field after the end time is
     * not reproduced.
     */
    override fun toString(): String = "DST${bias.des},$startTime,$endTime"

    companion object {
        fun parse(str: String): DSTInfo? {
            // Expects at least three comma parts: bias, start and end; any further field is
            // ignored.
            val split = str.split(",")
            if (split.size < 3) {
                return null
            }
            // Takes everything after "DST"; with no "DST" the default empty string makes parsing
            // fail.
            val biasStr = split[0].substringAfter("DST", "")
            if (biasStr.isEmpty()) {
                return null
            }
            // Only the four bias values in DST_BIAS are accepted, compared by exact text.
            val dstBias = DST_BIAS.fromDes(biasStr) ?: return null
            val startTime = DSTTime.parse(split[1]) ?: return null
            val endTime = DSTTime.parse(split[2]) ?: return null
            return DSTInfo(dstBias, startTime, endTime)
        }
    }
}
