package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Transmission body asking a W2S base station to keep a channel awake longer before it sleeps
 * (command 19588).
 */
@Root(name = "SetDelaySleep", strict = false)
public class SetDelaySleepReq {

    @Element(name = "Info", required = false)
    public InfoReq infoReq;

    @Root(name = "Info", strict = false)
    public static class InfoReq {
        @Element(required = false)
        public int channel;

        @Element(required = false)
        public int type;
    }
}
