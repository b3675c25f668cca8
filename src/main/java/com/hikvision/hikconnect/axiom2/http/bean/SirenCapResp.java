package com.hikvision.hikconnect.axiom2.http.bean;

import java.util.List;

/**
 * 声光报警器能力解析
 */
public class SirenCapResp {

    public RangeResp seq;
    public RangeResp id;
    public RangeResp name;
    public OptionResp related;
    public RangeResp subSystem;
    public RangeResp subSystemNo;
    public OptionNumberListResp address;
    public OptionNumberListResp zoneEvent;
    public RangeResp checkTime;
    public OptionBooleanListResp preRegisterEnabled;
    public OptionBooleanListResp tryAlarmEnabled;
    public OptionBooleanListResp alarmStrobeFlashEnabled;
    public OptionBooleanListResp LEDEnabled;
    public RangeResp LEDLatchTime;
    public OptionBooleanListResp buzzEnabled;
    public OptionListResp sirenAttrib;
    /**
     * A plain list, unlike the option wrappers around it, giving the volume ids the siren
     * supports.
     */
    public List<Integer> supportVolumeIDList;
    /** Ids of the sirens that can be switched on and off from the app. */
    public List<Integer> supportSirenCtrlIDList;
    public RangeResp volume;
    public RangeResp sounderAlarmDuration;
    public OptionBooleanListResp tamperEnabled;
    public Boolean isSupportSignalTest;
    public OptionListResp linkage;
    public OptionNumberListResp linkageAddress;

    public OptionBooleanListResp findMeEnabled;
    public Boolean isSupportFindMe;
    public OptionNumberListResp heartBeatInterval;

    public IndicatorCfg ArmIndicatorCfg;
    public IndicatorCfg DisarmIndicatorCfg;
    public IndicatorCfg ArmAndDisarmIndicatorCfg;
    public OptionResp method;


    /** The linkage types a siren offers and how many linkage events it keeps. */
    public LinkageListCap LinkageList;

    /**
     * Capability of a siren's linkage list: the linkage types (opt, comma-separated) and size.
     */
    public static class LinkageListCap {
        public OptionResp linkage;
        public Integer size;
        /** How many zones a zone linkage may list. */
        public ZoneEventCap zoneEvent;
    }

    /** The most zones (size) a zone linkage event may name. */
    public static class ZoneEventCap {
        public Integer size;
    }

    /**
     * Limits for the buzzer and LED signals shown when arming, disarming or both.
     */
    public static class IndicatorCfg {
        public OptionBooleanListResp buzzerEnabled;
        public RangeResp buzzerTimes;
        public OptionBooleanListResp LEDEnabled;
        public RangeResp LEDTimes;
        public RangeResp LEDFrequency;
    }

}
