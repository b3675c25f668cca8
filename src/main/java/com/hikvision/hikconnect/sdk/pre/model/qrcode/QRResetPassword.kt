package com.hikvision.hikconnect.sdk.pre.model.qrcode

/**
 * A device's password-reset QR code as scanned: its format generation (1 or 2), the protocol
 * version it states and the scanned text itself.
 */
class QRResetPassword {
    var generation = 0
    var proVersion = 0
    var originValue: String? = null

    /**
     * Whether the app can reset with this code directly: first-generation codes always, second
     * generation ones from protocol version 2 on (version 1 still goes through the scan handling).
     */
    val isCorrectProVersion: Boolean
        get() = generation == 1 || proVersion >= 2
}
