/*
 * Lists the ways a device can be put on the network, each with an icon and a name string resource.
 * SOUND_WAVE and WIFI_OTHER_UNKNOWN use -1 for both, which is not a valid resource ID.
 */
package com.hikvision.hikconnect.sdk.devicemgt.add

import com.hikvision.hikconnect.sdk.R

enum class NetConfigType(
    /**
     * 配网icon
     */
    val iconRes: Int,
    /**
     * 配网名
     */
    val definationRes: Int
) {
    /**
     * Shares its icon and name with QRCODE_BITMAP, AP_MODE and YS_AP_MODE, so only the constant
     * tells these four apart.
     */
    SMART_CONFIG(R.drawable.wireless_connection_shape, R.string.add_wireless_connect),

    /**
     * 二维码进入
     */
    QRCODE_BITMAP(R.drawable.wireless_connection_shape, R.string.add_wireless_connect),

    LINE_CONNECT(R.drawable.wired_connection_shape, R.string.wired_connection),

    /**
     * AP配网
     */
    AP_MODE(R.drawable.wireless_connection_shape, R.string.add_wireless_connect),

    /**
     *ys设备AP配网
     */
    YS_AP_MODE(R.drawable.wireless_connection_shape, R.string.add_wireless_connect),

    /**
     * 声波配网
     */
    SOUND_WAVE(-1, -1),

    /**
     * 未知wifi设置
     */
    WIFI_OTHER_UNKNOWN(-1, -1);
}
