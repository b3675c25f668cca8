/*
 * Maps the numeric event ids a device reports to what the app needs in order to show them: two
 * drawable resources, a text resource, and two boolean flags per event. Each enum constant is one
 * table row, built through one of six constructor overloads. Overloads that take no drawables fill
 * in the call-help pair. Flags that are not passed stay false. getAlarmTypeById turns an incoming
 * int into a constant by scanning the constants in declaration order and falls back to UNKNOWN
 * when nothing matches, so callers never get null back. There is no shared mutable state; every
 * value is fixed when the enum class initialises.
 */
package com.hikvision.hikconnect.sdk.alarm;

import com.hikvision.hikconnect.sdk.R;

/**
 * Each constant passes an id first and a text resource last, with optional flags and an optional
 * drawable pair in between. Java picks the constructor from the argument types, so booleans and
 * ints cannot be swapped by accident. Ids are not kept in ascending order. Order matters only when
 * two constants share an id, because lookup returns the first one declared.
 */
public enum AlarmType {
    /**
     * Lookup returns this entry for any id that no constant carries, and also for id 0 by a direct
     * match. It uses the two-argument form, so it gets the call-help icons and both flags are
     * false.
     */
    UNKNOWN(0, R.string.alarm_type_unknown),
    /**
     * The (id, boolean, text) form sets hasCamera to true and leaves hasAlarmHost false. It also
     * applies the call-help drawables. The same holds for the next three entries.
     */
    BODY_FEEL(10000, true, R.string.alarm_type_infrared),
    REMOTE_CONTROL(10001, true, R.string.alarm_type_remotecontrol),
    MOTION_DETECTION_ALARM(10002, true, R.string.alarm_type_motion_detection),
    BABY_CRY_ALARM(10003, true, R.string.alarm_type_baby_cry),
    /**
     * The four-int form supplies its own list and detail drawables and keeps both flags false. The
     * resource names spell "mesage_details" with one s and must be referenced exactly as they are
     * declared.
     */
    DOOR_ALARM(10004, R.drawable.message_door, R.drawable.mesage_details_door, R.string.alarm_type_door),
    SMOKE_ALARM(10005, R.drawable.message_smoke, R.drawable.mesage_details_smoke, R.string.alarm_type_smoke),
    GAS_ALARM(10006, R.drawable.message_gas, R.drawable.mesage_details_gas, R.string.alarm_type_gas),
    WATER_ALARM(10008, R.drawable.message_water, R.drawable.mesage_details_water, R.string.alarm_type_water),
    URGENT_BUTTON_ALARM(10009, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp, R.string.alarm_type_urgent_button),
    BODY_ALARM(10010, R.drawable.message_infrared, R.drawable.mesage_details_infrared, R.string.alarm_type_person_alarm),
    /**
     * The two-argument form from here through EXIT_AREA_DETECTION gives every entry the call-help
     * drawables. Icons alone therefore cannot tell these detection types apart; only the text
     * resource differs.
     */
    SHELTER_ALARM(10011, R.string.alarm_type_shelter),
    VIDEO_LOSS(10012, R.drawable.message_video_loss, R.drawable.mesage_details_video_loss, R.string.alarm_type_video_loss),
    LINE_DETECTION(10013, R.string.alarm_type_line_detection),
    FIELD_DETECTION(10014, R.string.alarm_type_field_detection),
    FACE_DETECTION(10015, R.string.alarm_type_face_detection),
    /**
     * These drawables are passed explicitly, but they are the same pair the shorter constructors
     * default to. The text resource is also used by DOOR_LOCK_DOORBELL_ALARM (id 10066), so both
     * ids show the same label.
     */
    DOORBELL_ALARM(10016, R.drawable.message_callhelp, R.drawable.mesage_details_callhelp, R.string.door_lock_doorbell_alarm),
    IPC_UNLINKED(10017, R.drawable.message_loss, R.drawable.mesage_details_loss, R.string.alarm_type_ipc_unlinked),
    CURTAIN_ALARM(10018, R.drawable.message_curtain, R.drawable.mesage_details_curtain, R.string.alarm_type_curtain),
    /**
     * This entry reuses DOOR_ALARM's drawables. It is distinguishable from that entry only by id
     * and text.
     */
    MOVE_MAGNETOMETER_ALARM(10019, R.drawable.message_door, R.drawable.mesage_details_door, R.string.alarm_type_move_magnetometer),
    SCENE_CHANGE_DETECTION(10020, R.string.alarm_type_scene_change_detection),
    DEFOCUS(10021, R.string.alarm_type_defocus),
    AUDIO_EXCEPTION(10022, R.string.alarm_type_audio_exception),
    LEFT_DETECTION(10023, R.string.alarm_type_left_detection),
    TAKE_DETECTION(10024, R.string.alarm_type_take_detection),
    PARKING_DETECTION(10025, R.string.alarm_type_parking_detection),
    HIGH_DENSITY_DETECTION(10026, R.string.alarm_type_high_density_detection),
    LOITER_DETECTION(10027, R.string.alarm_type_loiter_detection),
    RUN_DETECTION(10028, R.string.alarm_type_run_detection),
    ENTER_AREA_DETECTION(10029, R.string.alarm_type_enter_area_detection),
    EXIT_AREA_DETECTION(10030, R.string.alarm_type_exit_area_detection),
    /**
     * Event and restore pairs sit on consecutive ids: 12173 is the event and 12174 its restore.
     * Each side has its own string, so the pairing exists only in the numbering and is not
     * enforced by code.
     */
    PERSONAL_EMERGENCY(12173, R.string.personal_emergency_alarm),
    PERSONAL_EMERGENCY_RESTORED(12174, R.string.personal_emergency_alarm_restored),
    THEFT_ALARM(12175, R.string.theft_alarm),
    THEFT_ALARM_RESTORED(12176, R.string.theft_alarm_restored),
    GAS_LEAKAGE_ALARM(12177, R.string.gas_leakage_alarm),
    GAS_LEAKAGE_ALARM_RESTORED(12178, R.string.gas_leakage_alarm_restored),
    LATE_DISARMING(12179, R.string.late_disarming),
    CELLULAR_DATA_NETWORK_DISCONNECTED(12180, R.string.cellular_data_network_disconnected),
    CELLULAR_DATA_NETWORK_DISCONNECTED_RESTORED(12181, R.string.cellular_data_network_disconnected_restored),
    SIREN_LOW_VOLTAGE(12182, R.string.siren_low_voltage),
    SIREN_NORMAL_VOLTAGE(12183, R.string.siren_normal_voltage),
    SEND_EMAIL_FAILED(13043, R.string.send_email_failed),
    IPC_DISCONNECTED(13044, R.string.ipc_disconnected),
    IPC_CONNECTED(13045, R.string.ipc_connected),
    /**
     * These two entries set hasCamera and pass 0 where every other entry passes an R.string id.
     * getTextResId therefore returns 0 for both, and any caller that resolves the text must allow
     * for that value.
     */
    THIRD_CAPTURE(40001, true, 0),
    DETECTOR_IPC_LINK(40002, true, 0),
    /**
     * Ids 10100 to 10116 are declared after 40002. Declaration order has no effect on lookup here
     * because none of these ids is repeated.
     */
    IO_ALARM(10100, R.string.alarm_type_io),
    IO1_ALARM(10101, R.string.alarm_type_io1),
    IO2_ALARM(10102, R.string.alarm_type_io2),
    IO3_ALARM(10103, R.string.alarm_type_io3),
    IO4_ALARM(10104, R.string.alarm_type_io4),
    IO5_ALARM(10105, R.string.alarm_type_io5),
    IO6_ALARM(10106, R.string.alarm_type_io6),
    IO7_ALARM(10107, R.string.alarm_type_io7),
    IO8_ALARM(10108, R.string.alarm_type_io8),
    IO9_ALARM(10109, R.string.alarm_type_io9),
    IO10_ALARM(10110, R.string.alarm_type_io10),
    IO11_ALARM(10111, R.string.alarm_type_io11),
    IO12_ALARM(10112, R.string.alarm_type_io12),
    IO13_ALARM(10113, R.string.alarm_type_io13),
    IO14_ALARM(10114, R.string.alarm_type_io14),
    IO15_ALARM(10115, R.string.alarm_type_io15),
    IO16_ALARM(10116, R.string.alarm_type_io16),
    /**
     * The text resource is shared with DOOR_LOCK_OFFLINE (id 10061). The two ids keep separate
     * identities but display the same string.
     */
    OFFLINE_ALARM(30010, R.string.alatm_type_offline),
    /**
     * Id 10077 is declared again further down as FACE_STRANGER. The lookup loop returns the first
     * match, so getAlarmTypeById(10077) yields this constant, whose text resource is
     * alarm_type_stranger.
     */
    STRANGER_ALARM(10077, R.string.alarm_type_stranger),
    FACE_COMPARE_ALARM(10078, R.string.alarm_type_face_compare),
    /**
     * The four temperature entries and the two that follow use the three-argument form. Each sets
     * hasCamera true and leaves hasAlarmHost false.
     */
    TEMPERATURE_TOO_LOWER_ALARM(10090, true, R.string.temperature_too_low_alarm),
    TEMPERATURE_TOO_HIGH_ALARM(10091, true, R.string.temperature_too_high_alarm),
    TEST_TEMPERATURE_ALARM(13059, true, R.string.test_temperature_alarm),
    TEST_TEMPERATURE_EXPECT(13060, true, R.string.test_temperature_expect_alarm),
    SHIPS_ALARM(13057, true, R.string.ship_alarm),
    TEMPERATURE_DIFFERENCE(13058, true, R.string.temperature_different_alarm),
    /**
     * From here to REPORT_UPLOAD_FAILED_RESTORED, most entries pass the hostmsg_breakdown drawable
     * pair through the four-int constructor. Because that constructor takes no booleans, both
     * flags stay false for all of them.
     */
    AC_POWEROFF(12029, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_ac_poweroff),
    AC_POWERON(12030, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_ac_poweron),
    ALARM_HOST_LOW_BATTERY(12031, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_low_battery),
    NORMAL_BATTERY(12032, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_normal_battery),
    /**
     * Id 12047 sits between 12032 and 12033 in declaration order. This is harmless because lookup
     * compares every constant's id regardless of position.
     */
    CONTROL_RESET(12047, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_control_reset),
    TEL_DISCON(12033, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_telephone_disconnected),
    TEL_CON(12034, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_telephone_connected),
    XUBS_DISCON(12035, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_xbus_disconnected),
    XUBS_CON(12036, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_xbus_connected),
    KEYPAD_DISCONN(12037, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_keypad_disconnected),
    KEYPAD_CONN(12038, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_keypad_connected),
    KBUS_DISCONN(12039, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_kbus_replay_disconnected),
    KBUS_CONN(12040, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_kbus_replay_connected),
    WIRE_DISCONN(12043, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_wireless_disconnected),
    WIRE_CONN(12044, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_wireless_connceted),
    SIM_EXCEPTION(12045, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_sim_exception),
    SIM_REVOCERED(12046, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_sim_recovered),
    KEYPAD_LOCK(12066, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_keypad_locked),
    KEYPAD_UNLOCK(12067, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_keypad_unlocked),
    SINGLE_DISARMING(12064, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_single_disarming),
    SINGLE_ARMING(12065, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_single_arming),
    PRINTER_DISCONN(12068, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_printer_disconnected),
    PRINTER_CONN(12069, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_printer_connected),
    KBUS_GBK_DISCONN(12078, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_kbus_gpk_disconnected),
    KBUS_GBK_CONN(12079, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_kbus_gpk_connceted),
    MNK_DISCONN(12080, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_mnk_disconnected),
    MNK_CONN(12081, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_mnk_connected),
    IP_CONFLICT(12082, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_ip_conflict),
    IP_NORMAL(12083, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_ip_normal),
    NETWORK_DISCONN(12084, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_network_disconnceted),
    NETWORK_CONN(12085, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_network_normal),
    HDD_FULL(12093, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_hdd_full),
    HDD_FREE(12094, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_hdd_free),
    HDD_EXCEPTION(12095, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_hdd_exception),
    HDD_RECOVERED(12096, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_hdd_recovered),
    FAILED_PICTURE(12097, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_failed_picture),
    FORMAT_LOSS(12089, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_format_unmatched),
    FORMAT_RECOVER(12090, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_format_recovered),
    INPUT_EXCEP(12091, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_input_exception),
    INPUT_RECOVER(12092, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_input_recovered),
    SUDDEN_DECREASE_SOUND(13089, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.sudden_decrease_sound_alarm),
    SUDDEN_DECREASE_SOUND_RESTORED(13090, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.sudden_decrease_sound_alarm_restored),
    SUDDEN_INCREASE_SOUND(13087, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.sudden_increase_sound_alarm),
    SUDDEN_INCREASE_SOUND_RESTORED(13088, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.sudden_increase_sound_alarm_restored),
    /**
     * The adjacent pair 12212 and 12213 follows the event-then-restore numbering used elsewhere.
     * Both share the breakdown drawables.
     */
    TAG_READER_LOCKED(12212, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_tagreaderlock),
    TAG_READER_UNLOCKED(12213, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_tagreaderunlock),

