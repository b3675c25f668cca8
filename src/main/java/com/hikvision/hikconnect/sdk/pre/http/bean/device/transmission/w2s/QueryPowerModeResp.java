package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A W2S base station's answer with the power modes of its channels.
 */
@Root(name = "PowerModeList", strict = false)
public class QueryPowerModeResp {

    @ElementList(entry = "PowerMode", inline = true, required = false)
    public List<PowerMode> modes;
}
