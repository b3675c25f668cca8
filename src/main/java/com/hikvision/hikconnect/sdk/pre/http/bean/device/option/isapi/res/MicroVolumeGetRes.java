package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A device's audio input (microphone) settings (ISAPI AudioIn): its id and its volume. Also sent
 * back as the body that sets the volume.
 */
@Root(name = "AudioIn", strict = false)
public class MicroVolumeGetRes {

    @Element(required = false)
    public int id;

    @Element(name = "AudioInVolumelist", required = false)
    public AudioInVolumelist audioInVolumelist;

    @Root(name = "AudioInVolumelist", strict = false)
    public static class AudioInVolumelist {
        @Element(name = "AudioInVlome", required = false)
        public AudioInVlome audioInVolume;

        @Root(name = "AudioInVlome", strict = false)
        public static class AudioInVlome {
            @Element(required = false)
            public String type;

            @Element(required = false)
            public int volume;
        }
    }
}