    /**
     * The main and backup channel entries use four consecutive ids, 12208 to 12211. In each pair
     * the even id is the fault and the odd id is its restore.
     */
    MAIN_CHANNEL_ATP_FAULT(12208, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.main_channel_atp_fault),
    MAIN_CHANNEL_ATP_FAULT_RESTORE(12209, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.main_channel_atp_fault_restore),
    BACKUP_CHANNEL_ATP_FAULT(12210, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.backup_channel_atp_fault),
    BACKUP_CHANNEL_ATP_FAULT_RESTORE(12211, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.backup_channel_atp_fault_restore),

    REPEATER_POWER_LOST(12218, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_power_lost),
    REPEATER_POWER_LOST_RESTORED(12219, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_power_lost_restored),
    REPEATER_LOW_BATTERY(12220, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_low_battery),
    REPEATER_LOW_BATTERY_RESTORED(12221, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_low_battery_restored),
    REPEATER_BATTERY_DISCONNECTED(12222, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_battery_disconnected),
    REPEATER_POWER_CONNECTED(12223, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_repeater_battery_connected),
    /**
     * Unlike their neighbours, these two siren entries use the two-argument form. They therefore
     * get the call-help drawables instead of the breakdown pair.
     */
    WIRELESS_SIREN_DISCON(12162, R.string.wireless_siren_discon),
    WIRELESS_SIREN_CON(12163, R.string.wireless_siren_con),

