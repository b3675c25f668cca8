package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A W2S base station's answer with its video mode.
 */
@Root(name = "VideoMode", strict = false)
public class GetVideoModelResp {

    @Element(required = false)
    public int mode;
}
