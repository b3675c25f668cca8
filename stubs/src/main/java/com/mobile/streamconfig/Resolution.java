// Stand-in for Resolution of the vendor's stream-parameter library (com.mobile.streamconfig, not
// served): one resolution a stream supports (index the device takes, display name) with the frame rates
// and bitrates it allows.
package com.mobile.streamconfig;

public class Resolution {
    public int index;
    public String name;
    public FrameRate[] frameRates;
    public Bitrate[] bitrates;
}
