// Stand-in for the NET_DVR_USER_V30 structure of the vendor device SDK (com.hikvision.netsdk, not served):
// a device's user table (command 1006), 32 slots.
package com.hikvision.netsdk;

public class NET_DVR_USER_V30 extends NET_DVR_CONFIG {
    public NET_DVR_USER_INFO_V30[] struUser = new NET_DVR_USER_INFO_V30[32];

    public NET_DVR_USER_V30() {
        for (int i = 0; i < struUser.length; i++) {
            struUser[i] = new NET_DVR_USER_INFO_V30();
        }
    }
}
