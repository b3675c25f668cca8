package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

/**
 * One linkage record: the event on a trigger device channel, the action it set off on an action
 * device channel, when, and with what result.
 */
public class LinkageRecordInfo {
    public String triggerDeviceSerial;
    public int triggerChannelNo;
    public int triggerType;
    public String actionDeviceSerial;
    public int actionChannel;
    public int actionType;
    /**
     * The action's values, comma separated.
     */
    public String actionValue;
    public long executeTime;
    public int result;
}
