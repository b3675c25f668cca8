// Stand-in for AudioCodecParam of the vendor's audio engine library (com.mediaplayer.audio), which
// no registry serves: the format audio is recorded or played in.
package com.mediaplayer.audio;

public class AudioCodecParam {
    /** codec of the data (vendor numbering, 1..6) */
    public int nCodecType;
    /** samples per second, e.g. 8000 */
    public int nSampleRate;
    /** bits per second */
    public int nBitRate;
    /** bytes per sample, e.g. 2 */
    public int nBitWidth;
    /** 1 mono, 2 stereo */
    public int nChannel;
}
