package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one keyfob, under the "RemoteCtrl" key.
 */
public class ConfigRemoteCtrlInfo implements Serializable {
    public RemoteCtrlInfo RemoteCtrl;
}
