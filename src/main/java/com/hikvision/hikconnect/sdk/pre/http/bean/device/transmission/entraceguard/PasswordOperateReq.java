package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * A door controller password command passed through the cloud: operate 1 sets password (checked with veriCode), 2 checks veriCode.
 */
public class PasswordOperateReq {

    public String veriCode;
    public String password;
    public int operate;
}
