/*
 * Groups enums that map expansion info type codes, one enum per category, to string resources for
 * labels. Codes are unique only within one enum: 1 appears in many of them, and 19 is EVT_TYPE for
 * channel alarms but EXT_DEVICE for wireless devices, so the category must be known before a code
 * is looked up.
 */
package com.hikvision.hikconnect.sdk.alarm

import com.hikvision.hikconnect.sdk.R

class MsgExpandInfoType {

    /**
     * 防区模块MsgExpandInfo类型
     */
    enum class MSG_ZONE private constructor(var type: Int, var resId: Int) {
        /**
         * type and resId are declared var, so an assignment changes that constant for every reader
         * in the process.
         */
        ZONE(1, R.string.host_defend_area),
        USER_NAME(2, R.string.axiom_user),
        INPUT(3, R.string.detetor),
        EVT_TYPE(4, R.string.event_type),
        MODE(5, R.string.magnetic_external_contact_type)
    }

    enum class MSG_SUB_SYSTEM private constructor(var type: Int, var resId: Int) {

        AREA(1, R.string.host_sub_system),
        /**
         * EVT_TYPE is 2 here but 4 in MSG_ZONE, 19 in MSG_CHANNEL_ALARM, 21 in MSG_WIRELESS_DEVICE
         * and 3 in MSG_ALARM_CENTER_NO, all with the same label.
         */
        EVT_TYPE(2, R.string.event_type),
        USER_NAME(3, R.string.axiom_user)

    }

    /**
     * 通道报警 MsgExpandInfo类型
     */
    enum class MSG_CHANNEL_ALARM private constructor(var type: Int, var resId: Int) {
        /**
         * Codes here start at 18 rather than 1.
         */
        CAMERA_NAME(18, R.string.kCamera),
        EVT_TYPE(19, R.string.event_type)
    }


    enum class MSG_TARGET_TYPE private constructor(var type: Int, var resId: Int) {
        TYPE(1, R.string.target_type)
    }

    /**
     * 无线设备MsgExpandInfo类型
     */
    enum class MSG_WIRELESS_DEVICE private constructor(var type: Int, var resId: Int) {
        EXT_DEVICE(19, R.string.expand_device),
        USER_NAME(20, R.string.axiom_user),
        EVT_TYPE(21, R.string.event_type)
    }


    /**
     * 热成像 MsgExpandInfo类型
     */
    enum class MSG_THERMAL_IMAGE private constructor(var type: Int, var resId: Int) {
        CHANNEL(1, R.string.heat_image_channel),
        SCENES(2, R.string.heat_image_sence),
        PREID(3, R.string.heat_image_preid),
        RULES(4, R.string.heat_image_rules),
        TEMPERATURE(5, R.string.heat_image_temperature)
    }

    /**
     * 硬盘号 MsgExpandInfo类型
     */
    enum class MSG_DISK_NO private constructor(var type: Int, var resId: Int) {
        DISK(1, R.string.msg_expand_disk_key)
    }

    /**
     * 车牌识别 车牌 MsgExpandInfo类型
     */
    enum class MSG_LINCE_PLATE private constructor(var type: Int, var resId: Int) {
        PLATE(1, R.string.msg_expand_plate_key)
    }

    /**
     * 报警接收中心编号、SIM卡号、事件类型 MsgExpandInfo类型
     */
    enum class MSG_ALARM_CENTER_NO private constructor(var type: Int, var resId: Int) {
        ALARM_RECEIVER_CENTER(1, R.string.alarm_receiver_center),
        SIM_CARD(2, R.string.sim_card),
        EVT_TYPE(3, R.string.event_type)
    }

    enum class MSG_FACE_RECOGNITION_IPC private constructor(var type: Int, var resId: Int) {
        /**
         * Same code and label as MSG_FACE_RECOGNITION_NVR.
         */
        FACE_ID(1, R.string.face_id)
    }

    enum class MSG_FACE_RECOGNITION_NVR private constructor(var type: Int, var resId: Int) {
        FACE_ID(1, R.string.face_id)
    }

    enum class MSG_SUPER_BRAIN private constructor(var type: Int, var resId: Int) {
        MSG_SUPER_BRAIN_SUSPECT(1, R.string.suspect_person),
        MSG_SUPER_BRAIN_SIMILARITY(2, R.string.suspect_relative)
    }

}
