/*
 * Maps the numeric trigger event codes in linkage records to the string resources that name them,
 * and looks up a resource id from a code. Each constant pairs one code with one string. The codes
 * are unique across the enum but the strings are not, so several codes share a label.
 * getResIdByValue is the only lookup, and it returns 0 for a code the enum does not list.
 */
package com.hikvision.hikconnect.site.activity.records

import com.hikvision.hikconnect.sdk.R

/**
 * value is the code as it appears in record data, and resId is the label shown for it; declaration
 * order is the order getResIdByValue scans.
 */
enum class TriggerEventType(val value: Int, val resId: Int) {

    /**
     * The 20000 range holds reset events for central, executing and condition devices.
     */
    CENTRAL_DEVICE_RESET(20000, R.string.event_central_device_reset),
    EXECUTING_DEVICE_RESET(20001, R.string.event_executing_device_reset),
    CONDITION_DEVICE_RESET(20002, R.string.event_condition_device_reset),

    /**
     * Codes 10000 to 10007 cover switches, buttons and light-level changes; codes 10008 to 10099
     * have no constant and map to 0.
     */
    SWITCH_ON(10000, R.string.event_switch_on),
    OPEN_WHEN_DARK(10001, R.string.event_open_when_dark),
    SWITCH_OFF(10002, R.string.event_switch_off),
    CLICK_BUTTON(10003, R.string.event_click_button),
    DOUBLE_CLICK_BUTTON(10004, R.string.event_double_click_button),
    LONG_PRESS_BUTTON(10005, R.string.event_long_press_button),
    BRIGHTENING_DETECTED(10006, R.string.event_brightening_detected),
    DARKENING_DETECTED(10007, R.string.event_darkening_detected),

    /**
     * Each later block starts on a new hundred: 101xx for curtains, 102xx for alarms, 103xx for
     * climate and air quality, and 104xx for door locks.
     */
    CURTAIN_OPEN(10100, R.string.event_curtain_open),
    CURTAIN_CLOSE(10101, R.string.event_curtain_close),
    CURTAIN_BLOCKED(10102, R.string.event_curtain_blocked),

    ALARM_TYPE_REMOTECONTROL(10200, R.string.alarm_type_remotecontrol),
    BABY_CRYING(10201, R.string.event_baby_crying),
    DOOR_MAGNETIC_ALARM(10202, R.string.event_door_magnetic_alarm),
    SMOKE_ALARM(10203, R.string.event_smoke_alarm),
    COMBUSTIBLE_GAS_ALARM(10204, R.string.event_combustible_gas_alarm),
    WATER_ALARM(10205, R.string.event_water_alarm),
    EMERGENCY_BUTTON_ALARM(10206, R.string.event_emergency_button_alarm),
    /**
     * This constant and PIR_DETECTION at 10600 share event_pir_detection, so both codes show the
     * same label.
     */
    ALARM_TYPE_INFRARED(10207, R.string.event_pir_detection),
    SHELTER_ALARM(10208, R.string.event_shelter_alarm),
    VIDEO_LOSS(10209, R.string.event_video_loss),
    CROSSING_LINE_DETECTION(10210, R.string.event_crossing_line_detection),
    REGIONAL_INVASION(10211, R.string.event_regional_invasion),
    ALARM_TYPE_FACE_DETECTION(10212, R.string.event_face_detection),
    SMART_DOORBELL_ALARM(10213, R.string.event_smart_doorbell_alarm),
    CURTAIN_ALARM(10214, R.string.event_curtain_alarm),
    SINGLE_DOOR_MAGNETIC_ALARM(10215, R.string.event_single_door_magnetic_alarm),
    CURTAIN_BROKEN_IN(10216, R.string.event_curtain_broken_in),
    CURTAIN_TOKEN_AWAY(10217, R.string.event_curtain_token_away),
    MAGNETIC_DOOR_OPEN(10218, R.string.event_magnetic_door_open),
    MAGNETIC_DOOR_CLOSE(10219, R.string.event_magnetic_door_close),
    MAGNETIC_DOOR_OPEN_PERIOD_TIME(10220, R.string.event_Magnetic_door_open_period_time),
    INFRARED_DETECTORS_PERIOD_TIME(10221, R.string.event_Infrared_detectors_period_time),
    IO_TRIGGERS(10222, R.string.event_io_triggers),
    MOTION_DETECTION(10223, R.string.event_motion_detection),
    ALARM_INPUT(10224, R.string.event_alarm_input),

    TEMPERATURE_TOO_HIGH(10300, R.string.event_temperature_too_high),
    TEMPERATURE_TOO_LOW(10301, R.string.event_temperature_too_low),
    HUMIDITY_TOO_HIGH(10302, R.string.event_humidity_too_high),
    HUMIDITY_TOO_LOW(10303, R.string.event_humidity_too_low),
    LIGHT_FORMALDEHYDE_POLLUTION(10304, R.string.event_light_formaldehyde_pollution),
    HEAVY_FORMALDEHYDE_POLLUTION(10305, R.string.event_heavy_formaldehyde_pollution),
    pm2_5_LIGHT_POLLUTION(10306, R.string.event_pm2_5_light_pollution),
    pm2_5_HEAVY_POLLUTION(10307, R.string.event_pm2_5_heavy_pollution),
    TOVC_LIGHT_POLLUTION(10308, R.string.event_tovc_light_pollution),
    TOVC_HEAVY_POLLUTION(10309, R.string.event_tovc_heavy_pollution),

