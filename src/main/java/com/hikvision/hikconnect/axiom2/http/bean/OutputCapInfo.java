/*
 * Describes what an output's settings may hold: each field gives the allowed range or options for
 * the like-named field of OutputInfo. The scenario caps nest one OutputScenarioConfigCap per
 * trigger scenario. Gson fills it from JSON and reads the capitalised OriginalStatus key into
 * originalStatus. Fields the JSON omits stay null, so callers check each one before use.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OutputCapInfo implements Serializable {

    /**
     * Keep this fixed so objects serialized earlier still deserialize after fields change.
     */
    private static final long serialVersionUID = -4652386669888904842L;

    @SerializedName("OriginalStatus")
    public OptionListResp originalStatus;
    public RangeResp outputModuleNo;
    public RangeResp moduleChannel;
    public RangeResp name;
    public OptionResp related;
    public OptionNumberListResp zoneEvent;
    public OptionListResp scenarioType;
    /**
     * The six scenario caps share one type, so any member the JSON leaves out for a scenario stays
     * null.
     */
    public OutputScenarioConfigCap alarmCfg;
    public OutputScenarioConfigCap armCfg;
    public OutputScenarioConfigCap disarmCfg;
    public OutputScenarioConfigCap clearAlarmCfg;
    public OutputScenarioConfigCap manualCfg;
    public OutputScenarioConfigCap faultCfg;
    public OutputScheduleConfigCap scheduleCfg;
    public OptionResp linkage;
    public RangeResp duration;

    public OptionListResp moduleType;
    public OptionNumberListResp address;
    public RangeResp channelNo;
    public RangeResp id;
    public OptionNumberListResp linkageAddress;
    public OptionListResp minorType;
    public OptionResp durationConstOutputEnable;
    public RangeResp subSystemNo;
    public RangeResp subSystem;
    public OptionNumberListResp heartBeatInterval;
    public OptionResp method;
    /** Capability of the linkage list; present only on outputs that take linkage events. */
    public LinkageListCap LinkageList;

    /**
     * Capability of an output's linkage list: the linkage types (opt, comma-separated) and size,
     * and how many zones a zone linkage may name (zoneEvent.size).
     */
    public static class LinkageListCap implements Serializable {
        public OptionResp linkage;
        public Integer size;
        public ZoneEventCap zoneEvent;
    }

    /** The most zones (size) one zone linkage event may list. */
    public static class ZoneEventCap implements Serializable {
        public Integer size;
    }

    /**
     * Mirrors OutputInfo.OutputScenarioConfig member for member, giving the range or options for
     * each of its nine values.
     */
    public static class OutputScenarioConfigCap implements Serializable {

        public OptionListResp alarmType;
        public RangeResp associateZoneCfg;
        public OptionListResp armType;
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
        public RangeResp supportAssociatedZone;
        public OptionListResp faultType;
        public OptionListResp alarmLogic;
    }

    /**
     * A non-static inner class: each instance keeps a reference to an enclosing OutputCapInfo, and
     * it does not implement Serializable.
     */
    class OutputManualConfigCap {
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
    }

    class OutputFaultConfigCap {
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
        public List<String> faultType;
    }

    class OutputClearAlarmConfigCap {
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
    }

    /**
     * The arm and disarm holders match each other, adding armType to the relay, pulse and contact
     * limits.
     */
    class OutputDisarmConfigCap {
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
        public OptionListResp armType;
    }

    class OutputArmConfigCap {
        public OptionListResp relayMode;
        public RangeResp pulseDuration;
        public OptionListResp contactStatus;
        public OptionListResp armType;
    }

    public static class OutputScheduleConfigCap implements Serializable {
        public Integer maxSize;
        public String beginTime;
        public String endTime;
        public OptionListResp contactStatus;
        public TimeSegment timeSegment;
    }

    /**
     * Unlike OutputInfo.TimeSegment this is non-static, so each instance keeps a reference to its
     * enclosing OutputCapInfo, and Java serialization of it also writes that outer object.
     */
    class TimeSegment implements Serializable {
        public RangeResp id;
    }

}
