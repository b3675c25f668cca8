package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The status a device answers an ISAPI command with (ResponseStatus, as XML or JSON): statusCode 1
 * means the command was carried out; otherwise errorCode tells why not.
 */
@Root(name = "ResponseStatus", strict = false)
public class NormalIsapiRes {

    @Element(required = false)
    public int statusCode;

    @Element(required = false)
    public int errorCode;

    /** Reason text of a refusal, e.g. "noSetAlarmPassword" when a scene switch needs an alarm password first. */
    @Element(required = false)
    public String errorMsg;
}
