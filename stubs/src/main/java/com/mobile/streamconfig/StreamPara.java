// Stand-in for StreamPara of the vendor's stream-parameter library (com.mobile.streamconfig, not
// served): the stream parameters a channel runs with, the resolution, frame rate and bitrate index of
// its main (0) and sub (1) stream.
package com.mobile.streamconfig;

public class StreamPara {
    public final int[] resolutionIndex = new int[2];
    public final int[] frameRateIndex = new int[2];
    public final int[] bitrateIndex = new int[2];

    public StreamPara copy() {
        StreamPara p = new StreamPara();
        System.arraycopy(resolutionIndex, 0, p.resolutionIndex, 0, 2);
        System.arraycopy(frameRateIndex, 0, p.frameRateIndex, 0, 2);
        System.arraycopy(bitrateIndex, 0, p.bitrateIndex, 0, 2);
        return p;
    }
}
