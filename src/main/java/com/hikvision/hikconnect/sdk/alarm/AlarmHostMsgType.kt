/*
 * Maps integer alarm host message types to their label and icon resources, with lookups by the
 * number or by its decimal string.
 */
package com.hikvision.hikconnect.sdk.alarm

import com.hikvision.hikconnect.sdk.R

/**
 * Each restore code is its base code plus 20, e.g. ERROR 12 and ERROR_RESTORE 32; both OPERATE
 * entries share one icon.
 */
enum class AlarmHostMsgType(val type: Int, val resId: Int, val imgResId: Int) {

    ALARM(11, R.string.host_msg_alarm, R.drawable.icon_alarm),
    ALARM_RESTORE(31, R.string.host_msg_alarm_restore, R.drawable.icon_alarm_re),

    ERROR(12, R.string.host_msg_error, R.drawable.icon_abnormal_failure),
    ERROR_RESTORE(32, R.string.host_msg_error_restore, R.drawable.icon_normal),

    OPERATE(13, R.string.host_msg_operate, R.drawable.icon_operating),
    OPERATE_RESTORE(33, R.string.host_msg_operate_restore, R.drawable.icon_operating);

    companion object {
        @JvmStatic
        fun fromType(type: Int): AlarmHostMsgType? {
            // Linear scan over all constants; an unknown code gives null.
            for (mt in values()) {
                if (mt.type == type) {
                    return mt
                }
            }
            return null
        }

        @JvmStatic
        fun fromTypeString(type: String?): AlarmHostMsgType? {
            for (mt in AlarmHostMsgType.values()) {
                // Exact string match, so null, "011" or " 11" give null while "11" gives ALARM.
                if (mt.type.toString() == type) {
                    return mt
                }
            }
            return null
        }

        /**
         * 根据type选择消息类型
         *
         * @param type 消息类型
         * @return 消息类型
         */
        @JvmStatic
        fun getType(type: Int): AlarmHostMsgType? {
            // Same result as fromType; the String overload below gives the same result as
            // fromTypeString.
            return fromType(type)
        }

        @JvmStatic
        fun getType(type: String?): AlarmHostMsgType? {
            return fromTypeString(type)
        }
    }
}
