package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/**
 * True when there is no device to work on (the device is unknown here).
 */
fun DeviceInfoExt?.isInvalidDevice(): Boolean = this == null
