// Stand-in for FrameRate of the vendor's stream-parameter library (com.mobile.streamconfig, not served):
// one frame-rate choice of a resolution, with its index (the value the device takes) and display name.
package com.mobile.streamconfig;

public class FrameRate {
    public int index;
    public String name;
}
