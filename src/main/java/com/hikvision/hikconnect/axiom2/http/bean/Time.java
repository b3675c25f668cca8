package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's clock: mode, local time and time zone.
 */
public class Time implements Serializable {
    public String timeMode;
    public String localTime;
    public String timeZone;
}
