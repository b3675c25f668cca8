package com.hikvision.ys.pub.ap

/**
 * How a device's hotspot is named and keyed: its name is ssidPrefix followed by the device serial,
 * its password passwordPrefix followed by the device verification code.
 */
class WifiPrefixInfo(val ssidPrefix: String, val passwordPrefix: String)
