/*
 * Wraps what the hub accepts for repeaters, read from the JSON key RepeaterCap that matches the
 * field.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The repeater capability answer.
 */
public class RepeaterCapabilityResp extends BaseResponseStatusResp implements Serializable {
    public RepeaterCapResp RepeaterCap;
}
