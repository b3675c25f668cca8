/*
 * Response wrapper that adds the list of per-area timing entries to BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The times of every area.
 */
public class SubSysTimeResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson reads the JSON key List into this lowercase field.
     */
    @com.google.gson.annotations.SerializedName("List")
    public List<ConfigSubSysTimeInfo> list;
}