    /**
     * Ids 10136 to 10139 fall in the same numeric range as the camera events near the top, yet
     * they use the breakdown drawables. Icons follow the constructor arguments, not the id range.
     */
    OVER_CURRENT_TRIGGER(10136, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.host_msg_over_current_triggered),
    OVER_CURRENT_RESTORED(10137, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.host_msg_over_current_restored),
    OVER_VOLTAGE_TRIGGER(10138, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.host_msg_over_voltage_triggered),
    OVER_VOLTAGE_RESTORED(10139, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.host_msg_over_voltage_restored),

    EXTENSION_MODULE_EXCEPTION(12133, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_exception),
    EXTENSION_MODULE_RESTORED(12134, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_restored),
    EXTENSION_MODULE_DISCONNECTED(12146, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_disconnected),
    EXTENSION_MODULE_CONNECTED(12147, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_connected),
    WIRELESS_EXT_DISCONN(12148, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_ext_module_disconnected),
    WIRELESS_EXT_CONN(12149, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_ext_module_connected),
    EXTENSION_MODULE_AC_DOWN(12139, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_ac_power_down),
    EXTENSION_MODULE_AC_ON(12140, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_ac_power_on),
    EXTENSION_MODULE_LOW_VOLTAGE(12135, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.extension_module_low_voltage),
    NORMAL_EXTENSION_MODULE_VOLTAGE(12136, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.normal_extension_module_voltage),
    WIRELESS_REPEATER_DISCONNECT(12150, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_repeater_disconnected),
    WIRELESS_REPEATER_CONN(12151, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_repeater_connected),
    NETWORK_FLOW_EXCEEDE(12152, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.network_flow_exceeded),
    /**
     * Wireless detector entries use ids 12098 to 12101. Disconnect and connect, then low and
     * normal voltage, each occupy a consecutive pair.
     */
    WIRELESS_DETECTOR_DISCONN(12098, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_detector_disconnected),
    WIRELESS_DETECTOR_CONN(12099, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_detector_connected),
    WIRELESS_DETECTOR_LOW_VOLTAGE(12100, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_detector_low_voltage),
    NORMAL_WIRELESS_DETECTOR_VOLITAGE(12101, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.normal_wireless_detector_voltage),
    BATTERY_FAULT(13068, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.battery_fault),
    BATTERY_FAULT_RESTORED(13069, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.battery_fault_restored),
    //alarmHost
    WIRELESS_DEV_LOW_BATTERY(14013, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_dev_low_battery),
    WIRELESS_DEV_LOW_BATTERY_RESTORED(14014, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_dev_low_battery_restored),
    WIRELESS_DEV_DISCONNECTED(14015, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_dev_disconnected),
    WIRELESS_DEV_CONNECTED(14016, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.wireless_dev_connected),

    //remote control low battery
    REMOTE_CTRL_LOW_BATTERY(13072, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.remote_ctrl_low_battery),
    REMOTE_CTRL_NORMAL_BATTERY(13073, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.remote_ctrl_normal_battery),
    REPORT_UPLOAD_FAILED(13093, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.report_upload_failed),
    REPORT_UPLOAD_FAILED_RESTORED(13094, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.report_upload_failed_restored),

