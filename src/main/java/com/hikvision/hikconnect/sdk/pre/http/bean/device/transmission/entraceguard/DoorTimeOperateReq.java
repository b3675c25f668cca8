package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * Sets (operate 1) how many seconds the door stays open.
 */
public class DoorTimeOperateReq {

    public int doorOpenTime;
    public int operate;
}
