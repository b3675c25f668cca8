package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * A door controller's answer to a password command; errCode 1 means success.
 */
public class PasswordOperateResp {

    public int errCode;
}
