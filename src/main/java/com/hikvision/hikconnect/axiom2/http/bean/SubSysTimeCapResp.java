package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What an area's times can be.
 */
public class SubSysTimeCapResp implements Serializable {
    public RangeResp enteyDelay1;
    public RangeResp enteyDelay2;
    public RangeResp exitDelay;
    public RangeResp sounderTime;
    public RangeResp permeterDelayTime;
    /** Whether the area can arm and disarm itself at set times, warn when late, and skip weekends. */
    public Boolean autoArmingEnable;
    public Boolean autoDisarmingEnable;
    public Boolean lateWarningEnable;
    public Boolean weekendsExceptEnable;
    public HolidayExceptionsCfg HolidayExceptionsCfg;
    /** How many holidays an area may hold. */
    public static class HolidayExceptionsCfg implements Serializable {
        public RangeResp holidayCfgNum;
    }
    public WeekCfg WeekCfg;
    /** The days an area's weekend list may hold. */
    public static class WeekCfg implements Serializable {
        public OptionListResp dayOfWeek;
    }
}
