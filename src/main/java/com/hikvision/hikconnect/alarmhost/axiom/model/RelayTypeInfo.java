package com.hikvision.hikconnect.alarmhost.axiom.model;

import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;

/**
 * One linkage an output or siren can follow, as the linkage list shows it; for the zone linkage it
 * also holds the linked zone's id and name.
 */
public class RelayTypeInfo {
    public LinkageType type;
    public boolean checked;
    public int zoneId;
    public String name;
}
