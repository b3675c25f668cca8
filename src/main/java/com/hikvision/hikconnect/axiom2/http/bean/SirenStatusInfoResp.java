/*
 * Response wrapper that adds a single SirenInfo field, the state of one siren, to
 * BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Status of one siren.
 */
public class SirenStatusInfoResp extends BaseResponseStatusResp implements Serializable {
    public SirenInfo sirenInfo;
}
