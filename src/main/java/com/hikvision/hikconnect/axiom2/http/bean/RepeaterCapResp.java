package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for a repeater.
 */
public class RepeaterCapResp implements Serializable {
    public OptionListResp deviceType;
    public OptionNumberListResp heartBeatInterval;
    public RangeResp name;
    public RangeResp id;
    public OptionNumberListResp linkageAddress;
    /** Offline time range, in hours. */
    public RangeResp checkTime;
    /** What can be done with repeaters, e.g. "add". */
    public OptionResp method;
}