    /**
     * A single entry with no restore counterpart in this table. It uses the breakdown drawables.
     */
    NOT_REGISTER_CARD(12224, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_unregtag),

    /**
     * The six-argument form sets both hasCamera and hasAlarmHost to true while keeping the
     * breakdown drawables. The stop and recover ids (12086 to 12088) are not adjacent to their
     * start ids (12000 to 12002).
     */
    MOTION_START(12000, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_motion_started),
    MOTION_STOP(12086, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_motion_stopped),
    VIDEO_LOSS_ALARM(12001, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_video_loss),
    VIDEO_RECOVER_ALARM(12088, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_video_recovered),
    TAM_START(12002, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_tampering_started),
    TAM_STOP(12087, true, true, R.drawable.hostmsg_breakdown, R.drawable.hostmsg_breakdown_detail, R.string.hostmsg_tampering_stopped),

    //operator
    DISARMING(12048, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_disarming),
    ARMING(12049, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_arming),
    AUTO_ARMING(12051, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_auto_arming),
    /**
     * AUTO_DISARMING (12050) is declared after AUTO_ARMING (12051), and KEY_DISARMING (12054)
     * after KEY_ARMING (12055). Reordering these lines changes nothing, because the ids differ.
     */
    AUTO_DISARMING(12050, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_auto_disarming),
    CLEAR_ALARM(12052, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_alarm_clearing),
    INSTANT_ARMING(12053, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_instant_arming),
    INSTANT_DISARMING(12070, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_instant_disarming),
    KEY_ARMING(12055, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_key_arming),
    KEY_DISARMING(12054, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_key_disarming),
    STAY_ARMING(12056, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_stay_arming),
    STAY_DISARMING(12071, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_stay_disarming),
    FORCED_ARMING(12057, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_forced_arming),
    AUTO_ARMING_FAIL(12041, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.auto_arm_failed),
    AUTO_DISARMING_FAIL(12042, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_auto_disarming_failed),
    PART_BYPASS(12060, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_partition_bypass),
    PART_BYPASS_RESET(12061, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_partition_bypass_reset),
    MANUAL_TEST(12062, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_manual_test),
    SCHEDULE_TEST(12063, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_schedule_test),
    ACTIVATE_TRIGGER(12072, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_activate_trigger),
    DEACTIVATE_TRIGGER(12073, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_deactivate_trigger),
    ACTIVATE(12074, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_activating),
    DEACTIVATE(12075, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_deactivating),
    ENTER_PRO(12076, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_enter_programming),
    OUT_PRO(12077, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_exit_programming),
    BUS_CONSULTING(12123, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.business_consulting),
    BUS_CONSULTING_OVER(12124, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.business_consulting_over),
    BUS_QUERY(12128, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.bus_query),
    TELEPHONE_CONNECT(12145, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.telephone_connection_test),
    DELETE_EXTENSION_MODULE(12155, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.delete_extension_module),
    ADD_EXTENSION_MODULE(12156, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.add_extension_module),
    /**
     * BUS_REGISTER (12159) is declared before the 12157 and 12158 repeater entries. Its position
     * has no effect on lookup.
     */
    BUS_REGISTER(12159, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.bus_registration),
    DELETE_WIRELESS_REPEATER(12157, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.delete_wireless_repeater),
    ADD_WIRELESS_REPEATER(12158, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.add_wireless_repeater),
    ADD_WIRELESS_SIREN(12164, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.add_wireless_siren),
    DEL_WIRELESS_SIREN(12165, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.del_wireless_siren),
    TEST_MODE_ENTERED(13070, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.test_mode_entered),
    TEST_MODE_EXITED(13071, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.test_mode_exited),
    PATROL(14017, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.patrol),
    WIRELESS_DEV_DELETED(14018, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.wireless_dev_deleted),
    WIRELESS_DEV_ADDED(14019, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.wireless_dev_added),
    ARMING_FAIL(13097, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_arming_failed),
    /**
     * The consult entries pair an event with its _OVER counterpart on consecutive ids 12188 to
     * 12193. Each side has its own string resource.
     */
    FIRE_ALARM_CONSULT(12188, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.fire_alarm_consult),
    FIRE_ALARM_CONSULT_OVER(12189, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.fire_alarm_consult_over),
    DURESS_ALARM_CONSULT(12190, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.duress_alarm_consult),
    DURESS_ALARM_CONSULT_OVER(12191, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.duress_alarm_consult_over),
    EMERGENCY_MEDICAL_ALARM_CONSULT(12192, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.emergency_medical_alarm_consult),
    EMERGENCY_MEDICAL_ALARM_CONSULT_OVER(12193, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.emergency_medical_alarm_consult_over),

    /**
     * Like MOTION_START, these four entries use the six-argument form with both flags true, but
     * they carry the operate drawables instead of the breakdown ones.
     */
    BYPASS(12058, true, true, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_bypass),
    BYPASS_RESET(12059, true, true, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_bypass_reset),
    SENSOR_TAM(12021, true, true, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_sensor_tampered),
    SENSOR_RECO(12022, true, true, R.drawable.hostmsg_operate, R.drawable.hostmsg_operate_detail, R.string.hostmsg_sensor_recovered),

    //myself

    PANIC(12023, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.hostmsg_panic_alarm),
    VIRTUAL_FIRE(12024, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.hostmsg_virtual_fire),
    VIRTUAL_BUR(12025, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.hostmsg_virtual_burglary),
    DURESS_REPORT(12026, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.hostmsg_duress_report),
    BUS_OPEN_ALARM(12129, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.bus_open_alarm),
    BUS_OPEN_ALARM_RESTORED(12130, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.bus_open_restored),
    BUS_SHORT_ALARM(12131, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.bus_short_alarm),
    BUS_SHORT_ALARM_RESTORED(12132, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.bus_short_restored),

