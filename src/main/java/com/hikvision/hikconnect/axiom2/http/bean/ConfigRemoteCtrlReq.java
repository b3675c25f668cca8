package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * The settings of one keyfob sent to the hub, under the "RemoteCtrl" key; starts with empty
 * settings that the caller fills in.
 */
public class ConfigRemoteCtrlReq extends RelateDeviceInfo implements Serializable {
    public RemoteCtrlInfo RemoteCtrl = new RemoteCtrlInfo();
}
