/*
 * Holds one output's settings, with one OutputScenarioConfig per trigger scenario plus the
 * schedule, zone and linkage lists. copy() builds an editable duplicate. Each list gets a new
 * ArrayList, and each scenario config is copied through its own copy(), so adding or removing
 * entries on the duplicate leaves the original unchanged. List elements that are objects, such as
 * schedule entries, stay shared.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制输出
 */
public class OutputInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable after fields are added.
     */
    private static final long serialVersionUID = -4112171813640065524L;

    public int id;
    /**
     * Maps the capitalised JSON key OriginalStatus onto this lower-case field; the other fields
     * use their own names as keys.
     */
    @SerializedName("OriginalStatus")
    public String originalStatus;
    public String alarmEvent;
    public String linkage;
    /**
     * Primitive booleans read false when the JSON omits them. The Integer and Boolean fields below
     * stay null instead, which lets callers tell an absent value from zero or false.
     */
    public boolean related;
    public boolean durationConstOutputEnable;
    public Integer heartBeatInterval;
    public String name;
    public Integer duration;
    public Integer outputModuleNo;
    public Integer channelNo;
    public Integer linkageAddress;
    public List<String> scenarioType;
    public List<String> minorType;
    public Integer moduleChannel;
    public String moduleType;
    public Integer address;
    public List<Integer> subSystem;

    /**
     * Each scenario has its own config object, and any of them is null when the JSON omits it.
     */
    public OutputScenarioConfig alarmCfg;
    public OutputScenarioConfig armCfg;
    public OutputScenarioConfig disarmCfg;
    public OutputScenarioConfig clearAlarmCfg;
    public OutputScenarioConfig manualCfg;
    public OutputScenarioConfig faultCfg;
    /**
     * Schedule entries; each wraps one TimeSegment.
     */
    public List<OutputScheduleConfig> scheduleCfg;
    public List<Integer> zoneEvent;
    /** The output's linkage events; null when the device sends none (older outputs). */
    public List<LinkageEventType> LinkageList;


    /**
     * Builds the duplicate field by field, so a field added to the class is not carried over until
     * it is also assigned here.
     */
    public OutputInfo copy() {
        OutputInfo info = new OutputInfo();
        info.id = this.id;
        // Null configs stay null on the copy rather than becoming empty objects.
        if (this.alarmCfg != null) {
            info.alarmCfg = alarmCfg.copy();
        }
        if (this.armCfg != null) {
            info.armCfg = armCfg.copy();
        }
        if (this.disarmCfg != null) {
            info.disarmCfg = disarmCfg.copy();
        }
        if (this.clearAlarmCfg != null) {
            info.clearAlarmCfg = clearAlarmCfg.copy();
        }
        if (this.faultCfg != null) {
            info.faultCfg = faultCfg.copy();
        }
        if (this.manualCfg != null) {
            info.manualCfg = manualCfg.copy();
        }
        info.originalStatus = this.originalStatus;
        info.name = this.name;
        info.related = this.related;
        info.outputModuleNo = this.outputModuleNo;
        info.channelNo = this.channelNo;
        info.linkage = this.linkage;
        info.duration = this.duration;
        info.alarmEvent = this.alarmEvent;
        // A fresh list means add or remove on the copy never reaches the original; Integer
        // elements are immutable, so this list is fully independent.
        if (zoneEvent != null) {
            info.zoneEvent = new ArrayList<>();
            info.zoneEvent.addAll(zoneEvent);
        }
        if (scenarioType != null) {
            info.scenarioType = new ArrayList<>();
            info.scenarioType.addAll(scenarioType);
        }
        // Only the list is new. The OutputScheduleConfig objects in it are the same instances, so
        // editing a TimeSegment through the copy also changes the original.
        if (scheduleCfg != null) {
            info.scheduleCfg = new ArrayList<>();
            info.scheduleCfg.addAll(scheduleCfg);
        }
        info.moduleType = this.moduleType;
        info.address = this.address;
        info.linkageAddress = linkageAddress;
        info.moduleChannel = moduleChannel;
        if (subSystem != null) {
            info.subSystem = new ArrayList<>();
            info.subSystem.addAll(subSystem);
        }
        if (minorType != null) {
            info.minorType = new ArrayList<>();
            info.minorType.addAll(minorType);
        }
        info.durationConstOutputEnable = durationConstOutputEnable;
        // The copy constructor gives a new list that holds the same LinkageEventType objects as
        // the original.
        if (LinkageList != null) {
            info.LinkageList = new ArrayList<>(LinkageList);
        }
        return info;
    }

    /**
     * One shape serves all six scenarios; members the JSON leaves out stay null.
     */
    public static class OutputScenarioConfig implements Serializable {

        public List<String> alarmType;
        public List<Integer> associateZoneCfg;
        public List<String> armType;
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;
        public List<Integer> supportAssociatedZone;
        public List<String> faultType;
        public String alarmLogic;

        /**
         * Copies every member and gives each non-null list a new ArrayList; strings and Integers
         * are shared, which is harmless because they are immutable.
         */
        public OutputScenarioConfig copy() {
            OutputScenarioConfig cfg = new OutputScenarioConfig();
            if (alarmType != null) {
                cfg.alarmType = new ArrayList<>();
                cfg.alarmType.addAll(alarmType);
            }
            if (armType != null) {
                cfg.armType = new ArrayList<>();
                cfg.armType.addAll(armType);
            }
            cfg.relayMode = relayMode;
            cfg.pulseDuration = pulseDuration;
            cfg.contactStatus = contactStatus;
            if (supportAssociatedZone != null) {
                cfg.supportAssociatedZone = new ArrayList<>();
                cfg.supportAssociatedZone.addAll(supportAssociatedZone);
            }
            if (associateZoneCfg != null) {
                cfg.associateZoneCfg = new ArrayList<>();
                cfg.associateZoneCfg.addAll(associateZoneCfg);
            }
            if (faultType != null) {
                cfg.faultType = new ArrayList<>();
                cfg.faultType.addAll(faultType);
            }
            cfg.alarmLogic = alarmLogic;
            return cfg;
        }
    }

    /**
     * Non-static inner class: each instance needs an enclosing OutputInfo, and copy() creates its
     * result with this instance's enclosing object as the outer object.
     */
    class OutputFaultConfig {
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;
        public List<String> faultType;

        public OutputFaultConfig copy() {
            OutputFaultConfig cfg = new OutputFaultConfig();
            if (faultType != null) {
                cfg.faultType = new ArrayList<>();
                cfg.faultType.addAll(faultType);
            }
            cfg.relayMode = this.relayMode;
            cfg.pulseDuration = this.pulseDuration;
            cfg.contactStatus = this.contactStatus;
            return cfg;
        }
    }

    /**
     * The clear-alarm, disarm and manual holders each copy just relay mode, pulse duration and
     * contact status.
     */
    class OutputClearAlarmConfig {
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;

        public OutputClearAlarmConfig copy() {
            OutputClearAlarmConfig cfg = new OutputClearAlarmConfig();
            cfg.relayMode = this.relayMode;
            cfg.pulseDuration = this.pulseDuration;
            cfg.contactStatus = this.contactStatus;
            return cfg;
        }

    }

    class OutputDisarmConfig {
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;

        public OutputDisarmConfig copy() {
            OutputDisarmConfig cfg = new OutputDisarmConfig();
            cfg.relayMode = this.relayMode;
            cfg.pulseDuration = this.pulseDuration;
            cfg.contactStatus = this.contactStatus;
            return cfg;
        }

    }

    /**
     * Adds armType, copied into a new list so edits to the copy's list stay local.
     */
    class OutputArmConfig {
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;
        public List<String> armType;

        public OutputArmConfig copy() {
            OutputArmConfig cfg = new OutputArmConfig();
            if (armType != null) {
                cfg.armType = new ArrayList<>();
                cfg.armType.addAll(armType);
            }
            cfg.relayMode = this.relayMode;
            cfg.pulseDuration = this.pulseDuration;
            cfg.contactStatus = this.contactStatus;
            return cfg;
        }

    }

    /**
     * Has no copy(), so OutputInfo.copy() puts the same instances into its new list.
     */
    public static class OutputScheduleConfig implements Serializable {
        public TimeSegment timeSegment;
    }

    /**
     * Static and Serializable, unlike the capability TimeSegment, so it can be built without an
     * enclosing object.
     */
    public static class TimeSegment implements Serializable {
        public Integer id;
        public Boolean enabled;
        public String contactStatus;
        public String beginTime;
        public String endTime;

        /**
         * Copies all five fields; each is a String, Integer or Boolean, so the result shares
         * nothing mutable with the source.
         */
        public TimeSegment copy() {
            TimeSegment ts = new TimeSegment();
            ts.id = id;
            ts.contactStatus = contactStatus;
            ts.beginTime = beginTime;
            ts.endTime = endTime;
            ts.enabled = enabled;
            return ts;
        }
    }

    class OutputManualConfig {
        public String relayMode;
        public Integer pulseDuration;
        public String contactStatus;

        public OutputManualConfig copy() {
            OutputManualConfig cfg = new OutputManualConfig();
            cfg.relayMode = relayMode;
            cfg.pulseDuration = pulseDuration;
            cfg.contactStatus = contactStatus;
            return cfg;
        }
    }
}
