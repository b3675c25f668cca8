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

    /** The start date as shown ("MM/dd"); it is stored as "MM-dd". */
    public String getStartDateStr() {
        return startDate == null ? "" : startDate.replace("-", "/");
    }

    /** The end date as shown ("MM/dd"). */
    public String getEndDateStr() {
        return endDate == null ? "" : endDate.replace("-", "/");
    }

    /** The days the holiday spans, as shown in a list row. */
    public String getDate() {
        return getStartDateStr() + "-" + getEndDateStr();
    }
}
