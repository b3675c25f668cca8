/*
 * Enumerates the kinds of extension device an alarm host can have. Each constant bundles a string
 * resource for its label, a numeric code from FLAG, drawables for the online and offline states,
 * and a maximum count. getDeviceType maps a numeric code back to its constant. Enum constants are
 * single shared instances, so the setters change that data for every user in the process.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import com.hikvision.hikconnect.sdk.R;

import java.io.Serializable;

public enum ExtDeviceType implements Serializable {

    /**
     * Arguments in order: label string resource, FLAG code, online icon, offline icon, maxNum;
     * Detector through RadioAlarm give positive counts, while every later constant passes -1.
     */
    Detector(R.string.detetor, FLAG.TYPE_DETECTOR, R.drawable.alarm_detector_icon_normal, R.drawable.alarm_detector_icon_off, 32),
    RemoteControl(R.string.remote_control, FLAG.TYPE_REMOTE_CONTROL, R.drawable.alarm_remote_control_icon_normal, R.drawable.alarm_remote_control_icon_off, 8),
    OutputModule(R.string.output_module, FLAG.TYPE_OUTPUT_MODULE, R.drawable.alarm_output_module_icon_normal, R.drawable.alarm_output_module_icon_off, 2),
    Repeaters(R.string.repeaters, FLAG.TYPE_REPEATERS, R.drawable.alarm_repeaters_icon_normal, R.drawable.alarm_repeaters_icon_off, 2),
    RadioAlarm(R.string.radio_alarm, FLAG.TYPE_RADIO_ALARM, R.drawable.alarm_radio_alarm_icon_normal, R.drawable.alarm_radio_alarm_icon_off, 4),
    /**
     * Trigger, like Card, uses one drawable for both the online and the offline icon, so the two
     * states look alike.
     */
    Trigger(R.string.trigger, FLAG.TYPE_TRIGGER, R.drawable.alarm_trigger_icon, R.drawable.alarm_trigger_icon, -1),
    CardReader(R.string.wireless_card_reader, FLAG.TYPE_WIRELESS_CARD_READER, R.drawable.card_reader_normal, R.drawable.card_reader_off, -1),
    KeyPad(R.string.wireless_key_pad, FLAG.TYPE_WIRELESS_KEY_PAD, R.drawable.keypad_normal, R.drawable.keypad_off, -1),
    WiredSiren(R.string.wired_siren, FLAG.TYPE_WIRED_SIREN, R.drawable.alarm_radio_alarm_icon_normal, R.drawable.alarm_radio_alarm_icon_off, -1),
    WiredOutputModule(R.string.wired_output_module, FLAG.TYPE_WIRED_OUTPUT_MODULE, R.drawable.alarm_output_module_icon_normal, R.drawable.alarm_output_module_icon_off, -1),
    WirelessReceiver(R.string.wireless_receiver, FLAG.TYPE_WIRELESS_RECEIVER, R.drawable.alarm_output_module_icon_normal, R.drawable.alarm_output_module_icon_off, -1),
    WiredKeyPad(R.string.wired_key_pad, FLAG.TYPE_WIRED_KEY_PAD, R.drawable.keypad_normal, R.drawable.keypad_off, -1),
    Card(R.string.card, FLAG.TYPE_CARD, R.drawable.ic_card, R.drawable.ic_card, -1);

    /**
     * Holds a string resource id, not display text; it must be resolved through Android resources.
     */
    private int name;
    private int type;
    private int drawableId;
    private int drawableOffLineId;
    private int maxNum;

    ExtDeviceType(int name, int type, int drawableId, int drawableOffLineId, int maxNum) {
        this.name = name;
        this.type = type;
        this.drawableId = drawableId;
        this.drawableOffLineId = drawableOffLineId;
        this.maxNum = maxNum;
    }

    /**
     * Codes run from 1 to 13 with no repeats, so getDeviceType can match at most one constant.
     */
    public interface FLAG {
        int TYPE_DETECTOR = 1;
        int TYPE_REMOTE_CONTROL = 2;
        int TYPE_OUTPUT_MODULE = 3;
        int TYPE_REPEATERS = 4;
        int TYPE_RADIO_ALARM = 5;
        int TYPE_TRIGGER = 6;
        int TYPE_WIRELESS_CARD_READER = 7;
        int TYPE_WIRELESS_KEY_PAD = 8;
        int TYPE_WIRED_SIREN = 9;
        int TYPE_WIRED_OUTPUT_MODULE = 10;
        int TYPE_WIRELESS_RECEIVER = 11;
        int TYPE_WIRED_KEY_PAD = 12;
        int TYPE_CARD = 13;
    }

    public final int getName() {
        return name;
    }

    /**
     * Setting any field mutates the shared constant, so the change is visible everywhere the
     * constant is used.
     */
    public final void setName(int name) {
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getDrawableId() {
        return drawableId;
    }

    public final void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public final int getDrawableOffLineId() {
        return drawableOffLineId;
    }

    public final void setDrawableOffLineId(int drawableOffLineId) {
        this.drawableOffLineId = drawableOffLineId;
    }

    public final int getMaxNum() {
        return maxNum;
    }

    public final void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Scans values() in declaration order; for example 5 yields RadioAlarm, while 0 or 14 match
     * nothing and give null, so callers must check.
     */
    public static ExtDeviceType getDeviceType(int type) {
        for (ExtDeviceType deviceType : ExtDeviceType.values()) {
            if (deviceType.getType() == type)
                return deviceType;
        }
        return null;
    }
}
