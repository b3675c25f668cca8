package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body that sets a speaker's volume (ISAPI AudioOut with a single volume element).
 */
@Root(name = "AudioOut", strict = false)
public class AudioOutput {

    @Element(name = "AudioOutVolume", required = false)
    public AudioOutVolume audioOutVolume;

    @Root(name = "AudioOutVolume", strict = false)
    public static class AudioOutVolume {
        @Element(required = false)
        public String type;

        @Element(required = false)
        public int volume;
    }
}
