package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Access status of every peripheral of the hub.
 */
public class ExDevStatusResp extends BaseResponseStatusResp implements Serializable {
    public AlarmHostStatusResp.ExDevStatus ExDevStatus;
}
