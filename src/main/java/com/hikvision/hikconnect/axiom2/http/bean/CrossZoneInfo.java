package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cross-zone alarm setting of a zone: whether it is linked to other zones, the linked zone ids and
 * the time (seconds) within which both must trigger.
 */
public class CrossZoneInfo implements Serializable {
    public Boolean isAssociated;
    public List<Integer> associateZoneCfg;
    public Integer associateTime;

    /**
     * A copy with its own zone id list, so editing the copy leaves this one unchanged.
     */
    public CrossZoneInfo copy() {
        CrossZoneInfo other = new CrossZoneInfo();
        other.isAssociated = isAssociated;
        if (associateZoneCfg != null) {
            other.associateZoneCfg = new ArrayList<>(associateZoneCfg);
        }
        other.associateTime = associateTime;
        return other;
    }
}
