package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What a slim magnetic contact can be set to.
 */
public class SlimMagneticContactCap implements Serializable {
    public OptionNumberListResp heartBeatInterval;
    public OptionBooleanListResp LEDEnabled;
    public Boolean isSupportSignalTest;
    public Boolean isSupportZoneTest;
    public Boolean isSupportFindMe;
}
