/*
 * Response body that adds the repeater list to the fields inherited from BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Status of the hub's repeaters.
 */
public class RepeaterStatusResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Entries reuse the Repeater type nested in AlarmHostStatusResp.
     */
    public List<AlarmHostStatusResp.Repeater> RepeaterList;
}
