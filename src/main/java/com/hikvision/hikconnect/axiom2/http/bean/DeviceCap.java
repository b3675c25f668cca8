/*
 * Two flags saying whether the hub supports time settings and time zone settings.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Which device-wide features the hub has.
 */
public class DeviceCap extends BaseResponseStatusResp implements Serializable {
    /**
     * Boxed, so a missing key stays null instead of reading as false.
     */
    public Boolean isSupportTime;
    public Boolean isSupportTimeZone;
}
