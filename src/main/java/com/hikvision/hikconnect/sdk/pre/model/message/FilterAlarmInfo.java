package com.hikvision.hikconnect.sdk.pre.model.message;

import org.parceler.Parcel;

import java.util.List;

/**
 * One alarm message of the filtered alarm list as the server sends it; MessageUtils turns it into
 * the app's AlarmLogInfoEx. relationAlarm and relationAlarms are the alarms linked to this one.
 */
@Parcel
public class FilterAlarmInfo {
    public String alarmId;
    public String userId;
    public String deviceSerial;
    public int channelNo;
    public int channelType;
    public int alarmType;
    public String alarmName;
    public String alarmMessage;
    public String alarmStartTime;
    public String alarmStartTimeStr;
    public String startTime;
    public int isCheck;
    public int isCloud;
    public int isEncrypt;
    public int isVideo;
    public int crypt;
    public String checkSum;
    public String picUrl;
    public String picUrlGroup;
    public String s_picUrl;
    public String recUrl;
    public String s_recUrl;
    public int recState;
    public int preTime;
    public int delayTime;
    public int withTinyVideo;
    public boolean hasValueAddedService;
    public int analysisType;
    public String analysisResult;
    public String customerType;
    public String customerInfo;
    public String remark;
    public String sampleName;
    public String showHumanName;
    public String relationId;
    public FilterAlarmInfo relationAlarm;
    public List<FilterAlarmInfo> relationAlarms;
}
