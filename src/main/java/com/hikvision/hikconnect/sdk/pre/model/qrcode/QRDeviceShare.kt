package com.hikvision.hikconnect.sdk.pre.model.qrcode

/** The content of a device-share QR code: u, the temporary id of the user who shows it. */
class QRDeviceShare {
    var u: String? = null
}
