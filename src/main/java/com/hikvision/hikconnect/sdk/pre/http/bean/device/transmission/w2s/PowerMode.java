package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The power mode of one channel of a W2S base station. A device may name the channel "channel" or
 * "Channel", so both are kept.
 */
@Root(name = "PowerMode", strict = false)
public class PowerMode {

    @Element(name = "channel", required = false)
    public int channel;

    @Element(name = "Channel", required = false)
    public int Channel;

    @Element(required = false)
    public int mode;
}
