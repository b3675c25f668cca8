package com.hikvision.hikconnect.alarmhost.axiom.model;

import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;

/**
 * One zone type the hub offers in the zone type list, and whether it is the chosen one.
 */
public class DefendTypeInfo {
    public ZoneType zoneType;
    public boolean selected;
}
