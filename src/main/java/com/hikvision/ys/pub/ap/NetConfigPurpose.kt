package com.hikvision.ys.pub.ap

/** Why the network setup runs: while adding a device, or to set up an added device again. */
enum class NetConfigPurpose {
    DEVICE_ADD,
    RECONFIG_NETWORK
}
