package com.hikvision.hikconnect.axiom2.model;

/**
 * A time of day as hour and minute.
 */
public class TimeInfo {
    public int hour;
    public int minute;
}
