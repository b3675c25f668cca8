/*
 * Maps device log codes, given as a major and minor number pair, to the Android string and
 * drawable resources used to display each entrance-door log entry. Each constant stores its major
 * code, minor code, label string resource and icon drawable resource. The constructor copies these
 * four values into public fields. getEntraceAlarmType searches every constant for the one whose
 * pair matches both arguments. A caller gets a constant, or null, and then reads typeName and
 * resId to build the row it shows.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

import com.hikvision.hikconnect.sdk.R;

/**
 * Constants are identified by the pair of codes, not the minor code alone, because the same minor
 * number appears under several majors.
 */
public enum EntraceShowItemAlarmType {

    /**
     * Argument order for every constant is major code, minor code, string resource for the label,
     * drawable resource for the icon.
     */
    OPEN_DOOR_LOCK(5, 21, R.string.open_door_lock, R.drawable.open_alarm), // 开门
    OPEN_DOOR_ABNORMAL(5, 27, R.string.open_door_abnormal, R.drawable.opened_abnormal_alarm), // 开门异常
    OPEN_DOOR_TIMEOUT(5, 28, R.string.open_door_timeout, R.drawable.opened_overtime_alarm), // 开门超时
    CLOSE_DOOR(5, 22, R.string.close_door_lock, R.drawable.close_alarm), // 关门
    /**
     * Minor 1024 appears here under major 2 and again in REMOTE_OPEN_DOOR under major 3, so the
     * two can only be told apart by the major code.
     */
    POWER_ON(2, 1024, R.string.device_power_on_activate, R.drawable.electrify_alarm),// //设备上电启动
    TAMPER_ALARM(1, 1028, R.string.tamper_alarm_item, R.drawable.tamper_alarm),//防拆报警
    TAMPER_RESUME(1, 1029, R.string.tamper_alarm_resume, R.drawable.tamper_alarm),//防拆报警恢复
    CARD_TAMPER_ALARM(1, 1030, R.string.card_tamper_alarm, R.drawable.tamper_alarm), // 读卡器防拆报警
    CARD_TAMPER_RESUME(1, 1031, R.string.card_tamper_resume, R.drawable.tamper_alarm),// 读卡器防拆报警恢复
    SECURITY_TAMPER_ALARM(1, 1039, R.string.security_tamper_alarm, R.drawable.tamper_alarm),// 门禁主机防拆报警
    SECURITY_TAMPER_RESUME(1, 1040, R.string.security_tamper_resume, R.drawable.tamper_alarm),// 门禁主机防拆报警恢复
    INPUT_ALARM(1, 1032, R.string.input_alarm, R.drawable.input_alarm),//输入报警
    INPUT_RESUME(1, 1033, R.string.input_resume, R.drawable.input_alarm),//输入报警恢复

