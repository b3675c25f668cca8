package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Transmission body setting a W2S base station's video mode (command 18819).
 */
@Root(name = "SetVideoMode", strict = false)
public class SetVideoModelReq {

    @Element(required = false)
    public int mode;
}
