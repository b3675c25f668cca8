package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * Opens or closes the door (operate) with the door password.
 */
public class DoorControlReq {

    public int operate;
    public String password;
}
