/*
 * Maps each numeric trigger-event code to the string resource that names it, so a linkage screen
 * can turn a code into display text. Codes fall into blocks: 200xx for reset events, 100xx for
 * lighting switches, 101xx for curtains, 102xx for alarms, 103xx for environment readings, 104xx
 * for door locks, and 110xx for host, subsystem and zone events. Lookup goes only through
 * findResIdByValue in the companion object, which searches the constants by code. Several
 * constants share one resource, so different codes can produce the same text.
 */
package com.hikvision.hikconnect.msg.page.linkage

import com.hikvision.hikconnect.sdk.R

/**
 * 触发源条件类型
 *
 */
enum class TriggerEventType(
    val value: Int,
    val resId: Int
) {
    /**
     * 中枢设备复位（联动）
     */
    CENTRAL_DEVICE_RESET(20000, R.string.event_central_device_reset), //20000

    /**
     * 执行设备复位（联动）
     */
    EXECUTING_DEVICE_RESET(20001, R.string.event_executing_device_reset), //20001

    /**
     * 条件设备复位
     */
    CONDITION_DEVICE_RESET(20002, R.string.event_condition_device_reset), //20002

    /*lightingSwitchMsg:*/
    SWITCH_ON(10000, R.string.event_switch_on), //10000
    /**
     * The lighting-switch block runs without gaps from 10000 to 10007.
     */
    OPEN_WHEN_DARK(10001, R.string.event_open_when_dark), //10001
    SWITCH_OFF(10002, R.string.event_switch_off), //10002
    CLICK_BUTTON(10003, R.string.event_click_button), //10003
    DOUBLE_CLICK_BUTTON(10004, R.string.event_double_click_button), //10004
    LONG_PRESS_BUTTON(10005, R.string.event_long_press_button), //10005
    BRIGHTENING_DETECTED(10006, R.string.event_brightening_detected), //10006
    DARKENING_DETECTED(10007, R.string.event_darkening_detected), //10007
    /*curtain msg */
    CURTAIN_OPEN(10100, R.string.event_curtain_open), //10100
    CURTAIN_CLOSE(10101, R.string.event_curtain_close), //10101
    CURTAIN_BLOCKED(10102, R.string.event_curtain_blocked), //10102
    /**
     * The alarm block starts here at 10200 and runs through 10224, even though the header above
     * names only curtain messages.
     */
    ALARM_TYPE_REMOTECONTROL(10200, R.string.alarm_type_remotecontrol), //10200
    BABY_CRYING(10201, R.string.event_baby_crying), //10201
    DOOR_MAGNETIC_ALARM(10202, R.string.event_door_magnetic_alarm), //10202
    SMOKE_ALARM(10203, R.string.event_smoke_alarm), //10203
    COMBUSTIBLE_GAS_ALARM(10204, R.string.event_combustible_gas_alarm), //10204
    WATER_ALARM(10205, R.string.event_water_alarm), //10205
    EMERGENCY_BUTTON_ALARM(10206, R.string.event_emergency_button_alarm), //10206
    /**
     * This uses the same resource as PIR_DETECTION (10600), so codes 10207 and 10600 resolve to
     * identical text.
     */
    ALARM_TYPE_INFRARED(10207, R.string.event_pir_detection), //10207
    SHELTER_ALARM(10208, R.string.event_shelter_alarm), //10208
    VIDEO_LOSS(10209, R.string.event_video_loss), //10209
    CROSSING_LINE_DETECTION(10210, R.string.event_crossing_line_detection), //10210
    REGIONAL_INVASION(10211, R.string.event_regional_invasion), //10211
    ALARM_TYPE_FACE_DETECTION(10212, R.string.event_face_detection), //10212
    SMART_DOORBELL_ALARM(10213, R.string.event_smart_doorbell_alarm), //10213
    CURTAIN_ALARM(10214, R.string.event_curtain_alarm), //10214
    SINGLE_DOOR_MAGNETIC_ALARM(10215, R.string.event_single_door_magnetic_alarm), //10215
    CURTAIN_BROKEN_IN(10216, R.string.event_curtain_broken_in), //10216
    CURTAIN_TOKEN_AWAY(10217, R.string.event_curtain_token_away), //10217
    MAGNETIC_DOOR_OPEN(10218, R.string.event_magnetic_door_open), //10218
    MAGNETIC_DOOR_CLOSE(10219, R.string.event_magnetic_door_close), //10219
    MAGNETIC_DOOR_OPEN_PERIOD_TIME(10220, R.string.event_Magnetic_door_open_period_time), //10220
    INFRARED_DETECTORS_PERIOD_TIME(10221, R.string.event_Infrared_detectors_period_time), //10221
    IO_TRIGGERS(10222, R.string.event_io_triggers), //10222
    MOTION_DETECTION(10223, R.string.event_motion_detection), //10223
    ALARM_INPUT(10224, R.string.event_alarm_input), //10224
    /**
     * The environment block runs from 10300 to 10309, as a low and heavy pair for each pollutant.
     */
    TEMPERATURE_TOO_HIGH(10300, R.string.event_temperature_too_high), //10300
    TEMPERATURE_TOO_LOW(10301, R.string.event_temperature_too_low), //10301
    HUMIDITY_TOO_HIGH(10302, R.string.event_humidity_too_high), //10302
    HUMIDITY_TOO_LOW(10303, R.string.event_humidity_too_low), //10303
    LIGHT_FORMALDEHYDE_POLLUTION(10304, R.string.event_light_formaldehyde_pollution), //10304
    HEAVY_FORMALDEHYDE_POLLUTION(10305, R.string.event_heavy_formaldehyde_pollution), //10305
    pm2_5_LIGHT_POLLUTION(10306, R.string.event_pm2_5_light_pollution), //10306
    pm2_5_HEAVY_POLLUTION(10307, R.string.event_pm2_5_heavy_pollution), //10307
    TOVC_LIGHT_POLLUTION(10308, R.string.event_tovc_light_pollution), //10308
    TOVC_HEAVY_POLLUTION(10309, R.string.event_tovc_heavy_pollution), //10309
    /*door lock*/
    DOOR_LOCK_FINGERPRINT_OPENDOOR(10400, R.string.door_lock_fingerprint_opendoor), //10400
    DOOR_LOCK_PASSWORD_OPENDOOR(10401, R.string.door_lock_password_opendoor), //10401
    DOOR_LOCK_SWIPE_OPENDOOR(10402, R.string.door_lock_swipe_opendoor), //10402
    DOOR_LOCK_CENTER_REMOTE_OPENDOOR(10403, R.string.door_lock_center_remote_opendoor), //10403
    DOOR_LOCK_APP_REMOTE_OPENDOOR(10404, R.string.door_lock_app_remote_opendoor), //10404
    DOOR_LOCK_KEY_OPENDOOR(10405, R.string.door_lock_key_opendoor), //10405
    DOOR_LOCK_REMOTE_DEVICEOPENDOOR(10406, R.string.door_lock_remote_deviceopendoor), //10406
    /**
     * 10499 is outside the run 10400–10406, so codes 10407–10498 fall through to the 0 result of
     * findResIdByValue.
     */
    OPEN_DOOR(10499, R.string.event_open_door), //10499
    DOORBELL_VIBRATION(10500, R.string.event_doorbell_vibration), //10500
    PIR_DETECTION(10600, R.string.event_pir_detection), //10600
    SCENE_PANEL(10701, R.string.event_scene_panel), //10701 场景面板
    /**
     * Host codes start at 11001; nothing defines 11000.
     */
    HOST_TAMPERED_FAULT(11001, R.string.event_anti_broken_device), //11001
    HOSTMSG_STAY_ARMING(11002, R.string.event_home_guard), //11002
    HOSTMSG_ARMING(11003, R.string.event_outside_protection), //11003
    SUBSYSTEM_REMOVAL(11004, R.string.event_subsystem_removal), //11004
    /**
     * Subsystem zone alarms 11005–11014 use the same resources as zone alarms 11021–11030, in the
     * same order and offset by 16. For example, 11005 and 11021 both resolve to
     * event_immediate_zone_alarm.
     */
    SUBSYSTEM_IMMEDIATE_ZONE_ALARM(11005, R.string.event_immediate_zone_alarm), //11005
    SUBSYSTEM_24H_SOUND_ZONE_ALARM(11006, R.string.event_24h_sound_zone_alarm), //11006
    SUBSYSTEM_DELAY_ZONE_ALARM(11007, R.string.event_delay_zone_alarm), //11007
    SUBSYSTEM_INTERNAL_DELAY_ZONE_ALARM(11008, R.string.event_internal_delay_zone_alarm), //11008
    SUBSYSTEM_FIRE_ZONE_ALARM(11009, R.string.event_fire_zone_alarm), //11009
    SUBSYSTEM_PERIMETER_DEFENSE_ZONE_ALARM(11010, R.string.event_perimeter_defense_zone_alarm), //11010
    SUBSYSTEM_24H_SILENT_ZONE_ALARM(11011, R.string.event_24h_silent_zone_alarm), //11011
    SUBSYSTEM_24H_VIBRATION_ZONE_ALARM(11012, R.string.event_24h_vibration_zone_alarm), //11012
    SUBSYSTEM_DEFENSE_SENSOR_DISMANTLED(11013, R.string.event_defense_sensor_dismantled), //11013
    SUBSYSTEM_24H_AUXILIARY_ZONE_ALARM(11014, R.string.event_24h_auxiliary_zone_alarm), //11014
    HOST_DEFEND_BYPASS(11015, R.string.event_zone_bypass), //11015
    ZONE_ELIMINATE_BYPASSES(11016, R.string.event_zone_eliminate_bypasses), //11016
    EXCEPTION_OPEN_DOOR(11017, R.string.event_exception_open_door), //11017
    /**
     * KCALL and DOORBELL_CALL (11020) share event_call, so the two codes cannot be told apart by
     * their text.
     */
    KCALL(11018, R.string.event_call), //11018
    SWIPING_CARD(11019, R.string.event_swiping_card), //11019
    DOORBELL_CALL(11020, R.string.event_call), //11020
    ZONE_IMMEDIATE_ZONE_ALARM(11021, R.string.event_immediate_zone_alarm), //11021
    ZONE_24H_SOUND_ZONE_ALARM(11022, R.string.event_24h_sound_zone_alarm), //11022
    ZONE_DELAY_ZONE_ALARM(11023, R.string.event_delay_zone_alarm), //11023
    ZONE_INTERNAL_DELAY_ZONE_ALARM(11024, R.string.event_internal_delay_zone_alarm), //11024
    ZONE_FIRE_ZONE_ALARM(11025, R.string.event_fire_zone_alarm), //11025
    ZONE_PERIMETER_DEFENSE_ZONE_ALARM(11026, R.string.event_perimeter_defense_zone_alarm), //11026
    ZONE_24H_SILENT_ZONE_ALARM(11027, R.string.event_24h_silent_zone_alarm), //11027
    ZONE_24H_VIBRATION_ZONE_ALARM(11028, R.string.event_24h_vibration_zone_alarm), //11028
    ZONE_DEFENSE_SENSOR_DISMANTLED(11029, R.string.event_defense_sensor_dismantled), //11029
    ZONE_24H_AUXILIARY_ZONE_ALARM(11030, R.string.event_24h_auxiliary_zone_alarm); //11030

    /**
     * The companion object holds the only reverse lookup from an integer code to its resource.
     */
    companion object {
        /**
         * Returns the resource id of the constant whose value equals the given code. For example,
         * 10308 yields R.string.event_tovc_light_pollution and 11020 yields R.string.event_call.
         * Unknown codes such as 10225 or 20003 yield 0.
         */
        fun findResIdByValue(value: Int): Int {
            // values() returns a fresh array on each call, and the search is a linear scan over
            // every constant in declaration order.
            for (type in values()) {
                // Each value in this enum is distinct, so the first match is the only match.
                if (type.value == value) return type.resId
            }
            // Android never assigns 0 as a resource id, so callers have to check for it before
            // resolving text; Resources.getString(0) throws NotFoundException.
            return 0
        }
    }
}
