package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * A door controller's answer to the door-open-time command; errCode 1 means success.
 */
public class DoorTimeOperateResp {

    public int errCode;
}
