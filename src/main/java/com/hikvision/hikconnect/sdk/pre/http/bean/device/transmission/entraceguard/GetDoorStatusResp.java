package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * A door controller's door state: magneticStatus of the door contact; errorCode 0 means success.
 */
public class GetDoorStatusResp {

    public int errorCode;
    public int magneticStatus;
}
