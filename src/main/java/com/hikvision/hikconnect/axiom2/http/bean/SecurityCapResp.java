package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * The capability answer of the hub's security part (front-end peripherals and zones); screens
 * keep it in CapabilityManager per device.
 */
public class SecurityCapResp extends BaseResponseStatusResp implements Serializable {
}
