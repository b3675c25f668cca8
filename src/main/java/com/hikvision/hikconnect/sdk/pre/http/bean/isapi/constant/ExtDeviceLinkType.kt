package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant

/** How a hub's peripheral is connected to it; the names are the values the hub reports. */
enum class ExtDeviceLinkType {
    wired,
    wireless
}
