/*
 * Turns one alarm log record into a display-ready map of detail rows, plus several yes/no and
 * numeric flags. buildExpandInfo branches on the "type" code in the parsed attribute map, and
 * buildHostAlarmInfo branches on "hostAlarmType" in the record's raw data map. Both return a
 * LinkedHashMap whose keys are MsgExpandInfoType resource ids and whose values are text to show,
 * so insertion order is display order. buildHostAlarmInfo also writes a serial number and a
 * channel back onto the AlarmLogInfo it receives. isVideoAlarm, isHostAlarm and getVideoFlag each
 * re-parse the record's rawData string of alternating "key=value" tokens, and getDetectorType
 * reads a hexadecimal detector code.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.Ax2DetectorTypeEnum;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlarmExpandInfoUtils {
    /**
     * Builds the detail rows for one alarm. A null or empty attribute map gives an empty map.
     * Otherwise only the branch matching "type" adds rows, and an unknown type also gives an empty
     * map. Most branches skip a row when its source field is empty, so callers must not expect a
     * fixed set of keys.
     */
    public static Map<Integer, String> buildExpandInfo(Context context, Map<String, String> alarmRawMap, AlarmLogInfo data) {
        Map<Integer, String> expandInfo = new LinkedHashMap<>();
        if (alarmRawMap == null || alarmRawMap.isEmpty()) {
            return expandInfo;
        }
        String type = alarmRawMap.get("type");
        switch (type) {
            case "1009": {     // 报警中心接收
                String channelNo = alarmRawMap.get("channelNo");
                if (!TextUtils.isEmpty(channelNo)) {
                    String chanType = alarmRawMap.get("chanType"); // 1:SIM卡 其他:报警接收中心
                    if (TextUtils.equals(chanType, "1")) {
                        // expand info: 通道编号
                        String simCard = context.getString(R.string.sim_card) + " " + channelNo;
                        expandInfo.put(MsgExpandInfoType.MSG_ALARM_CENTER_NO.SIM_CARD.getResId(), simCard);
                    } else {
                        expandInfo.put(MsgExpandInfoType.MSG_ALARM_CENTER_NO.ALARM_RECEIVER_CENTER.getResId(),  context.getString(R.string.alarm_receiver_center) + " " + channelNo);
                    }

                    // The event row is added only when evttype resolves to a known
                    // AlarmHostMsgType; this branch has no fallback text, unlike the zone branch.
                    String evtType = alarmRawMap.get("evttype");
                    AlarmHostMsgType evtTypeType = null;
                    if (!TextUtils.isEmpty(evtType)) {
                        evtTypeType = AlarmHostMsgType.getType(evtType);
                    }

                    if (evtTypeType != null) {
                        expandInfo.put(MsgExpandInfoType.MSG_ALARM_CENTER_NO.EVT_TYPE.getResId(), context.getString(evtTypeType.getResId()));
                    }
                }
            }
                break;
            case "1001":        // 防区
            {
                String zoneName = alarmRawMap.get("zoneName");
                String userName = alarmRawMap.get("username");
                if (!TextUtils.isEmpty(zoneName)) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.ZONE.getResId(), zoneName);
                }
                if (!TextUtils.isEmpty(userName)) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.USER_NAME.getResId(), userName);
                }
                // The input and Mode fields come from the record's raw data map, not from
                // alarmRawMap; the other zone fields come from alarmRawMap.
                Map<String, String> map = data.getRawDataMap();
                String input = map.get("input");
                // Inputs "1" and "2" share one format string that shows the input number; "3" to
                // "7" each map to a fixed label, and any other value adds no input row.
                if(TextUtils.equals("1",input)||TextUtils.equals("2",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.magnetic_external_contact_format,input));
                }else if (TextUtils.equals("3",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.ax2_msg_Tilt));
                }else if (TextUtils.equals("4",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.ax2_setting_label_primary_contact));
                }else if (TextUtils.equals("5",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.ax2_msg_shock));
                }else if (TextUtils.equals("6",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.ax2_msg_glass_break));
                }else if (TextUtils.equals("7",input)){
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.INPUT.getResId(), context.getString(R.string.ax2_msg_pir));
                }

                String evtType = alarmRawMap.get("evttype");
                String mode = map.get("Mode");
                AlarmHostMsgType evtTypeType = null;
                if (!TextUtils.isEmpty(evtType)) {
                    evtTypeType = AlarmHostMsgType.getType(evtType);
                }

                // When evttype is missing or unknown, the generic zone alarm text is used, so a
                // zone alarm always has an event row.
                if (evtTypeType != null) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.EVT_TYPE.getResId(), context.getString(evtTypeType.getResId()));
                } else {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.EVT_TYPE.getResId(), context.getString(R.string.zone_alarm));
                }

                // The key is "Mode" with a capital M. Values "0" to "3" pick a label, and any
                // other value, or none, leaves out the mode row.
                if (TextUtils.equals(mode, "0")) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.MODE.getResId(), context.getString(R.string.ax2_mc_closed));
                } else if (TextUtils.equals(mode, "1")) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.MODE.getResId(), context.getString(R.string.ax2_mc_open));
                } else if (TextUtils.equals(mode, "2")) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.MODE.getResId(), context.getString(R.string.external_contact_type_custom));
                } else if (TextUtils.equals(mode, "3")) {
                    expandInfo.put(MsgExpandInfoType.MSG_ZONE.MODE.getResId(), context.getString(R.string.ax2_mc_tamper));
                }
            }
            break;
            case "1002": {
                String partitionNo = alarmRawMap.get("partitionNo");
                String partitionName = alarmRawMap.get("partitionName");
                // Partition "0" means every subsystem. Otherwise the name wins over the number;
                // for example partitionNo "2" with no name gives the subsystem format string
                // filled with 2.
                if (TextUtils.equals(partitionNo, "0")) {
                    expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.AREA.getResId(), context.getString(R.string.all_subsys));
                } else {
                    if (!TextUtils.isEmpty(partitionName)) {
                        expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.AREA.getResId(), partitionName);
                    } else if (!TextUtils.isEmpty(partitionNo)) {
                        int partitionIndex = Integer.valueOf(partitionNo);
                        expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.AREA.getResId(), context.getString(R.string.subsystem_name_format, partitionIndex));
                    }
                }
                String evtType = alarmRawMap.get("evttype");
                String userName = alarmRawMap.get("username");
                AlarmHostMsgType evtTypeType = null;
                if (!TextUtils.isEmpty(evtType)) {
                    evtTypeType = AlarmHostMsgType.getType(evtType);
                }
                if (!TextUtils.isEmpty(userName)) {
                    expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.USER_NAME.getResId(), userName);
                }
                // If evttype is unknown, the row falls back to the partition alarm text.
                if (evtTypeType != null) {
                    expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.EVT_TYPE.getResId(), context.getString(evtTypeType.getResId()));
                } else {
                    expandInfo.put(MsgExpandInfoType.MSG_SUB_SYSTEM.EVT_TYPE.getResId(), context.getString(R.string.partition_alarm));
                }
            }

            break;
            case "1003": {
                // The raw channel number is shown as the camera row, with no prefix added.
                String chanNo = alarmRawMap.get("chanNo");
                if (!TextUtils.isEmpty(chanNo)) {
                    expandInfo.put(MsgExpandInfoType.MSG_CHANNEL_ALARM.CAMERA_NAME.getResId(), chanNo);
                }
                String evtType = alarmRawMap.get("evttype");
                AlarmHostMsgType evtTypeType = null;
                if (!TextUtils.isEmpty(evtType)) {
                    evtTypeType = AlarmHostMsgType.getType(evtType);
                }
                if (evtTypeType != null) {
                    expandInfo.put(MsgExpandInfoType.MSG_CHANNEL_ALARM.EVT_TYPE.getResId(), context.getString(evtTypeType.getResId()));
                } else {
                    expandInfo.put(MsgExpandInfoType.MSG_CHANNEL_ALARM.EVT_TYPE.getResId(), context.getString(R.string.channel_alarm));
                }

            }
            break;
            case "1004": {
                // Target types "0", "1" and "2" map to unknown user, person and car; any other
                // value, or a missing key, adds no row.
                String targetType = alarmRawMap.get("targetType");
                String value = null;
                if (null != targetType) {
                    switch (targetType) {
                        case "0":
                            value = context.getResources().getString(R.string.unkonwn_user);
                            break;
                        case "1":
                            value = context.getResources().getString(R.string.person);
                            break;
                        case "2":
                            value = context.getResources().getString(R.string.car);
                            break;
                        default:
                            break;
                    }
                }
                if (value != null) {
                    expandInfo.put(MsgExpandInfoType.MSG_TARGET_TYPE.TYPE.getResId(), value);
                }
            }
            break;
            case "1006":
            case "1012": {
                String senid = alarmRawMap.get("senid");
                String preid = alarmRawMap.get("preid");
                String ruleid = alarmRawMap.get("ruleid");
                String temp = alarmRawMap.get("temp");
                String chann = alarmRawMap.get("channelNo");
                String value = alarmRawMap.get("value");
                String unit = alarmRawMap.get("unit");
                // The channel row is put without the empty check used for the fields below it.
                expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.CHANNEL.getResId(), chann);
                // The literal text "null" is treated the same as an absent field here and in the
                // checks below.
                if (!TextUtils.isEmpty(senid) && !"null".equals(senid)) {
                    expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.SCENES.getResId(), senid);
                }
                if (!TextUtils.isEmpty(preid) && !"null".equals(preid)) {
                    expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.PREID.getResId(), preid);
                }
                if (!TextUtils.isEmpty(ruleid) && !"null".equals(ruleid)) {
                    // Dash-separated rule ids become comma-separated; for example "1-3-4" shows as
                    // "1,3,4".
                    String rules = ruleid.replaceAll("-", ",");
                    expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.RULES.getResId(), rules);
                }
                // A "temp" value wins. Otherwise "value" and "unit" are joined, so value "98" with
                // unit "F" becomes "98F" and then "98°F".
                if (!TextUtils.isEmpty(temp) && !"null".equals(temp) ) {
                    expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.TEMPERATURE.getResId(), formatTemperature(temp));
                }else if(!TextUtils.isEmpty(value) && !"null".equals(value) && !TextUtils.isEmpty(unit) && !"null".equals(unit)){
                    expandInfo.put(MsgExpandInfoType.MSG_THERMAL_IMAGE.TEMPERATURE.getResId(), formatTemperature(value+unit));
                }
            }
            break;
            case "1005": {
                String modNo = alarmRawMap.get("ModNo");
                String deviceName = alarmRawMap.get("devname");
                // A device name is preferred; without one, the module number is shown after the
                // expand device label.
                if (!TextUtils.isEmpty(deviceName)) {
                    expandInfo.put(MsgExpandInfoType.MSG_WIRELESS_DEVICE.EXT_DEVICE.getResId(), deviceName);
                } else if (!TextUtils.isEmpty(modNo)) {
                    String expandDeviceNum = context.getString(R.string.expand_device) + " " + modNo;
                    expandInfo.put(MsgExpandInfoType.MSG_WIRELESS_DEVICE.EXT_DEVICE.getResId(), expandDeviceNum);
                }
                String evtType = alarmRawMap.get("evttype");
                String userNo = alarmRawMap.get("userNo");
                String userName = alarmRawMap.get("username");
                // The user name is preferred; without one, the user number is shown after the user
                // number label.
                if (!TextUtils.isEmpty(userName)) {
                    expandInfo.put(MsgExpandInfoType.MSG_WIRELESS_DEVICE.USER_NAME.getResId(), userName);
                } else if (!TextUtils.isEmpty(userNo)) {
                    String userNoDesc = context.getString(R.string.user_no) + " " + userNo;

                    expandInfo.put(MsgExpandInfoType.MSG_WIRELESS_DEVICE.USER_NAME.getResId(), userNoDesc);
                }
                AlarmHostMsgType evtTypeType = null;
                if (!TextUtils.isEmpty(evtType)) {
                    evtTypeType = AlarmHostMsgType.getType(evtType);
                }
                if (evtTypeType != null) {
                    expandInfo.put(MsgExpandInfoType.MSG_WIRELESS_DEVICE.EVT_TYPE.getResId(), context.getString(evtTypeType.getResId()));
                }
            }
            break;
            case "1007": {
                String hardDiskNum = alarmRawMap.get("hardDiskNum");
                if (!TextUtils.isEmpty(hardDiskNum)) {
                    // The disk number is appended to a fixed prefix that is not localized; for
                    // example hardDiskNum "2" gives "HDD No.2".
                    String diskNo = "HDD No." + hardDiskNum;
                    expandInfo.put(MsgExpandInfoType.MSG_DISK_NO.DISK.getResId(), diskNo);
                }
            }
            break;
            case "1008": {
                String plate = alarmRawMap.get("plat");
                if (plate != null) {
                    String displayValue = plate;
                    // The marker "noPlate" is replaced by the localized "unrecognized" text; any
                    // other plate string is shown as is.
                    if ("noPlate".equals(plate)) {
                        displayValue = context.getResources().getString(R.string.unrecognized);
                    }
                    expandInfo.put(MsgExpandInfoType.MSG_LINCE_PLATE.PLATE.getResId(), displayValue);
                }
            }
            break;
            default:
                break;
        }
        return expandInfo;
    }

    /**
     * Builds the rows for host alarms from hostAlarmType in the record's raw data map. Types "0",
     * "1" and "2" each add an area row and a fixed event row. Type "10" adds no rows and only
     * updates fields on data. Any other type returns an empty map.
     */
    public static Map<Integer, String> buildHostAlarmInfo(Context context, Map<String, String> attrMap, AlarmLogInfo data) {
        Map<Integer, String> des = new LinkedHashMap<>();

        Map<String, String> map = data.getRawDataMap();
        String hostAlarmType = map.get("hostAlarmType");
        if (TextUtils.equals(hostAlarmType, "0")) {
            // attrMap values are put unchecked, so a missing zoneName gives a null row value. The
            // rows below concatenate their values, so a missing partitionNo or chanNo becomes the
            // text "null".
            des.put(MsgExpandInfoType.MSG_ZONE.ZONE.getResId(), attrMap.get("zoneName"));
            des.put(MsgExpandInfoType.MSG_ZONE.EVT_TYPE.getResId(), context.getString(R.string.zone_alarm));
        } else if (TextUtils.equals(hostAlarmType, "1")) {
            des.put(MsgExpandInfoType.MSG_SUB_SYSTEM.AREA.getResId(), context.getString(R.string.host_sub_system) + " " + attrMap.get("partitionNo"));
            des.put(MsgExpandInfoType.MSG_SUB_SYSTEM.EVT_TYPE.getResId(), context.getString(R.string.partition_alarm));
        } else if (TextUtils.equals(hostAlarmType, "2")) {
            des.put(MsgExpandInfoType.MSG_CHANNEL_ALARM.CAMERA_NAME.getResId(), context.getString(R.string.kCamera) + " " + attrMap.get("chanNo"));
            des.put(MsgExpandInfoType.MSG_CHANNEL_ALARM.EVT_TYPE.getResId(), context.getString(R.string.channel_alarm));
        } else if (TextUtils.equals(hostAlarmType, "10")) {
            // The serial number is overwritten only when the key is present, even if its value is
            // empty.
            if (attrMap.containsKey("SerialNum")) {
                data.serialNum = attrMap.get("SerialNum");
            }
            String chanNo = attrMap.get("chanNo");
            if (!TextUtils.isEmpty(chanNo)) {
                int channelNo = Integer.valueOf(chanNo);
                // A non-zero channel always replaces the stored one, and zero is written only when
                // none is stored. For example stored 3 with chanNo "0" keeps 3, while stored 0
                // with chanNo "5" becomes 5.
                if (channelNo != 0 || data.channelNo == 0) {
                    data.channelNo = channelNo;
                }
            }
        }
        return des;
    }

    /**
     * Returns true only for a host alarm of type "10" whose isVedio flag is "1" or "2"; an empty
     * rawData returns false.
     */
    public static boolean isVideoAlarm(AlarmLogInfo data) {
        String rawData = data.rawData;
        // 转为map
        if (!TextUtils.isEmpty(rawData)) {
            // rawData holds alternating keys and values split on "="; for example
            // "hostAlarmType=10=isVedio=1" gives the tokens hostAlarmType, 10, isVedio and 1.
            String[] streamStr = rawData.split("=");
            Map<String, String> hostMap = new HashMap<>();
            int i = 0;
            while (i < streamStr.length) {
                // Only even positions are keys, each paired with the next token, and a trailing
                // key with no value is dropped. With the example above, the map becomes
                // {hostAlarmType=10, isVedio=1}.
                if (i % 2 == 0 && i + 1 < streamStr.length) {
                    hostMap.put(streamStr[i], streamStr[i + 1]);
                }
                i++;
            }
            if (TextUtils.equals(hostMap.get("hostAlarmType"), "10") &&
                    (TextUtils.equals(hostMap.get("isVedio"), "1") || TextUtils.equals(hostMap.get("isVedio"), "2"))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Parses rawData the same way as isVideoAlarm and checks only hostAlarmType, so every video
     * alarm is also a host alarm.
     */
    public static boolean isHostAlarm(AlarmLogInfo data) {
        String rawData = data.rawData;
        if (!TextUtils.isEmpty(rawData)) {
            String[] streamStr = rawData.split("=");
            Map<String, String> hostMap = new HashMap<>();
            int i = 0;
            while (i < streamStr.length) {
                if (i % 2 == 0 && i + 1 < streamStr.length) {
                    hostMap.put(streamStr[i], streamStr[i + 1]);
                }
                i++;
            }
            return android.text.TextUtils.equals(hostMap.get("hostAlarmType"), "10");
        }
        return false;
    }


    /**
     * Replaces a trailing "C" or "F" with the degree form, so "36.5C" becomes "36.5°C". Other
     * strings are returned unchanged, and the input must not be null.
     */
    private static String formatTemperature(String temperature) {
        if (temperature.endsWith("C")) {
            temperature = temperature.substring(0, temperature.length() - 1) + "°C";
        } else if (temperature.endsWith("F")) {
            temperature = temperature.substring(0, temperature.length() - 1) + "°F";
        }
        return temperature;
    }

    /**
     * Reads the detector code only for type "1001" records with a non-empty detType, and returns
     * null for any other record.
     */
    public static Ax2DetectorTypeEnum getDetectorType(AlarmLogInfo alarmLogInfo) {
        Map<String, String> attrMap = alarmLogInfo.getAttrMap();
        if (TextUtils.equals(attrMap.get("type"), "1001")
                && !TextUtils.isEmpty(attrMap.get("detType"))) {
            try {
                // detType is parsed as hexadecimal, so "1A" becomes 26 before the enum lookup.
                return Ax2DetectorTypeEnum.getDetectorType(new BigInteger(attrMap.get("detType"), 16).intValue());
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the numeric isVedio flag from rawData, parsed with the same pairing as isVideoAlarm,
     * or 0 when rawData or the flag is empty.
     */
    public static int getVideoFlag(AlarmLogInfo data) {
        String rawData = data.rawData;
        // 转为map
        if (!TextUtils.isEmpty(rawData)) {
            String[] streamStr = rawData.split("=");
            Map<String, String> hostMap = new HashMap<>();
            int i = 0;
            while (i < streamStr.length) {
                if (i % 2 == 0 && i + 1 < streamStr.length) {
                    hostMap.put(streamStr[i], streamStr[i + 1]);
                }
                i++;
            }

            String v = hostMap.get("isVedio");
            // A non-numeric flag makes Integer.valueOf throw NumberFormatException; it is not
            // caught here.
            return !TextUtils.isEmpty(v) ? Integer.valueOf(v) : 0;
        }

        return 0;
    }


}
