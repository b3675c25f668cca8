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
}
