// Stand-in for DeviceFindCallBack of the vendor's SADP LAN-discovery library (com.sadp, not served):
// told of each device the search finds.
package com.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO info);
}
