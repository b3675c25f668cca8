package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Transmission body setting the power modes of W2S channels (command 18823).
 */
@Root(name = "SetPowerMode", strict = false)
public class SetPowerModelReq {

    @ElementList(entry = "PowerMode", inline = true, required = false)
    public List<PowerMode> modes;
}
