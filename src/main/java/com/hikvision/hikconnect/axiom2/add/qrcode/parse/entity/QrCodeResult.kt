package com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity

/**
 * What a peripheral's QR code says, as a template splits it: the domain, serial number, verify
 * code, model (mode) and detector type, plus an extra part or feature tag some models carry.
 */
class QrCodeResult {
    var domain: String? = null
    var serialNo: String? = null
    var verifyCode: String? = null
    var mode: String = ""
    var type: String? = null
    var extra: String? = null
    var featureTag: String? = null
}
