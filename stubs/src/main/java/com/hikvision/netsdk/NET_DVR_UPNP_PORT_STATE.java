// Stand-in for the NET_DVR_UPNP_PORT_STATE structure of the vendor device SDK (com.hikvision.netsdk, not served):
// one UPnP port mapping (status 3 = mapped; external port).
package com.hikvision.netsdk;

public class NET_DVR_UPNP_PORT_STATE extends NET_DVR_CONFIG {
    public int dwStatus;
    public short wExternalPort;
}
