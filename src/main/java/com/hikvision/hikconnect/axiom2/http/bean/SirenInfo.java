/*
 * Holds one siren's settings, including the three indicator configs for armed, disarmed and
 * arm/disarm changes, and its zone and linkage lists.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.util.List;

/**
 * 声光报警器信息
 */
public class SirenInfo {

    public int id;
    /**
     * id, address and related are primitives, so an absent value reads 0 or false; the boxed
     * fields stay null instead, which lets callers tell a missing value from a set one.
     */
    public int address;
    public Integer linkageAddress;
    public Boolean buzzEnabled;
    public Integer volume;
    public String sirenAttrib;
    /*联动*/
    public String linkage;
    /*子系统*/
    public List<Integer> subSystem;
    public List<Integer> supportLinkageSubSystemList;
    public Integer heartBeatInterval;
    public Integer checkTime;
    public Boolean preRegisterEnabled;
    public boolean related;
    public String status;
    public Boolean tryAlarmEnabled;
    public Boolean alarmStrobeFlashEnabled;
    public Boolean LEDEnabled;
    public Integer LEDLatchTime;
    public String seq;
    public String name;
    public String location;
    public List<Integer> zoneEvent;
    public Integer sounderAlarmDuration;
    public Boolean tamperEnabled;
    public Boolean findMeEnabled;
    /*布防状态 灯*/
    public IndicatorCfg ArmIndicatorCfg;
    /*撤防状态 灯*/
    public IndicatorCfg DisarmIndicatorCfg;
    /**布撤防时状态灯*/
    public IndicatorCfg ArmAndDisarmIndicatorCfg;

    public String sirenColor;
    /** The siren's linkage events; null when the device sends none. */
    public List<LinkageEventType> LinkageList;

    /**
     * Buzzer and LED settings for one indicator state; each member is boxed, so null means unset.
     */
    public static class IndicatorCfg {

        public Boolean buzzerEnabled;
        public Integer buzzerTimes;
        public Boolean LEDEnabled;
        public Integer LEDTimes;
        public Integer LEDFrequency;
    }
}
