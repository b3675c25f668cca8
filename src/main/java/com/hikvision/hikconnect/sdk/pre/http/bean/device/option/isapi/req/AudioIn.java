package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body that sets a microphone's volume (ISAPI AudioIn with a single volume element).
 */
@Root(name = "AudioIn", strict = false)
public class AudioIn {

    @Element(name = "AudioInVolume", required = false)
    public AudioInVolume audioInVolume;

    @Root(name = "AudioInVolume", strict = false)
    public static class AudioInVolume {
        @Element(required = false)
        public String type;

        @Element(required = false)
        public int volume;
    }
}