    EXTENSION_MODULE_TAMPERED(12137, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.extension_module_tampered),
    EXTENSION_MODULE_RESTORE(12138, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.extension_module_tamper_restored),
    /**
     * The text resources name a repeater while the constants are named WIRELESS_. The display is
     * driven by the resource passed, not by the constant name.
     */
    WIRELESS_TAMERED(12141, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.wireless_repeater_tampered),
    WIRELESS_RESTORED(12142, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.wireless_repeater_restored),
    WIRELESS_DEV_TAMPER(14011, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.wireless_dev_tamper),
    WIRELESS_DEV_TAMPER_RESTORED(14012, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.wireless_dev_tamper_restored),
    LINE_CROSS_ALARM(13201, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.line_cross_alarm),
    LINE_CROSS_ALARM_RESTORED(13202, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.line_cross_alarm_restored),
    FIRE_DETECT_ALARM(13203, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.fire_detect_alarm),
    FIRE_DETECT_ALARM_RESTORED(13204, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.fire_detect_alarm_restored),
    /**
     * The restore entries 13205 to 13208 precede the base HIGH_TEMP_ALARM and LOW_TEMP_ALARM
     * entries (13066 and 13067), which are not numbered next to them.
     */
    HIGH_TEMP_PRE_ALARM_RESTORED(13205, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.high_temp_pre_alarm_restored),
    LOW_TEMP_PRE_ALARM_RESTORED(13206, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.low_temp_pre_alarm_restored),
    HIGH_TEMP_ALARM_RESTORED(13207, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.high_temp_alarm_restored),
    LOW_TEMP_ALARM_RESTORED(13208, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.low_temp_alarm_restored),
    FIELD_DETECT_ALARM_RESTORED(13209, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.field_detect_alarm_restored),
    HIGH_TEMP_ALARM(13066, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.high_temperature),
    LOW_TEMP_ALARM(13067, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.low_temperature),
    /**
     * These two siren tamper entries fall back to the call-help drawables via the two-argument
     * form. They do not use the myself pair around them.
     */
    WIRELESS_SIREN_TAMP(12160, R.string.wireless_siren_tamp),
    WIRELESS_SIREN_TAMPRECOV(12161, R.string.wireless_siren_tamprecover),

    /**
     * The (id, boolean, boolean, text) form sets both flags true and applies the call-help
     * drawables. Overload resolution separates it from the four-int form because the middle two
     * arguments are boolean literals.
     */
    INSTANT_ALARM(12003, true, true, R.string.hostmsg_instant_alarm),
    INSTANT_ALARM_RESET(12004, true, true, R.string.hostmsg_instant_alarm_reset),
    FIRE_ZONE_ALARM(12011, true, true, R.string.hostmsg_fire_zone_alarm),
    FIRE_ALARM_RESET(12012, true, true, R.string.hostmsg_fire_alarm_reset),
    SILENT_ALARM(12015, true, true, R.string.hostmsg_24_silent_alarm),
    SILENT_ALARM_RESET(12016, true, true, R.string.hostmsg_24_silent_alarm_reset),
    ANNUN_ALARM(12005, true, true, R.string.hostmsg_24_annunciation_alarm),
    ANNUN_ALARM_RESET(12006, true, true, R.string.hostmsg_24_annunciation_alarm_reset),
    AUX_ALARM(12017, true, true, R.string.hostmsg_24_aux_alarm),
    AUX_ALARM_RESET(12018, true, true, R.string.hostmsg_24_aux_alarm_reset),
    VIB_ALARM(12019, true, true, R.string.hostmsg_24_vib_alarm),
    VIB_ALARM_RESET(12020, true, true, R.string.hostmsg_24_vib_alarm_reset),
    PERIMETER_ALARM(12013, true, true, R.string.hostmsg_perimeter_alarm),
    PERIMETER_ALARM_RESET(12014, true, true, R.string.hostmsg_perimeter_alarm_reset),
    INTERNAL_DELAYED_ALARM(12009, true, true, R.string.hostmsg_internal_delay_alarm),
    INTERNAL_DELAYED_ALARM_RESET(12010, true, true, R.string.hostmsg_internal_delay_alarm_reset),
    DELAY_ALARM(12007, true, true, R.string.hostmsg_delay_alarm),
    DELAY_ALARM_RESET(12008, true, true, R.string.hostmsg_delay_alarm_reset),
    PANIC_ALARM(12121, true, true, R.string.panic_alarm),
    PANIC_ALARM_RESTORED(12122, true, true, R.string.panic_alarm_restored),
    OVERTIME_ALARM(12125, true, true, R.string.overtime_alarm),
    OVERTIME_ALARM_RESTORED(12126, true, true, R.string.overtime_alarm_restored),
    /**
     * This entry has no _RESTORED partner in the table; SINGLE_ZONE_ALARM at 12127 stands alone
     * between 12126 and 12143.
     */
    SINGLE_ZONE_ALARM(12127, true, true, R.string.single_zone_alarm_cleared),
    ZONE_OPEN_ALARM(12143, true, true, R.string.zone_open_alarm),
    ZONE_SHORT_ALARM(12144, true, true, R.string.zone_short_alarm),
    WIFI_COMMUNICATION_FAULT(12104, true, true, R.string.wifi_communication_fault),
    WELL_CONNECTED_WIFI(12105, true, true, R.string.well_connected_wifi),
    /**
     * RF_SIGNAL_EXCEPTION is the only entry in this block to use the six-argument form with the
     * myself drawables. Its partner NORMAL_RF_SIGNAL gets the call-help defaults, so the two sides
     * of the pair show different icons.
     */
    RF_SIGNAL_EXCEPTION(12106, true, true, R.drawable.hostmsg_myself, R.drawable.hostmsg_myself_detail, R.string.rf_signal_exception),
    NORMAL_RF_SIGNAL(12107, true, true, R.string.normal_rf_signal),
    ADD_DETECTOR(12102, true, true, R.string.add_detector),
    DELETE_DETECTOR(12103, true, true, R.string.delete_detector),
    /**
     * The constant spellings differ in the case of "h", but both names are valid. Each carries its
     * own id, 12214 and 12215.
     */
    ZONE_24H_ALARM(12214, true, true, R.string.hostmsg_alarm24h),
    ZONE_24h_ALARM_RESTORED(12215, true, true, R.string.hostmsg_alarm24hrest),
    VIRTUAL_ZONE_MEDICAL(13061, true, true, R.string.virtual_zone_medical),
    /**
     * From here the table returns to the two-argument form. Both flags are false and the call-help
     * drawables apply unless a later entry passes its own.
     */
    DEVICE_ALARM(12027, R.string.hostmsg_device_alarm),
    DEVICE_ALARM_RESET(12028, R.string.hostmsg_device_alarm_reset),
    /**
     * These access-control entries pair an alarm with a resume on consecutive ids from 12108 to
     * 12119. MINOR_DOOR_OPEN_ABNORMAL at 12120 stands alone.
     */
    MINOR_HOST_DESMANTLE_ALARM(12108, R.string.tamper_alarm_item),
    MINOR_HOST_DESMANTLE_RESUME(12109, R.string.tamper_alarm_resume),
    MINOR_CARD_READER_DESMANTLE_ALARM(12110, R.string.card_tamper_alarm),
    MINOR_CARD_READER_DESMANTLE_RESUME(12111, R.string.card_tamper_resume),
    MINOR_CARD_SENSE_ALARM(12112, R.string.input_alarm),
    MINOR_CARD_SENSE_RESUME(12113, R.string.input_resume),
    MINOR_SECURITY_MODULE_DESMANTE_ALARM(12114, R.string.security_tamper_alarm),
    MINOR_SECURITY_MODULE_DESMANTE_RESUME(12115, R.string.security_tamper_resume),
    MINOR_NET_BROKEN(12116, R.string.net_break),
    MINOR_NET_RESUME(12117, R.string.net_resume),
    MINOR_DEV_POWER_ON(12118, R.string.device_power_on_activate),
    MINOR_DEV_POWER_OFF(12119, R.string.device_power_off),
    MINOR_DOOR_OPEN_ABNORMAL(12120, R.string.open_door_abnormal),