    DOOR_LOCK_FINGERPRINT_OPENDOOR(10400, R.string.door_lock_fingerprint_opendoor),
    DOOR_LOCK_PASSWORD_OPENDOOR(10401, R.string.door_lock_password_opendoor),
    DOOR_LOCK_SWIPE_OPENDOOR(10402, R.string.door_lock_swipe_opendoor),
    DOOR_LOCK_CENTER_REMOTE_OPENDOOR(10403, R.string.door_lock_center_remote_opendoor),
    DOOR_LOCK_APP_REMOTE_OPENDOOR(10404, R.string.door_lock_app_remote_opendoor),
    DOOR_LOCK_KEY_OPENDOOR(10405, R.string.door_lock_key_opendoor),
    DOOR_LOCK_REMOTE_DEVICEOPENDOOR(10406, R.string.door_lock_remote_deviceopendoor),
    /**
     * OPEN_DOOR sits at 10499, apart from the lock methods at 10400 to 10406, and has its own
     * string.
     */
    OPEN_DOOR(10499, R.string.event_open_door),

    DOORBELL_VIBRATION(10500, R.string.event_doorbell_vibration),
    PIR_DETECTION(10600, R.string.event_pir_detection),
    SCENE_PANEL(10701, R.string.event_scene_panel),

    HOST_TAMPERED_FAULT(11001, R.string.event_anti_broken_device),
    HOSTMSG_STAY_ARMING(11002, R.string.event_home_guard),
    HOSTMSG_ARMING(11003, R.string.event_outside_protection),
    SUBSYSTEM_REMOVAL(11004, R.string.event_subsystem_removal),
    /**
     * The SUBSYSTEM_ entries 11005 to 11014 and the ZONE_ entries 11021 to 11030 pair off with the
     * same strings, 16 codes apart; for example, 11009 and 11025 both map to
     * event_fire_zone_alarm.
     */
    SUBSYSTEM_IMMEDIATE_ZONE_ALARM(11005, R.string.event_immediate_zone_alarm),
    SUBSYSTEM_24H_SOUND_ZONE_ALARM(11006, R.string.event_24h_sound_zone_alarm),
    SUBSYSTEM_DELAY_ZONE_ALARM(11007, R.string.event_delay_zone_alarm),
    SUBSYSTEM_INTERNAL_DELAY_ZONE_ALARM(11008, R.string.event_internal_delay_zone_alarm),
    SUBSYSTEM_FIRE_ZONE_ALARM(11009, R.string.event_fire_zone_alarm),
    SUBSYSTEM_PERIMETER_DEFENSE_ZONE_ALARM(11010, R.string.event_perimeter_defense_zone_alarm),
    SUBSYSTEM_24H_SILENT_ZONE_ALARM(11011, R.string.event_24h_silent_zone_alarm),
    SUBSYSTEM_24H_VIBRATION_ZONE_ALARM(11012, R.string.event_24h_vibration_zone_alarm),
    SUBSYSTEM_DEFENSE_SENSOR_DISMANTLED(11013, R.string.event_defense_sensor_dismantled),
    SUBSYSTEM_24H_AUXILIARY_ZONE_ALARM(11014, R.string.event_24h_auxiliary_zone_alarm),
    HOST_DEFEND_BYPASS(11015, R.string.event_zone_bypass),
    ZONE_ELIMINATE_BYPASSES(11016, R.string.event_zone_eliminate_bypasses),
    EXCEPTION_OPEN_DOOR(11017, R.string.event_exception_open_door),
    /**
     * KCALL and DOORBELL_CALL at 11020 both map to event_call.
     */
    KCALL(11018, R.string.event_call),
    SWIPING_CARD(11019, R.string.event_swiping_card),
    DOORBELL_CALL(11020, R.string.event_call),
    ZONE_IMMEDIATE_ZONE_ALARM(11021, R.string.event_immediate_zone_alarm),
    ZONE_24H_SOUND_ZONE_ALARM(11022, R.string.event_24h_sound_zone_alarm),
    ZONE_DELAY_ZONE_ALARM(11023, R.string.event_delay_zone_alarm),
    ZONE_INTERNAL_DELAY_ZONE_ALARM(11024, R.string.event_internal_delay_zone_alarm),
    ZONE_FIRE_ZONE_ALARM(11025, R.string.event_fire_zone_alarm),
    ZONE_PERIMETER_DEFENSE_ZONE_ALARM(11026, R.string.event_perimeter_defense_zone_alarm),
    ZONE_24H_SILENT_ZONE_ALARM(11027, R.string.event_24h_silent_zone_alarm),
    ZONE_24H_VIBRATION_ZONE_ALARM(11028, R.string.event_24h_vibration_zone_alarm),
    ZONE_DEFENSE_SENSOR_DISMANTLED(11029, R.string.event_defense_sensor_dismantled),
    ZONE_24H_AUXILIARY_ZONE_ALARM(11030, R.string.event_24h_auxiliary_zone_alarm),
    ;


    companion object {

        /**
         * Scans values() in declaration order and returns the resId of the first constant whose
         * code matches; because the codes are unique, that is the only match. For example, 10101
         * returns R.string.event_curtain_close.
         */
        fun getResIdByValue(value: Int): Int {
            // values() builds a fresh array on every call, so each lookup copies the whole
            // constant list before scanning it.
            for (type in values()) {
                if (type.value == value) {
                    return type.resId
                }
            }
            // An unknown code, such as 10008 or a negative number, gives 0, which Android never
            // assigns as a resource id, so callers need to check for it before loading a string.
            return 0
        }
    }
}