    /**
     * Many constants in this block and below share the same drawable, so entries with different
     * labels can show the same icon.
     */
    CARD_PWD_FAIL(5, 3, R.string.card_pwd_fail, R.drawable.card_alarm),
    CARD_PWD_TIMEOUT(5, 4, R.string.card_pwd_timeout, R.drawable.card_alarm),
    CARD_PWD_OVER_TIME(5, 5, R.string.card_pwd_over_time, R.drawable.card_alarm),
    CARD_NO_RIGHT(5, 6, R.string.card_no_right, R.drawable.card_alarm),
    CARD_INVALID_PERIOD(5, 7, R.string.acrd_invalide_period, R.drawable.card_alarm),
    CARD_OUT_OF_DATE(5, 8, R.string.card_out_of_date, R.drawable.card_alarm),
    ILLEGAL_CARD(5, 9, R.string.card_null, R.drawable.card_alarm),
    CARD_SNEAK_FAIL(5, 10, R.string.card_sneak_fail, R.drawable.card_alarm),
    CARD_NOT_BELONG_MULTI_GROUP(5, 12, R.string.card_not_belong_multigroup, R.drawable.card_alarm),
    CARD_INVALID_MULTI_VERIFY(5, 13, R.string.vard_invalide_multiverify, R.drawable.card_alarm),
    CARD_MULTI_VERIFY_SUPER_RIGHT_FAIL(5, 14, R.string.card_multi_super_right_fail, R.drawable.card_alarm),
    CARD_MULTI_VERIFY_REMOTE_RIGHT_FAIL(5, 15, R.string.card_multi_remote_right_fail, R.drawable.card_alarm),
    CARD_MULTI_VERIFY_NEED_REMOTE_OPEN(5, 33, R.string.card_multi_need_remote_open, R.drawable.card_alarm),
    CARD_MULTI_VERIFY_REPEAT_VERIFY(5, 35, R.string.card_multi_repeat_verify, R.drawable.card_alarm),
    CARD_MULTI_VERIFY_TIMEOUT(5, 36, R.string.card_multi_verify_timeout, R.drawable.card_alarm),
    ILLEGAL_FINGERPRINT_COMPARE_FAIL(5, 39, R.string.fingerprint_compass_fail, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_VERIFY_FAIL(5, 41, R.string.fingerprint_verify_fail, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_VERIFY_TIMEOUT(5, 42, R.string.fingerprint_verify_timeout, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_PASSWORD_VERIFY_FAIL(5, 44, R.string.fingerprint_pwd_verify_fail, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_PASSWORD_VERIFY_TIMEOUT(5,
            45, R.string.fomherprint_pwd_verify_timeout, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_PASSWORD_FAIL(5, 47, R.string.fingerprint_pwd_fail, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_PASSWORD_TIMEOUT(5, 48, R.string.fingerprint_pwd_timeout, R.drawable.fingerprint_alarm),
    ILLEGAL_FINGERPRINT_INEXISTENCE(5, 49, R.string.fingerprint_inexistence, R.drawable.fingerprint_not_alarm),

    /**
     * Constants with major 3 are spread over several blocks below, not only this one, so look
     * through the whole list before picking a new minor code for major 3.
     */
    LOCAL_UPDATE_DEVICE(3, 90, R.string.device_set_local_update, R.drawable.entrance_update_alarms),
    REMOTE_REBOOT(3, 123, R.string.device_set_remote_reboot, R.drawable.entrance_reboot_alarms),
    REMOTE_UPDATE_DEVICE(3, 126, R.string.device_set_remote_update, R.drawable.entrance_update_alarms),
    /**
     * With POWER_ON, this shows a repeated minor value: a lookup of (3, 1024) skips POWER_ON
     * because its major is 2, and returns this constant.
     */
    REMOTE_OPEN_DOOR(3, 1024, R.string.device_set_remote_open_door, R.drawable.open_alarm),
    REMOTE_CLOSE_DOOR(3, 1025, R.string.device_set_remote_close_door, R.drawable.close_alarm),
    REMOTE_DOOR_ALWAYS_OPEN(3, 1026, R.string.device_set_remote_door_always_open, R.drawable.open_alarm),
    REMOTE_DOOR_ALWAYS_CLOSE(3, 1027, R.string.device_set_remote_door_always_close, R.drawable.close_alarm),
    REMOTE_MANUAL_TIMING(3, 1028, R.string.device_set_remote_manual_timing, R.drawable.entrance_timing_alarms),
    REMOTE_NTP_AUTO_TIMING(3, 1029, R.string.device_set_ntp_auto_timing, R.drawable.entrance_timing_alarms),
    REMOTE_RESET_DEFAULT_PARAMS(3, 1031, R.string.device_set_remote_reset_default_params, R.drawable.entrance_params_set),
    LOCAL_RESET_DEFAULT_PARAMS(3, 1034, R.string.device_set_local_reset_default_params, R.drawable.entrance_params_set),
    MODIFY_CENTER_NET_PARAMS_SET(3, 1036, R.string.device_set_modify_center_net_params_setting, R.drawable.entrance_params_set),
    MODIFY_CENTER_GROUP_PARAMS_SET(3, 1038, R.string.device_set_modify_center_group_params_setting, R.drawable.entrance_params_set),
    UNBIND_CODE_INPUT(3, 1039, R.string.device_set_unbind_code_input, R.drawable.input_alarm),
    REMOTE_REAL_TIME_DEFENCE(3, 1049, R.string.device_set_remote_realtime_defence, R.drawable.entrance_set_defence_alarming),
    REMOTE_REAL_TIME_UNDEFENCE(3, 1050, R.string.device_set_remote_realtime_undefence, R.drawable.entrance_cancel_defence_alarming),
    LOCAL_LOGIN(3, 80, R.string.device_set_local_login, R.drawable.entrance_login_lock),
    LOCAL_UN_LOGIN(3, 81, R.string.device_set_local_unlogin, R.drawable.entrance_login_lock),
    REMOTE_LOGIN(3, 112, R.string.device_set_remote_login, R.drawable.entrance_login_lock),
    REMOTE_UN_LOGIN(3, 113, R.string.device_set_remote_unlogin, R.drawable.entrance_login_lock),
    REMOTE_SET_DEFENCE(3, 121, R.string.device_set_remote_defence, R.drawable.entrance_set_defence_alarming),
    REMOTE_SET_UN_DEFENCE(3, 122, R.string.device_set_remote_undefence, R.drawable.entrance_cancel_defence_alarming),
    REMOTE_EXPORT_CONFIG_FILES(3, 134, R.string.device_set_remote_export_config_file, R.drawable.hc_device_set_file_transfer_alarm),
    REMOTE_IMPORT_CONFIG_FILES(3, 135, R.string.device_set_remote_import_config_file, R.drawable.hc_device_set_file_transfer_alarm),
    REMOTE_CLEAR_CARD_NOS(3, 1030, R.string.device_set_remote_clear_cards_no, R.drawable.card_alarm),

    /**
     * Major 5 constants continue in this block with minors such as 1, 2 and 19, so major 5 minors
     * are not in numeric order across the list.
     */
    CARD_AUTHENTICATE_SUCCESS(5, 1, R.string.device_set_card_authenticate_success, R.drawable.open_alarm),
    CARD_ENCRYPT_AUTHENTICATE_SUCCESS(5, 2, R.string.device_set_card_encyption_authenticate_success, R.drawable.open_alarm),
    ALWAYS_OPEN_BEGIN(5, 19, R.string.device_set_always_open_state_begin, R.drawable.open_alarm),
    ALWAYS_OPEN_END(5, 20, R.string.device_set_always_open_state_end, R.drawable.close_alarm),
    DOOR_OPEN_NORMALLY(5, 25, R.string.device_set_door_open_normally, R.drawable.open_alarm),
    DOOR_CLOSE_NORMALLY(5, 26, R.string.device_set_door_close_normally, R.drawable.close_alarm),
    ALWAYS_CLOSE_BEGIN(5, 31, R.string.device_set_always_close_state_begin, R.drawable.close_alarm),
    ALWAYS_CLOSE_END(5, 32, R.string.device_set_always_close_state_end, R.drawable.open_alarm),
    FINGERPRINT_AUTHENTICATE_SUCCESS(5, 38, R.string.device_set_fingerprint_authenticate_success, R.drawable.fingerprint_alarm),
    FINGERPRINT_CARD_AUTHENTICATE_SUCCESS(5, 40, R.string.device_set_card_fingerprint_authenticate_success, R.drawable.fingerprint_alarm),
    FINGERPRINT_CARD_ENCRYPT_AUTHENTICATE_SUCCESS(5, 43, R.string.device_set_card_fingerprint_encryption_authenticate_success, R.drawable.fingerprint_alarm),
    FINGERPRINT_PASSWORD_AUTHENTICATE_SUCCESS(5, 46, R.string.device_set_fingerprint_password_authenticate_success, R.drawable.fingerprint_alarm),
    WORK_ID_PASSWORD_AUTHENTICATE_SUCCESS(5, 101, R.string.device_set_workid_password_authenticate_success, R.drawable.entrance_employ_alarms),
    WORK_ID_PASSWORD_AUTHENTICATE_FAILED(5, 102, R.string.device_set_workid_password_authenticate_failed, R.drawable.entrance_employ_alarms),
    WORK_ID_PASSWORD_AUTHENTICATE_TIMEOUT(5, 103, R.string.device_set_workid_password_authenticate_timeout, R.drawable.entrance_employ_alarms),
    OPEN_BUTTON_DOWN(5, 23, R.string.device_set_open_door_button_down, R.drawable.open_alarm),
    OPEN_BUTTON_UP(5, 24, R.string.device_set_open_door_button_up, R.drawable.open_alarm),
    CARD_PASSWORD_AUTHENTICATE_FAILED(5, 119, R.string.device_set_card_and_password_authenticate_failed, R.drawable.card_alarm),

    /**
     * Minor 1034 here under major 1 is also used by LOCAL_RESET_DEFAULT_PARAMS (major 3) and
     * CAED_READER_RESUME (major 2). A lookup of (1, 1034) returns only this constant.
     */
    STRESS_ALARMING(1, 1034, R.string.device_set_stress_alarming, R.drawable.entrance_empress_alarms),
    OFFLINE_EVENTS_OVERFLOW(1, 1035, R.string.device_set_offline_events_overflow_alarming, R.drawable.entrance_overflow_alarm),
    CARD_AUTHENTICATE_FAILED_TOO_MANY_TIMES(1, 1036, R.string.device_set_card_authentication_fail_many_times, R.drawable.card_alarm),
    LEGAL_EVENTS_OVERFLOW(1, 1090, R.string.device_set_legal_events_overflow_alarming, R.drawable.entrance_overflow_alarm),

    /**
     * Minor 39 under major 2 also appears under major 5 in ILLEGAL_FINGERPRINT_COMPARE_FAIL. Each
     * of those pairs is still unique.
     */
    NET_WORK_DISCONNECTED(2, 39, R.string.device_set_network_disconnect, R.drawable.hc_device_set_network_alarm),
    NET_WORK_RESUME(2, 1031, R.string.device_set_network_resume, R.drawable.hc_device_set_network_alarm),
    LOCAL_LOGIN_LOCK(2, 1064, R.string.device_set_local_login_lock, R.drawable.entrance_login_lock),
    REMOTE_LOCAL_LOGIN_UNLOCK(2, 1065, R.string.device_set_local_login_unlock, R.drawable.entrance_login_lock),
    FLASH_ABNORMAL(2, 1032, R.string.flash_abnormal, R.drawable.card_alarm),
    CARD_READER_OFFLINE(2, 1033, R.string.card_reader_offline, R.drawable.card_alarm),
    CAED_READER_RESUME(2, 1034, R.string.card_reader_resume, R.drawable.card_alarm),
    SECURITY_MODULE_OFF(2, 1039, R.string.security_module_off, R.drawable.card_alarm),
    SECURITY_MODULE_RESUME(2, 1040, R.string.security_module_resume, R.drawable.card_alarm),

    /**
     * This block mixes one major 3 constant with major 5 constants. A constant's group comes only
     * from its first argument, not from where it sits in the list.
     */
    REMOTE_CAPTURE_PIC(3, 1035, R.string.remote_capture_pic, R.drawable.card_alarm),
    MULTI_VERIFY_SUCESS(5, 16, R.string.multi_verify_success, R.drawable.card_alarm),
    LEADER_CARD_OPEN_BEGIN(5, 17, R.string.leader_card_open_begin, R.drawable.card_alarm),
    LEADER_CARD_OPEN_END(5, 18, R.string.leader_card_open_end, R.drawable.card_alarm),
    MULTI_VERIFY_SUPERPASSWD_VERIFY_SUCCESS(5, 34, R.string.multi_verify_superpassword_verify_success, R.drawable.card_alarm),
    DOORBELL_RINGING(5, 37, R.string.doorbell_ringing, R.drawable.card_alarm),
    CALL_CENTER(5, 51, R.string.call_center, R.drawable.card_alarm),
    FACE_VERIFY_PASS(5, 75, R.string.face_verify_pass, R.drawable.card_alarm),
    FACE_VERIFY_FAIL(5, 76, R.string.face_verify_fail, R.drawable.card_alarm),
    HUMAN_DETECT_FAIL(5, 104, R.string.human_detect_fail, R.drawable.card_alarm),
    PEOPLE_AND_ID_CARD_COMPARE_PASS(5, 105, R.string.face_compare_pass, R.drawable.card_alarm),
    PEOPLE_AND_ID_CARD_COMPARE_FAIL(5, 112, R.string.face_compare_fail, R.drawable.card_alarm),
    PASSWORD_MISMATCH(5, 151, R.string.password_mismatch, R.drawable.card_alarm),
    EMPLOYEE_NO_NOT_EXIST(5, 152, R.string.employee_no_not_exist, R.drawable.card_alarm),
    COMBINED_VERIFY_PASS(5, 153, R.string.combined_verify_pass, R.drawable.card_alarm),
    COMBINED_VERIFY_TIMEOUT(5, 154, R.string.combined_verify_timeout, R.drawable.card_alarm),
    VERIFY_MODE_MISMATCH(5, 155, R.string.verify_mode_mismatch, R.drawable.card_alarm),
    INFORMAL_MIFARE_CARD_VERIFY_FAIL(5, 162, R.string.informal_mifare_card_verify_fail, R.drawable.card_alarm),
    CPU_CARD_ENCRYPT_VERIFY_FAIL(5, 163, R.string.cpu_card_encrypt_verify_fail, R.drawable.card_alarm),
    NFC_DISABLE_VERIFY_FAIL(5, 164, R.string.nfc_disable_verify_fail, R.drawable.card_alarm),
    EM_CARD_RECOGNIZE_NOT_ENABLED(5, 168, R.string.em_card_recognize_not_enabled, R.drawable.card_alarm),
    M1_CARD_RECOGNIZE_NOT_ENABLED(5, 169, R.string.m1_card_recognize_not_enabled, R.drawable.card_alarm),
    CPU_CARD_RECOGNIZE_NOT_ENABLED(5, 170, R.string.cpu_card_recognize_not_enabled, R.drawable.card_alarm),
    ID_CARD_RECOGNIZE_NOT_ENABLED(5, 171, R.string.id_card_recognize_not_enabled, R.drawable.card_alarm),

    /**
     * These two reuse the input_alarm and input_resume strings of INPUT_ALARM and INPUT_RESUME, so
     * they display the same label text as those constants, under different codes.
     */
    CASE_SENSE_ALARM(1, 32, R.string.input_alarm, R.drawable.card_alarm),//机箱防拆报警
    CASE_SENSE_RESUME(1, 33, R.string.input_resume, R.drawable.card_alarm),//机箱防拆报警恢复
    ID_CARD_READER_NOT_CONNECT(2, 1053, R.string.id_card_reader_not_connect, R.drawable.card_alarm),
    ID_CARD_READER_RESUME(2, 1054, R.string.id_card_reader_resume, R.drawable.card_alarm),
    COM_NOT_CONNECT(2, 1059, R.string.com_not_connect, R.drawable.card_alarm),
    COM_RESUME(2, 1060, R.string.com_resume, R.drawable.card_alarm),
    PEOPLE_AND_ID_CARD_DEVICE_ONLINE(2, 1062, R.string.people_and_id_card_device_online, R.drawable.card_alarm),
    PEOPLE_AND_ID_CARD_DEVICE_OFFLINE(2, 1063, R.string.people_and_id_card_device_offline, R.drawable.card_alarm),
    ALARMOUT_ON(5, 29, R.string.alarmout_on, R.drawable.card_alarm),
    ALARMOUT_OFF(5, 30, R.string.alarmout_off, R.drawable.card_alarm),
    LOCAL_FACE_MODELING_FAIL(5, 142, R.string.local_face_modeling_fail, R.drawable.card_alarm),
    /**
     * These label resources are named after the combined event numbers, not after their meaning,
     * so the string files hold the text that users see.
     */
    M1_CARD_ENCRYPT_VERIFY_ON(3, 1055, R.string.entrance_event_type_21055, R.drawable.card_alarm),
    M1_CARD_ENCRYPT_VERIFY_OFF(3, 1056, R.string.entrance_event_type_21056, R.drawable.card_alarm),
    NFC_FUNCTION_ON(3, 1057, R.string.entrance_event_type_21057, R.drawable.card_alarm),
    NFC_FUNCTION_OFF(3, 1058, R.string.entrance_event_type_21058, R.drawable.card_alarm),
    PASSWORD_VERIFY_PASS(5, 181, R.string.entrance_event_type_30181, R.drawable.card_alarm),

    /**
     * The semicolon ends the constant list, and the trailing comma before it is legal Java. New
     * constants go above it with their four arguments.
     */
    ;

    /**
     * Major code matched against the first argument of getEntraceAlarmType. It is public and not
     * final, and each constant is a single shared instance, so reassigning it changes the result
     * of every later lookup.
     */
    public int logMajor;
    /**
     * Minor code matched against the second argument of getEntraceAlarmType. Within a given major
     * code, each minor value in the list appears at most once.
     */
    public int logMinjor;
    /**
     * A string resource id, not text. Callers must resolve it through Android resources to get the
     * label.
     */
    public int typeName;
    /**
     * A drawable resource id for the row icon, also resolved through Android resources. Several
     * constants point to the same drawable.
     */
    public int resId;

    /**
     * Stores the four arguments without checks. The resource ids are compile-time constants from
     * the generated R class, so a constant that names a missing resource will not compile.
     */
    EntraceShowItemAlarmType(int logMajor, int logMinjor, int typeName, int resId) {
        this.logMajor = logMajor;
        this.logMinjor = logMinjor;
        this.typeName = typeName;
        this.resId = resId;
    }

    /**
     * Linear search that returns the first constant, in declaration order, whose major and minor
     * both equal the arguments. Codes that match no constant, such as (4, 1), give null, so
     * callers must handle null before reading typeName or resId.
     */
    public static EntraceShowItemAlarmType getEntraceAlarmType(int major, int minor) {
        // values() builds a new array on each call, so every lookup allocates and then scans the
        // whole list in the worst case.
        EntraceShowItemAlarmType[] values = EntraceShowItemAlarmType.values();
        for (EntraceShowItemAlarmType type : values) {
            // Both codes must match. Checking minor alone would, for minor 1034, return
            // LOCAL_RESET_DEFAULT_PARAMS (3, 1034) even for a major 1 or major 2 log. Because the
            // first match wins, adding a duplicate pair later in the list would leave the new
            // constant unreachable.
            if (type.logMinjor == minor && type.logMajor == major) {
                return type;
            }
        }

        // Reached when no constant matches, and also when a caller passes codes that were never
        // added to the list.
        return null;
    }
}
