package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom;

import com.hikvision.hikconnect.sdk.exception.BaseException;

/**
 * A hub's answer to a tunnelled ISAPI request, split by AxiomAuthUtil.parseResponse: the body when
 * the hub answered 200, else the error the answer stands for.
 */
public class AxiomResponseInfo {
    /** Body of the answer; null when the hub answered an error. */
    public String data;
    /** Error of the answer; null when the hub answered 200. */
    public BaseException exception;
}