    /**
     * Ids 10031 to 10080 carry no flags and no custom drawables. Only the text resource
     * distinguishes them visually.
     */
    MAG_GIM(10031, R.string.mag_gim),
    UNDER_VOLTAGE(10032, R.string.low_battery),
    INTRUSION(10033, R.string.intrusion),
    BABY_MOTION(10035, R.string.baby_motion),
    POWER_CHANGE(10036, R.string.power_change),
    HIGH_TEMPERATURE(10037, R.string.high_temperature),
    /**
     * HIGH_TEMPERATURE (10037) and both suffixed variants (12216, 12217) pass the same text
     * resource. getTextResId alone cannot tell the three apart; getId can.
     */
    HIGH_TEMPERATURE_F(12216, R.string.high_temperature),
    HIGH_TEMPERATURE_S(12217, R.string.high_temperature),
    LOW_TEMPERATURE(10038, R.string.low_temperature),
    HIGH_HUMIDITY(10039, R.string.high_humidity),
    LOW_HUMIDITY(10040, R.string.low_humidity),
    THERMALIMAGING_FIRE(10041, R.string.thermalimaging_fire),
    DOOR_LOCK_FINGERPRINT_OPENDOOR(10043, R.string.door_lock_fingerprint_opendoor),
    DOOR_LOCK_PASSWORD_OPENDOOR(10044, R.string.door_lock_password_opendoor),
    DOOR_LOCK_SWIPE_OPENDOOR(10045, R.string.door_lock_swipe_opendoor),
    DOOR_LOCK_CENTER_REMOTE_OPENDOOR(10046, R.string.door_lock_center_remote_opendoor),
    DOOR_LOCK_APP_REMOTE_OPENDOOR(10047, R.string.door_lock_app_remote_opendoor),
    DOOR_LOCK_KEY_OPENDOOR(10048, R.string.door_lock_key_opendoor),
    DOOR_LOCK_REMOTE_DEVICEOPENDOOR(10049, R.string.door_lock_remote_deviceopendoor),
    DOOR_LOCK_FINGERPRINT_INFOCHANGE(10050, R.string.door_lock_fingerprint_infochange),
    DOOR_LOCK_CARD_INFOCHANGE(10051, R.string.door_lock_card_infochange),
    DOOR_LOCK_PASSWORD_INFOCHANGE(10052, R.string.door_lock_password_infochange),
    DOOR_LOCK_USER_INFOCHANGE(10053, R.string.door_lock_user_infochange),
    DOOR_LOCK_SYSTEM_INFOCHANGE(10054, R.string.door_lock_system_infochange),
    DOOR_LOCK_ANTIHIJACKING_FINGERPRINT(10055, R.string.door_lock_antihijacking_fingerprint),
    DOOR_LOCK_ANTIHIJACKING_PASSWORD(10056, R.string.door_lock_antihijacking_password),
    DOOR_LOCK_PRYDOOR(10057, R.string.pry),
    DOOR_LOCK_LOCKED(10058, R.string.door_lock_locked),
    /**
     * The low_battery string is shared by UNDER_VOLTAGE (10032), this entry (10059), and
     * LOW_BATTERY (10071).
     */
    DOOR_LOCK_BATTERY_LOW(10059, R.string.low_battery),
    DOOR_LOCK_BLACKLIST(10060, R.string.door_lock_blacklist),
    DOOR_LOCK_OFFLINE(10061, R.string.alatm_type_offline),
    CALL_MSG(10062, R.string.call_msg),
    HANGUP_MSG(10063, R.string.hangup_msg),

