/*
 * Holds the settings of every zone, with one ZoneItemConfigInfo for each list entry.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of every zone.
 */
public class GetZoneConfigResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson reads the JSON key List into this lowercase field.
     */
    @com.google.gson.annotations.SerializedName("List")
    public List<ZoneItemConfigInfo> list;
}
