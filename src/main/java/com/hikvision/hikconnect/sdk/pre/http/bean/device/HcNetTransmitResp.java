package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The device's answer to an {@link HcNetTransmitReq}: content is the Base64 of the answer bytes.
 */
@Root(name = "Response", strict = false)
public class HcNetTransmitResp {
    @Element(name = "Content", required = false)
    public String content;
}
