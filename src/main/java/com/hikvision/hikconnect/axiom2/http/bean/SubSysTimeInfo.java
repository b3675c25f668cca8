/*
 * Serializable holder of one area's timing settings; its Integer delays and sounderTime share
 * their names with the RangeResp limits in SubSysTimeCapResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The times and delays of one area (arm/disarm schedule, delays, holidays).
 */
public class SubSysTimeInfo implements Serializable {
    public Integer id;
    public Integer sounderTime;
    public Boolean autoArmingEnable;
    public String autoArming;
    public Boolean autoDisarmingEnable;
    public String autoDisarming;
    public Boolean weekendsExceptEnable;
    /**
     * Weekend days as WeekInfo entries, each holding an English day name.
     */
    public List<WeekInfo> WeekCfg;
    public Boolean lateWarningEnable;
    public String lateWarning;
    public Integer enteyDelay1;
    public Integer enteyDelay2;
    public Integer exitDelay;
    public Integer permeterDelayTime;
    /**
     * Typed HolidayExceptionsInfo, not the capability's nested HolidayExceptionsCfg class.
     */
    public HolidayExceptionsInfo HolidayExceptionsCfg;
}
