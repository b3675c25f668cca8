// Stand-in for ST_DISPLAY_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// a display command for one channel of a device.
package com.hc.CASClient;

public class ST_DISPLAY_INFO {
    public int iChannel;
    public String szCommand;
    public String szRes;
}
