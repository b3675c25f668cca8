package com.hikvision.hikconnect.axiom2.setting.subsystem.model;

/**
 * One entry of the time list: a preset time in seconds, or the custom entry, and whether it is
 * selected.
 */
public class TimeSelectInfo {
    public int time;
    public boolean isCustom;
    public boolean isSelected;
}
