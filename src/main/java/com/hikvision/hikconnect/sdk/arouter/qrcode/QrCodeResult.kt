package com.hikvision.hikconnect.sdk.arouter.qrcode

/**
 * What a scanned device QR code says: the domain it names, the device serial number, its verify
 * code and model, and for a detector its type. Fields the code does not carry stay null.
 */
class QrCodeResult {
    var domain: String? = null
    var serialNo: String? = null
    var verifyCode: String? = null
    var model: String? = null
    var detectorType: String? = null
    /** The fifth section of a CS-W2S code, kept as it stands. */
    var extraInfo: String? = null
    /** "HAP" when the code marks a device set up through its HAP hotspot. */
    var hapType: String? = null
    /** "TAP" when the code marks a device set up through TAP. */
    var tapType: String? = null
}
