package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer, passed through the cloud, with the detector types it offers; errCode 0
 * means success.
 */
public class GetDetectorTypeListResp {

    public int errCode;

    /** The comma-separated detector type ids. */
    public String detecType;
}
