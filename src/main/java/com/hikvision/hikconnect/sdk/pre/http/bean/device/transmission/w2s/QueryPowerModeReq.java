package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Transmission body asking a W2S base station for the power mode of a channel (command 18821).
 */
@Root(name = "QueryPowerMode", strict = false)
public class QueryPowerModeReq {

    @Element(required = false)
    public int channel;
}
