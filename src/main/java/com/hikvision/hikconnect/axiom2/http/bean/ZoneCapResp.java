package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub's zones can be set to.
 */
public class ZoneCapResp extends BaseResponseStatusResp implements Serializable {
    public ZoneCapInfo ZonesCap;
    public ZoneCapInfo WiredZonesCap;
    public List<Integer> SupportedDoubleZoneNos;
}
