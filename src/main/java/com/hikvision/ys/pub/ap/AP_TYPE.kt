package com.hikvision.ys.pub.ap

/**
 * How the app talks to a device over its access point: the private protocol (SADP + SDK), the
 * private protocol through ISAPI over HTTP, or SDK transparent transmission.
 */
enum class AP_TYPE {
    HIK_PRIVATE,
    HIK_PRIVATE_ISAPI,
    NET_SDK_TRANS
}
