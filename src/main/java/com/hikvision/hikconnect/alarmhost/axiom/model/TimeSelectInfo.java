package com.hikvision.hikconnect.alarmhost.axiom.model;

/**
 * One row of the time picker list: a duration in seconds, whether it is chosen, and whether it is
 * the custom row the user fills in.
 */
public class TimeSelectInfo {
    public int time;
    public boolean selected;
    public boolean custom;
}
