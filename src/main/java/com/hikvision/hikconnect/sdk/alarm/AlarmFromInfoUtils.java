/*
 * Builds a bracketed, localized text that says where an alarm-host message came from, chosen by
 * the "type" value in the attribute map: 1001 zone, 1002 partition, 1003 channel, 1005 expansion
 * module, 1009 alarm receiving center. Each builder writes a location label, then looks up
 * "evttype" with AlarmHostMsgType.getType to get the event's string resource. The zone, partition
 * and channel builders fall back to a generic alarm string when the event type is unknown, while
 * the module and center builders add no event text. AlarmLogInfo.buildDescription calls the entry
 * point for host alarm type 10 and appends whatever non-null text it returns.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

import java.util.Map;

/**
 * 设备报警消息来源描述构建
 */

public class AlarmFromInfoUtils {

    /**
     * Entry point. It returns null when "type" is missing or is not one of the five handled codes,
     * so callers must handle null. attrMap must not be null, and rawDataMap is read only by the
     * 1001 zone branch.
     */
    public static String buildAlarmDescription(Context context, Map<String, String> attrMap, Map<String, String> rawDataMap) {
        String attrType = attrMap.get("type");
        if (attrType != null) {
            switch (attrType) {
                case "1001":
                    return buildDefendDescription(context, attrMap, rawDataMap);
                case "1002":
                    return buildPartitionDescription(context, attrMap);
                case "1003":
                    return buildChannelDescription(context, attrMap);
                case "1005":
                    return buildModuleDescription(context, attrMap);
                case "1009":
                    return buildAlarmCenterDescription(context, attrMap);
            }
        }

        return null;
    }

    /**
     * 防区报警描述构建
     */
    private static String buildDefendDescription(Context context, Map<String, String> attrMap, Map<String, String> rawDataMap) {
        StringBuilder text = new StringBuilder();
        // zoneName is appended as it is; if the key is absent, StringBuilder writes the text
        // "null", giving "( <zone label> null: ".
        text.append("( ").append(context.getString(R.string.host_defend_area)).append(" ").append(attrMap.get("zoneName")).append(": ");
        String userName = attrMap.get("username");
        if(!TextUtils.isEmpty(userName))
            text.append(userName).append(" ");
        // Input kinds "1" and "2" share one format string that receives the digit itself. Kinds
        // "3" to "7" map to fixed labels, and any other value adds nothing.
        String input = rawDataMap.get("input"); // 输入类型
        if (TextUtils.equals("1", input) || TextUtils.equals("2", input)) {
            text.append(context.getString(R.string.magnetic_external_contact_format, input)).append(" ");
        } else if (TextUtils.equals("3", input)) {
            text.append(context.getString(R.string.ax2_msg_Tilt)).append(" ");
        } else if (TextUtils.equals("4", input)) {
            text.append(context.getString(R.string.ax2_setting_label_primary_contact)).append(" ");
        } else if (TextUtils.equals("5", input)) {
            text.append(context.getString(R.string.ax2_msg_shock)).append(" ");
        } else if (TextUtils.equals("6", input)) {
            text.append(context.getString(R.string.ax2_msg_glass_break)).append(" ");
        } else if (TextUtils.equals("7", input)) {
            text.append(context.getString(R.string.ax2_msg_pir)).append(" ");
        }
        String eventStr = attrMap.get("evttype"); // 报警事件类型
        String armModel = rawDataMap.get("Mode"); // 报警模式 0:closed 1:open 2:custom 3:tamper
        AlarmHostMsgType alarmHostMsgType = null;
        // A non-empty evttype must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException out of the whole description build.
        if(!TextUtils.isEmpty(eventStr)){
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(eventStr));
        }
        if (alarmHostMsgType != null) {
            text.append(context.getString(alarmHostMsgType.getResId()));
        } else {
            text.append(context.getString(R.string.zone_alarm));
        }
        // The mode adds a nested parenthesised suffix right after the event text, for example "...
        // <event>(<open label>)". Modes other than "0" to "3" add no suffix.
        if(TextUtils.equals(armModel, "0")) {
            // closed
            text.append("(").append(context.getString(R.string.ax2_mc_closed)).append(")");
        } else if(TextUtils.equals(armModel, "1")) {
            // open
            text.append("(").append(context.getString(R.string.ax2_mc_open)).append(")");
        } else if(TextUtils.equals(armModel, "2")) {
            // custom
            text.append("(").append(context.getString(R.string.external_contact_type_custom)).append(")");
        } else if(TextUtils.equals(armModel, "3")) {
            // tamper
            text.append("(").append(context.getString(R.string.ax2_mc_tamper)).append(")");
        }