    /**
     * The door-lock alarm and maintenance entries run from 10064 to 10068. They continue after the
     * id gap left by CALL_MSG and HANGUP_MSG.
     */
    DOOR_LOCK_DOOROPEN_ALARM(10064, R.string.door_lock_dooropen_alarm),
    DOOR_LOCK_CONFIGCHANGE_ALARM(10065, R.string.door_lock_configchange_alarm),
    DOOR_LOCK_DOORBELL_ALARM(10066, R.string.door_lock_doorbell_alarm),
    DOOR_LOCK_RESET(10067, R.string.door_lock_reset),
    DOOR_LOCK_DATA_CLEAR(10068, R.string.door_lock_data_clear),

    OPENDOOR_MSG(10069, R.string.opendoor_msg),
    NO_THOME_MSG(10070, R.string.no_thome_msg),
    LOW_BATTERY(10071, R.string.low_battery),
    ABNORMAL_OPENDOOR(10072, R.string.abnormal_opendoor),
    UNCLOSED(10073, R.string.unclosed),
    /**
     * HIJACK reuses DOOR_LOCK_ANTIHIJACKING_PASSWORD's text, and PRY on the next line reuses
     * DOOR_LOCK_PRYDOOR's. Each pair therefore displays identically while keeping separate ids.
     */
    HIJACK(10074, R.string.door_lock_antihijacking_password),
    PRY(10075, R.string.pry),
    ABNORMAL_HARD_DISK(10076, R.string.abnormal_hard_disk),
    /**
     * This constant shares id 10077 with STRANGER_ALARM, which is declared earlier.
     * getAlarmTypeById(10077) stops at that earlier match, so this constant is reached only by
     * name, never through the lookup.
     */
    FACE_STRANGER(10077, R.string.face_stranger),
    INTELLIGENT_DETECTION(10079, R.string.intelligent_detection),
    TEMPERATURE_ALARM(10080, R.string.temperature_alarm),
    SINGLEDEFENCEAREAALARM(12166, R.string.singledefenceareaalarm),
    DISPLACEMENTALARM(12167, R.string.displacementalarm),
    /**
     * The 13000 to 13020 range holds door-lock user, credential, and network events. All of them
     * use the two-argument form.
     */
    DOOR_LOCK_UNCLOSED(13000, R.string.door_lock_unclosed),
    DOOR_LOCK_TMPPWDOPENDOOR(13001, R.string.door_lock_tmppwdopendoor),
    DOOR_LOCK_ADDUSER(13002, R.string.door_lock_adduser),
    DOOR_LOCK_DELETEUSER(13003, R.string.door_lock_deleteuser),
    DOOR_LOCK_EDITCUSTOMUSERNAME(13004, R.string.door_lock_editcustomusername),
    DOOR_LOCK_EDITREMOTECONTROLINFORMATION(13005, R.string.door_lock_editremotecontrolinformation),
    DOOR_LOCK_CLEAR_REMOTECONTROLINFORMATION(13006, R.string.door_lock_clear_remotecontrolinformation),
    DOOR_LOCK_CLEAR_USERINFORMATION(13007, R.string.door_lock_clear_userinformation),
    DOOR_LOCK_CLEAR_NORMALUSERFINGERPRINT(13008, R.string.door_lock_clear_normaluserfingerprint),
    DOOR_LOCK_CLEAR_CARDS(13009, R.string.door_lock_clear_cards),
    DOOR_LOCK_CLEAR_PASSWORDS(13010, R.string.door_lock_clear_passwords),
    DOOR_LOCK_ADD_FINGERPRINT(13011, R.string.door_lock_add_fingerprint),
    DOOR_LOCK_DELETE_FINGERPRINT(13012, R.string.door_lock_delete_fingerprint),
    DOOR_LOCK_ADD_PASSWORD(13013, R.string.door_lock_add_password),
    DOOR_LOCK_DELETE_PASSWORD(13014, R.string.door_lock_delete_password),
    DOOR_LOCK_ADD_CARD(13015, R.string.door_lock_add_card),
    DOOR_LOCK_DELETE_CARD(13016, R.string.door_lock_delete_card),
    DOOR_LOCK_NETWORK_STATUSCHANGED(13017, R.string.door_lock_network_statuschanged),
    DOOR_LOCK_NETWORK_DATACLEARED(13018, R.string.door_lock_network_datacleared),
    DOOR_LOCK_MASTER_USERS_CLEARED(13019, R.string.door_lock_master_users_cleared),
    DOOR_LOCK_VISITORS_CLEARED(13020, R.string.door_lock_visitors_cleared),

    /**
     * These three entries (13075 to 13077) are declared before the 12168 to 12172 group below
     * them. As elsewhere, order does not affect matching.
     */
    ENTRANCE_OFFLINE_ENVETS_OVERFLOW(13075, R.string.device_set_offline_events_overflow_alarming),
    ENTRANCE_CARD_MAX_AUTHENTICATE_FAILED(13076, R.string.device_set_card_authentication_fail_many_times),
    ENTRANCE_LEGAL_EVENT_FULL(13077, R.string.device_set_legal_events_overflow_alarming),
    MINOR_ILLEGAL_LOGIN(12168, R.string.minor_illegal_login),
    REC_OR_CAPEXCEPT(12169, R.string.rec_or_capexcept),
    HOT_SPAREEXCEPT(12170, R.string.hot_spareexcept),
    ACCESS_BOARDEXCEPT(12171, R.string.access_boardexcept),
    HDD_SHM_DETECTEXCEPT(12172, R.string.hdd_shm_detectexcept),
    /**
     * Only these five hard-disk entries use the message_hdd and mesage_details_hdd drawable pair.
     */
    HDD_TEMPERATURE_HIGH(13082, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.hdd_temperature_high),
    HDD_TEMPERATURE_LOW(13083, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.hdd_temperature_low),
    HDD_IMPACT_TEST(13084, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.hdd_impact_test),
    HDD_BAD_BLOCK(13085, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.hdd_bad_block),
    HDD_SERIOUS_BLOCK(13086, R.drawable.message_hdd, R.drawable.mesage_details_hdd, R.string.hdd_serious_failure),

