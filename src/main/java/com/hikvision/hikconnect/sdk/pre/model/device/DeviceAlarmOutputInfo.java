package com.hikvision.hikconnect.sdk.pre.model.device;

/**
 * One alarm output of a device: its number (from 0), whether it can be switched, whether it is
 * on, and the name shown for it.
 */
public class DeviceAlarmOutputInfo implements java.io.Serializable {
    private final int alarmNumber;
    private final boolean enable;
    private boolean open;
    private String name;

    public DeviceAlarmOutputInfo(int alarmNumber, boolean enable, boolean open, String name) {
        this.alarmNumber = alarmNumber;
        this.enable = enable;
        this.open = open;
        this.name = name;
    }

    public int getAlarmNumber() {
        return alarmNumber;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