        // Closes the "( " opened at the start, so the zone text is always wrapped in one outer
        // pair of brackets.
        text.append(")");
        return text.toString();
    }

    /**
     * 防区子系统描述构建
     * */
    private static String buildPartitionDescription(Context context, Map<String, String> attrMap) {
        StringBuilder text = new StringBuilder();
        text.append("( ");
        String partitionIndex = attrMap.get("partitionNo");
        String partitionName = attrMap.get("partitionName");
        // Partition number "0" always shows the all-subsystems string, even when partitionName is
        // set.
        if (TextUtils.equals(partitionIndex, "0")) {
            text.append(context.getString(R.string.all_subsys));
        } else {
            if (!TextUtils.isEmpty(partitionName)) {
                text.append(partitionName);
            } else if (!TextUtils.isEmpty(partitionIndex)) {
                // With no name, the number is formatted into the subsystem template as an int, so
                // "03" shows as 3. A non-numeric value throws here.
                text.append(context.getString(R.string.subsystem_name_format, Integer.valueOf(partitionIndex)));
            }
        }
        text.append(": ");
        String evtType = attrMap.get("evttype");
        String userName = attrMap.get("username");
        AlarmHostMsgType alarmHostMsgType = null;
        if (!TextUtils.isEmpty(evtType)) {
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(evtType));
        }
        // The user name goes between the ": " separator and the event text, for example "( Hall:
        // alice <event>)".
        if(!TextUtils.isEmpty(userName))
            text.append(userName).append(" ");
        if (alarmHostMsgType != null) {
            text.append(context.getString(alarmHostMsgType.getResId())).append(")");
        } else {
            text.append(context.getString(R.string.partition_alarm)).append(")");
        }

        return text.toString();
    }

    /**
     * 通道报警描述构建
     */
    private static String buildChannelDescription(Context context, Map<String, String> attrMap) {
        StringBuilder text = new StringBuilder();
        text.append("( ");
        // chanNo is shown as raw text and is not parsed, so any value, or "null" when absent,
        // appears unchanged.
        text.append(context.getString(R.string.kCamera)).append(" ").append(attrMap.get("chanNo")).append(": ");
        String evtType = attrMap.get("evttype");
        AlarmHostMsgType alarmHostMsgType = null;
        if(!TextUtils.isEmpty(evtType)){
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(evtType));
        }
        if (alarmHostMsgType != null) {

            text.append(context.getString(alarmHostMsgType.getResId())).append(")");
        } else {
            text.append(context.getString(R.string.channel_alarm)).append(")");
        }

        return text.toString();
    }

    /**
     * eg : 拓展模块报警
     */
    private static String buildModuleDescription(Context context, Map<String, String> attrMap) {
        StringBuilder text = new StringBuilder();
        String moduleNo = attrMap.get("ModNo");
        text.append("( ");
        // The module number and device name are each optional. The space at 157 is written only
        // when both are present, and the colon only when at least one is present, so "( " can be
        // followed directly by the event text.
        if(!TextUtils.isEmpty(moduleNo))
            text.append(context.getString(R.string.expand_device)).append(" ").append(moduleNo);
        String deviceName = attrMap.get("devname");
        if(!TextUtils.isEmpty(deviceName)){
            if (!TextUtils.isEmpty(moduleNo))
                text.append(" ");
            text.append(deviceName);
        }
        if (!TextUtils.isEmpty(moduleNo) || !TextUtils.isEmpty(deviceName))
            text.append(": ");
        // 报警码
        String evtType = attrMap.get("evttype");
        // 用户编号
        String userNo = attrMap.get("userNo");
        // 用户名
        String userName = attrMap.get("username");
        if(!TextUtils.isEmpty(userName))
            text.append(userName).append(" ");
        AlarmHostMsgType alarmHostMsgType = null;
        if(!TextUtils.isEmpty(evtType)){
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(evtType));
        }
        // With no known event type only the closing ")" is appended, with no event text.
        if (alarmHostMsgType != null) {
            // The user number shows only together with a known event type, placed before the event
            // text, as "<user no label> 7 <event>".
            if (!TextUtils.isEmpty(userNo)) {
                text.append(context.getString(R.string.user_no));
                text.append(" ").append(userNo).append(" ");
            }
            text.append(context.getString(alarmHostMsgType.getResId()));
        }
        text.append(")");
        return text.toString();
    }

    /**
     * 报警接收中心报警消息描述构建
     * */
    private static String buildAlarmCenterDescription(Context context, Map<String, String> attrMap) {
        StringBuilder text = new StringBuilder();
        String sourceIndex = attrMap.get("channelNo");
        // Without a channelNo the center branch returns null, and buildAlarmDescription passes
        // that null back to its caller.
        if(TextUtils.isEmpty(sourceIndex))
            return null;
        text.append("( ");
        text.append(context.getString(R.string.alarm_receiver_center)).append(" ").append(sourceIndex);

        String evtType = attrMap.get("evttype");
        AlarmHostMsgType alarmHostMsgType = null;
        if(!TextUtils.isEmpty(evtType)){
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(evtType));
        }
        // Unlike the zone, partition and channel builders, an unknown event type leaves only "(
        // <center label> N)" with no colon.
        if (alarmHostMsgType != null)
            text.append(": ").append(context.getString(alarmHostMsgType.getResId()));
        text.append(")");

        return text.toString();
    }

}
