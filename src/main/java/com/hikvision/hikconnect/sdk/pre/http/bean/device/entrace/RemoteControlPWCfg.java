package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

/**
 * The remote-open password of a door, sent under the "RemoteControlPWCfg" key.
 */
public class RemoteControlPWCfg {

    public String password;
}
