/*
 * Builds AlarmLogInfoEx objects from alarm records. convertFilterAlarmInfo copies each
 * FilterAlarmInfo field into a fixed AlarmLogInfoEx field, and the names often differ: picUrl goes
 * to title and deviceSerial to deviceName. It calls itself for the single related alarm and for
 * each item of the related-alarm list, so nested records become nested objects. convertCallingInfo
 * fills only the sub-items, using the same conversion.
 */
package com.hikvision.hikconnect.sdk.util;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;
import com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {
    public static AlarmLogInfoEx convertFilterAlarmInfo(@NonNull FilterAlarmInfo filterAlarmInfo) {
        AlarmLogInfoEx alarmLogInfo = new AlarmLogInfoEx();
        // Integer flags become true only for exactly 1; 0, 2 or any other value gives false.
        alarmLogInfo.sent = filterAlarmInfo.isCloud == 1;
        alarmLogInfo.confirmed = filterAlarmInfo.isEncrypt == 1;
        alarmLogInfo.alarmId = filterAlarmInfo.alarmId;
        alarmLogInfo.detail = filterAlarmInfo.alarmStartTimeStr;
        alarmLogInfo.title = filterAlarmInfo.picUrl;
        alarmLogInfo.setParamList(filterAlarmInfo.picUrlGroup);
        alarmLogInfo.alarmContent = filterAlarmInfo.recUrl;
        alarmLogInfo.time = filterAlarmInfo.alarmStartTimeStr;
        alarmLogInfo.setAlarmTypeId(filterAlarmInfo.alarmType);
        alarmLogInfo.channelNo = filterAlarmInfo.channelNo;
        // remark存储channelType
        alarmLogInfo.remark = "" + filterAlarmInfo.channelType;
        alarmLogInfo.readState = filterAlarmInfo.isCheck;
        alarmLogInfo.deviceName = filterAlarmInfo.deviceSerial;
        alarmLogInfo.description = filterAlarmInfo.alarmName;
        alarmLogInfo.imageUrl = filterAlarmInfo.checkSum;
        alarmLogInfo.imageCount = filterAlarmInfo.recState;
        alarmLogInfo.thumbUrl = filterAlarmInfo.sampleName;
        alarmLogInfo.groupId = filterAlarmInfo.preTime;
        alarmLogInfo.level = filterAlarmInfo.delayTime;
        alarmLogInfo.rawData = filterAlarmInfo.customerType;
        alarmLogInfo.attrString = filterAlarmInfo.customerInfo;
        // A related alarm that has related alarms of its own is converted to the same depth, so
        // the result mirrors the whole tree.
        if (filterAlarmInfo.relationAlarm != null) {
            alarmLogInfo.sourceInfo = convertFilterAlarmInfo(filterAlarmInfo.relationAlarm);
        }
        // A null or empty list leaves subItems unassigned.
        if (filterAlarmInfo.relationAlarms != null && filterAlarmInfo.relationAlarms.size() > 0) {
            List<AlarmLogInfoEx> subItems = new ArrayList<>();
            for (FilterAlarmInfo info : filterAlarmInfo.relationAlarms) {
                subItems.add(convertFilterAlarmInfo(info));
            }
            alarmLogInfo.subItems = subItems;
        }

        return alarmLogInfo;
    }

    /**
     * Returns an object whose only assigned field is subItems; every other field keeps the value a
     * new AlarmLogInfoEx starts with.
     */
    public static AlarmLogInfoEx convertCallingInfo(@NonNull CallingInfo callingInfo) {
        AlarmLogInfoEx alarmLogInfo = new AlarmLogInfoEx();
        if (callingInfo.relationAlarms != null && callingInfo.relationAlarms.size() > 0) {
            List<AlarmLogInfoEx> subItems = new ArrayList<>();
            for (FilterAlarmInfo info : callingInfo.relationAlarms) {
                subItems.add(convertFilterAlarmInfo(info));
            }
            alarmLogInfo.subItems = subItems;
        }
        callingInfo.getRelationAlarmExs();
        return alarmLogInfo;
    }
}
