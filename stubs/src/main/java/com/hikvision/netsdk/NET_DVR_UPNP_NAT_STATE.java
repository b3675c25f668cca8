// Stand-in for the NET_DVR_UPNP_NAT_STATE structure of the vendor device SDK (com.hikvision.netsdk, not served):
// the device's UPnP mappings; entry 0 is the HTTP port.
package com.hikvision.netsdk;

public class NET_DVR_UPNP_NAT_STATE extends NET_DVR_CONFIG {
    public NET_DVR_UPNP_PORT_STATE[] strUpnpPort = new NET_DVR_UPNP_PORT_STATE[12];

    public NET_DVR_UPNP_NAT_STATE() {
        for (int i = 0; i < strUpnpPort.length; i++) {
            strUpnpPort[i] = new NET_DVR_UPNP_PORT_STATE();
        }
    }
}
