package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer, passed through the cloud, with the details of one zone; errCode 0 means success.
 */
public class GetDefendAreaDetailResp {

    public int errCode;
}
