/*
 * Holds the settings and state of one siren as public fields, plus a nested IndicatorCfg for the
 * arm and disarm LED and buzzer settings. Boxed fields such as LEDEnabled, volume or checkTime can
 * be null to mean unset. The primitive address, id and related always hold a value, 0 or false by
 * default.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import java.util.List;

public class SirenInfo {

    public Boolean LEDEnabled;

    public Integer LEDLatchTime;

    public int address;

    public Integer checkTime;

    public Boolean findMeEnabled;

    public int id;

    public String name;

    public String sirenAttrib;

    public String status;

    public Boolean tamperEnabled;

    public boolean related;

    public String seq;

    public String linkage;

    public String location;

    public Integer volume;

    /**
     * tryAlarmEnable : true
     */
    public Boolean tryAlarmEnable;

    /**
     * preRegisterEnable : true
     */

    public Boolean preRegisterEnable;
    /**
     * LEDFrequency : 2
     * LEDTimes : 2
     * buzzerEnabled : true
     * buzzerTimes : 2
     */

    public IndicatorCfg ArmAndDisarmIndicatorCfg;
    /**
     * subSystem : [1,2,3]
     * linkageAddress : 4
     * zoneEvent : [1,2,3]
     */
    public Integer linkageAddress;
    public List<Integer> zoneEvent;
    public List<LinkageEventType> LinkageList;
    public List<Integer> subSystem;

    /**
     * Static nested, so it can be created without a SirenInfo instance; all five fields are boxed
     * and start as null.
     */
    public static class IndicatorCfg {
        public Boolean LEDEnabled;
        public Integer LEDFrequency;
        public Integer LEDTimes;
        public Boolean buzzerEnabled;
        public Integer buzzerTimes;
    }
}
