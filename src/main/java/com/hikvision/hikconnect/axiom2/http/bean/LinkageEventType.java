package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One linkage event of a siren or output: its type (linkage, a LinkageType value such as "zone"),
 * the subsystems it applies to, for alarm linkage the alarm sub-types (alarmMinorType, e.g.
 * "zoneAlarmTamper") and, for zone linkage, the zones whose events trigger it. Field names
 * are the JSON keys.
 */
public class LinkageEventType implements Serializable {

    public String linkage;
    public List<Integer> subSystem;
    public List<Integer> zoneEvent;
    public List<String> alarmMinorType;
}
