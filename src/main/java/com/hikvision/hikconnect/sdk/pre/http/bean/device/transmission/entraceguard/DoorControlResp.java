package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * A door controller's answer to a door command; errCode 1 means success.
 */
public class DoorControlResp {

    public int errCode;
}
