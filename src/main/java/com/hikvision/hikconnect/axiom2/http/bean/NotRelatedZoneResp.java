package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Zones no detector is linked to yet.
 */
public class NotRelatedZoneResp extends BaseResponseStatusResp implements Serializable {
    public List<ZoneItemResp> ZoneList;
    public NotRelateZones NotRelateZones;

    /** Ids of the zones that have no detector related yet. */
    public static class NotRelateZones implements Serializable {
        public List<Integer> id;
    }
}
