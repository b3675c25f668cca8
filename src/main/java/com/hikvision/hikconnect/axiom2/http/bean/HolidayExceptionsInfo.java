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

    /** The names of the holidays, comma separated, as the settings row shows them ("" for none). */
    public String getHolidays() {
        StringBuilder names = new StringBuilder();
        if (HolidayCfg != null) {
            for (HolidayInfo holiday : HolidayCfg) {
                if (holiday == null || holiday.name == null) {
                    continue;
                }
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(holiday.name);
            }
        }
        return names.toString();
    }
}
