/*
 * Capability holder for a water leak detector: choice lists for heartbeat interval and LED, plus
 * support flags.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What a water leak detector can be set to.
 */
public class WaterLeakCap implements Serializable {
    public OptionNumberListResp heartBeatInterval;
    public OptionBooleanListResp LEDEnabled;
    public Boolean isSupportSignalTest;
    public Boolean isSupportZoneTest;
    public Boolean isSupportFindMe;
    /**
     * Negative flag: true means cross zone config is not supported.
     */
    public Boolean isNotSupportCrossZoneCfg;
}
