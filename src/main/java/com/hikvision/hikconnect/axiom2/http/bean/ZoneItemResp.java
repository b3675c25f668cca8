package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One zone of a list answer: the zone's status under the "Zone" key.
 */
public class ZoneItemResp implements Serializable {
    public ZoneStatusResp Zone;
}
