package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import java.util.List;

/**
 * One linkage record as the list shows it: device labels in place of serials and channels, and
 * the action's values parsed into numbers.
 */
public class UILinkageRecordInfo {
    /** Trigger device and channel label. */
    public String triggerInfo;
    public int triggerEvent;
    /** Action device and channel label. */
    public String actionInfo;
    public int actionEvent;
    public List<Integer> actionValues;
    /** Execute time, epoch milliseconds. */
    public long triggerTime;
    /** 0 is success. */
    public int result;
}
