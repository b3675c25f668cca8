package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Status of every zone of the hub.
 */
public class ZoneResp extends BaseResponseStatusResp implements Serializable {
    public List<ZoneItemResp> ZoneList;
}
