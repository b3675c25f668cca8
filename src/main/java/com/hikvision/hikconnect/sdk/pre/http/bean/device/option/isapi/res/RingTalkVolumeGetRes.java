package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A door station's audio output settings (ISAPI AudioOut): the ring (dial tone) volume and the
 * talk volume. Also sent back as the body that sets them.
 */
@Root(name = "AudioOut", strict = false)
public class RingTalkVolumeGetRes {

    @Element(required = false)
    public int id;

    @Element(name = "AudioOutVolumelist", required = false)
    public AudioOutVolumelist audioOutVolumelist;

    @Root(name = "AudioOutVolumelist", strict = false)
    public static class AudioOutVolumelist {
        @Element(name = "AudioOutVlome", required = false)
        public AudioOutVlome audioOutVolume;

        @Root(name = "AudioOutVlome", strict = false)
        public static class AudioOutVlome {
            @Element(required = false)
            public String type;

            /** The ring (dial tone) volume. */
            @Element(required = false)
            public int volume;

            @Element(required = false)
            public int talkVolume;
        }
    }
}
