/*
 * Response wrapper that adds one field, SirenCap, to the BaseResponseStatusResp fields and carries
 * the siren capability details.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The siren capability answer.
 */
public class SirenCapabilityResp extends BaseResponseStatusResp implements Serializable {
    public SirenCapResp SirenCap;
}
