package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One holiday: its name and the days it spans.
 */
public class HolidayInfo implements Serializable {
    public Integer id;
    public String name;
    public Boolean enable;
    public String startDate;
    public String endDate;
}
