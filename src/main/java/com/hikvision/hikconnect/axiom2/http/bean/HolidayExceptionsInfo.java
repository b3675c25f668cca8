package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Holidays on which an area's times do not apply.
 */
public class HolidayExceptionsInfo implements Serializable {
    public Boolean enable;
    public List<HolidayInfo> HolidayCfg;
}
