package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo;

/**
 * A door station's call status passed through the cloud: 1 idle, 2 ringing, 3 in a call. With
 * verFlag 1 the caller's details come along in callerInfo.
 */
public class GetCallStatusResp {
    public int callStatus;
    public int verFlag;
    public CallerInfo callerInfo;
}
