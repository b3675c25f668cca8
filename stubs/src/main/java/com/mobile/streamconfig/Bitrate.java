// Stand-in for Bitrate of the vendor's stream-parameter library (com.mobile.streamconfig, not served):
// one bitrate choice of a resolution, with its index (the value the device takes) and display name.
package com.mobile.streamconfig;

public class Bitrate {
    public int index;
    public String name;
}
