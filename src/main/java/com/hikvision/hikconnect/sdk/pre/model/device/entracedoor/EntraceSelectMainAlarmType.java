/*
 * Lists door access alarm types, each pairing a log major and minor code with a string resource
 * for its name and a drawable for its icon. Three static arrays choose which types to offer, and
 * in what order, for different device models. getFilterTypeByModel reads the device's model and
 * returns one of those arrays.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

public enum EntraceSelectMainAlarmType {
    OPEN_DOOR(5, 0x15, R.string.open_door, R.drawable.open_alarm),
    CLOSE_DOOR(5, 0x16, R.string.close_door, R.drawable.close_alarm),
    POWER_ON(2, 1024, R.string.device_power_on, R.drawable.electrify_alarm),
    TAMPER_ALARM(1, 1028, R.string.tamper_alarm, R.drawable.tamper_alarm),
    ILLEGAL_CARD(5, 9, R.string.illegal_card, R.drawable.card_alarm),
    ILLEGAL_FINGERPRINT(5, 0x27, R.string.illegal_fingerprint, R.drawable.fingerprint_alarm),
    INPUT_ALARM(1, 1032, R.string.alarm_input, R.drawable.input_alarm),
    OPEN_DOOR_ERROR(5, 0x1b, R.string.device_set_door_open_error, R.drawable.open_alarm),
    OPEN_DOOR_TIMEOUT(5, 0x1c, R.string.device_set_door_open_timeout, R.drawable.open_alarm),
    FINGERPRINT_NOT_EXIST(5, 0x31, R.string.device_set_fingerprint_not_exist, R.drawable.fingerprint_alarm),
    FACE_VERIFY_FAIL(5, 0x4c, R.string.face_verify_fail, R.drawable.card_alarm);

    /**
     * getFilterTypeByModel returns these shared arrays themselves, not copies, so a change to an
     * element is seen by every later caller.
     */
    public static EntraceSelectMainAlarmType[] defaults = new EntraceSelectMainAlarmType[]{
            OPEN_DOOR, CLOSE_DOOR, POWER_ON, TAMPER_ALARM, ILLEGAL_CARD,
            ILLEGAL_FINGERPRINT, INPUT_ALARM
    };

    public static EntraceSelectMainAlarmType[] k1t8003mf = new EntraceSelectMainAlarmType[]{
            OPEN_DOOR, OPEN_DOOR_TIMEOUT, OPEN_DOOR_ERROR,
            CLOSE_DOOR, POWER_ON, TAMPER_ALARM,
            ILLEGAL_CARD, ILLEGAL_FINGERPRINT, FINGERPRINT_NOT_EXIST
    };

    public static EntraceSelectMainAlarmType[] k1t931 = new EntraceSelectMainAlarmType[]{
            TAMPER_ALARM, POWER_ON, OPEN_DOOR, CLOSE_DOOR,
            OPEN_DOOR_ERROR, OPEN_DOOR_TIMEOUT, FACE_VERIFY_FAIL
    };

    /**
     * The major and minor codes together identify one log event. Several types share major 5 and
     * differ only by minor code, for example OPEN_DOOR is 5/0x15 and CLOSE_DOOR is 5/0x16.
     */
    public int logMajor;
    public int logMinjor;
    /**
     * typeName and resId hold Android resource ids from R.string and R.drawable, not the text or
     * the image.
     */
    public int typeName;
    public int resId;

    EntraceSelectMainAlarmType(int logMajor, int logMinjor, int typeName, int resId) {
        this.logMajor = logMajor;
        this.logMinjor = logMinjor;
        this.typeName = typeName;
        this.resId = resId;
    }

    /**
     * deviceInfo must not be null, because getDeviceModel is called on it. Any model other than
     * the two checked, including a null model, gets defaults. For example, a
     * PASSWORD_FREE_ENTRANCE_DOOR gets k1t931, which has seven types starting with TAMPER_ALARM.
     */
    public static EntraceSelectMainAlarmType[] getFilterTypeByModel(DeviceInfoExt deviceInfo) {
        if (deviceInfo.getDeviceModel() == DeviceModel.DISTRIBUTION_ENTRANCE_DOOR) {
            return k1t8003mf;
        } else if (deviceInfo.getDeviceModel() == DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR) {
            return k1t931;
        }
        return defaults;
    }
}
