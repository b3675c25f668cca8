package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The status a device answers an ISAPI command with (ResponseStatus, read from XML or JSON):
 * statusCode 1 means the command was carried out, otherwise errorCode tells why not.
 */
@Root(name = "ResponseStatus", strict = false)
public class ResponseStatus {

    @Element(required = false)
    public int statusCode;

    @Element(required = false)
    public int errorCode;

    @Element(required = false)
    public String subStatusCode;

    @Element(required = false)
    public String errorMsg;
}