    LICENSE_PLATE_ALARM(12185, R.string.license_plate_alarm),
    FACE_CAPTURE_ALARM(12186, R.string.face_capture_alarm),
    HUMAN_CAPTURE_ALARM(12187, R.string.human_capture_alarm),
    STRESS_ALARM(12201, R.string.stress_alarm),
    /**
     * Ids in the 30000 range appear only here and at OFFLINE_ALARM (30010). Both take the
     * two-argument form.
     */
    LOW_BATTERY_SERIOUS(30028, R.string.low_battery_serious_alarm),
    /**
     * The last constant uses the three-argument form, so hasCamera is true and the call-help
     * drawables apply.
     */
    TIMING_WAKING_SNAPSHOT(13200, true, R.string.timing_waking_snapshot_alarm),
    /**
     * The semicolon closes the constant list and is required because fields and constructors
     * follow. New constants go above it, each followed by a comma.
     */
    ;


    /**
     * This is the key that getAlarmTypeById compares against. Uniqueness is not enforced, so a
     * duplicated value makes the later constant unreachable by lookup.
     */
    private int id;

    /**
     * This stays at its Java default of false unless the constant's constructor receives an
     * explicit boolean for it.
     */
    private boolean hasCamera;

    /**
     * This is set only by the two constructors that take two booleans. Every other overload leaves
     * it false.
     */
    private boolean hasAlarmHost;

    /**
     * Each of these three fields is assigned in every constructor, either from an argument or from
     * the call-help defaults, so none is left at 0 unless a caller passes 0.
     */
    private int drawableResId;
    private int detailDrawableResId;
    private int textResId;

    /**
     * Used by the largest group of entries. It stores the id and text and substitutes the
     * call-help drawable pair. The flags keep their default false.
     */
    AlarmType(int id, int textResId) {
        this.id = id;
        this.drawableResId = R.drawable.message_callhelp;
        this.textResId = textResId;
        this.detailDrawableResId = R.drawable.mesage_details_callhelp;
    }

    /**
     * Stores caller-supplied drawables and leaves both flags false. Every four-int constant in the
     * table, such as DOOR_ALARM, is built this way.
     */
    AlarmType(int id, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Sets hasCamera from the argument while leaving hasAlarmHost false, and fills in the
     * call-help drawables.
     */
    AlarmType(int id, boolean hasCamera, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        drawableResId = R.drawable.message_callhelp;
        detailDrawableResId = R.drawable.mesage_details_callhelp;
        this.textResId = textResId;
    }

    /**
     * Combines an explicit hasCamera with caller-supplied drawables. hasAlarmHost remains false
     * because this overload does not take it.
     */
    AlarmType(int id, boolean hasCamera, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Sets both flags from the arguments and uses the call-help drawables. INSTANT_ALARM (12003,
     * true, true) is one of the constants built this way.
     */
    AlarmType(int id, boolean hasCamera, boolean hasAlarmHost, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.hasAlarmHost = hasAlarmHost;
        this.drawableResId = R.drawable.message_callhelp;
        this.detailDrawableResId = R.drawable.mesage_details_callhelp;
        this.textResId = textResId;
    }

    /**
     * This is the only overload that sets both flags and custom drawables together, as
     * MOTION_START and BYPASS require.
     */
    AlarmType(int id, boolean hasCamera, boolean hasAlarmHost, int drawableResId, int detailDrawableResId, int textResId) {
        this.id = id;
        this.hasCamera = hasCamera;
        this.hasAlarmHost = hasAlarmHost;
        this.drawableResId = drawableResId;
        this.detailDrawableResId = detailDrawableResId;
        this.textResId = textResId;
    }

    /**
     * Returns the value that getAlarmTypeById matches on. UNKNOWN reports 0 here even when it was
     * returned for some other, unmatched id.
     */
    public final int getId() {
        return id;
    }

    /**
     * Returns true only for constants whose constructor received true in the hasCamera position,
     * for example BODY_FEEL or MOTION_START.
     */
    public final boolean hasCamera() {
        return hasCamera;
    }

    /**
     * Returns true only for constants built with the two-boolean overloads where the second
     * boolean is true.
     */
    public final boolean hasAlarmHost() {
        return hasAlarmHost;
    }

    /**
     * Returns the base drawable. For every two-argument, three-argument, and two-boolean entry
     * this is message_callhelp.
     */
    public final int getDrawableResId() {
        return drawableResId;
    }

    /**
     * Returns the detail drawable paired with getDrawableResId. The call-help default pair is
     * mesage_details_callhelp.
     */
    public final int getDetailDrawableResId() {
        return detailDrawableResId;
    }

    /**
     * Returns 0 for THIRD_CAPTURE and DETECTOR_IPC_LINK. Every other constant returns the R.string
     * id given at construction.
     */
    public final int getTextResId() {
        return textResId;
    }

    /**
     * Resolves a raw id to a constant. Unknown ids yield UNKNOWN instead of null. For example,
     * 12049 returns ARMING and 99999 returns UNKNOWN.
     */
    public static AlarmType getAlarmTypeById(int typeId) {
        // values() yields a new copy of the constant array on every call. Each lookup therefore
        // allocates an array and then scans it linearly.
        AlarmType[] types = values();
        int count = types.length;

        // Iteration follows declaration order. With the duplicated 10077, the scan reaches
        // STRANGER_ALARM first and returns before it gets to FACE_STRANGER.
        for(int i = 0; i < count; ++i) {
            AlarmType type = types[i];
            // Compares against the private field directly. The result is identical to calling
            // getId, since that method just returns the field.
            if (typeId == type.id) {
                return type;
            }
        }

        // Reached only after every constant has been checked without a match. Any id absent from
        // the table, including negative values, ends up here.
        return UNKNOWN;
    }
}
