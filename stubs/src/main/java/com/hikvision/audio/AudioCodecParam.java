// Stand-in for AudioCodecParam of the vendor's audio library (com.hikvision.audio), which no registry
// serves: the format of the audio a clip is recorded or played in.
package com.hikvision.audio;

public class AudioCodecParam {
    /** codec of the data; 0 is raw PCM */
    public int nCodecType;
    /** samples per second, e.g. 8000 */
    public int nSampleRate;
    /** bits per sample, e.g. 16 */
    public int nBitWidth;
    /** 1 mono, 2 stereo */
    public int nChannel;
    /** bits per second */
    public int nBitRate;
}
