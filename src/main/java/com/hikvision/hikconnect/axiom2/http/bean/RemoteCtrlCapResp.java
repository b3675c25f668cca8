/*
 * Wraps what the hub accepts for keyfobs, read from the JSON key RemoteCtrlCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The keyfob capability answer.
 */
public class RemoteCtrlCapResp extends BaseResponseStatusResp implements Serializable {
    public RemoteCtrlCapInfo RemoteCtrlCap;
}
