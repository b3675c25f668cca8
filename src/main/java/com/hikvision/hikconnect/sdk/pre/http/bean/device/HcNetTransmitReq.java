package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A device SDK command passed through the cloud's transmit call: content is the Base64 of the
 * command bytes.
 */
@Root(name = "Request", strict = false)
public class HcNetTransmitReq {
    @Element(name = "Content", required = false)
    public String content;
}
