/*
 * Response wrapper whose single added field, SubSysTimeCap, holds the ranges and flags of
 * SubSysTimeCapResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The area time capability answer.
 */
public class SubSysTimeCapabilityResp extends BaseResponseStatusResp implements Serializable {
    public SubSysTimeCapResp SubSysTimeCap;
}
