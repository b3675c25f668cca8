package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Root;

/**
 * Transmission body asking a W2S base station for its video mode (command 18817); it carries no
 * values.
 */
@Root(name = "GetVideoMode", strict = false)
public class GetVideoModelReq {
}
