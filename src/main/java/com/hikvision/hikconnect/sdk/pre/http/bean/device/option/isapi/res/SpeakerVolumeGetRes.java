/*
 * Simple XML reads an AudioOut body into nested levels: the output id, a volume list and one entry
 * with type and level; undeclared elements are skipped as strict is false.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A device's audio output (speaker) settings (ISAPI AudioOut): its id and its volume.
 */
@Root(name = "AudioOut", strict = false)
public class SpeakerVolumeGetRes {

    @Element(required = false)
    public int id;

    @Element(name = "AudioOutVolumelist", required = false)
    public AudioOutVolumelist audioOutVolumelist;

    @Root(name = "AudioOutVolumelist", strict = false)
    public static class AudioOutVolumelist {
        /**
         * Bound only to the element name AudioOutVlome as spelled; any other spelling leaves this
         * null.
         */
        @Element(name = "AudioOutVlome", required = false)
        public AudioOutVlome audioOutVolume;

        @Root(name = "AudioOutVlome", strict = false)
        public static class AudioOutVlome {
            @Element(required = false)
            public String type;

            @Element(required = false)
            public int volume;
        }
    }
}
