/*
 * Stand-in for AudioParam of the vendor's audio-processing library (com.hikconnect.lib.audioprocess),
 * which no registry serves: the encoding parameters a custom voice clip is converted with.
 */
package com.hikconnect.lib.audioprocess;

public class AudioParam {
    /** Codec number (1 G711A, 2 G711U, 3 G722, 4 G726, 9 OPUS, 0 raw PCM as the callers use them). */
    public int codecType;
    /** Samples per second, e.g. 8000. */
    public int sampleRate;
    /** Bits per second, e.g. 128000. */
    public int bitrate;
    public int channelNum;
    public int bitsPerSample;
}
