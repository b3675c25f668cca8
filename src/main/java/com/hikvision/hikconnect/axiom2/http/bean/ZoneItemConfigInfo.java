package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one zone, under the "Zone" key.
 */
public class ZoneItemConfigInfo implements Serializable {
    public ZoneConfigResp Zone;

    /** A copy whose zone config can be edited without changing this one. */
    public ZoneItemConfigInfo copy() {
        ZoneItemConfigInfo info = new ZoneItemConfigInfo();
        if (Zone != null) {
            info.Zone = Zone.copy();
        }
        return info;
    }
}
