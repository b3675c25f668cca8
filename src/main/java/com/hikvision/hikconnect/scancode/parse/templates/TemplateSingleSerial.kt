/*
 * Accepts a code that is one nine-character serial number and nothing else.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 单段式，只包含序列号
 */
class TemplateSingleSerial : AbstractTemplate() {

    private val description = "1段:SerialNo"

    override val sections = arrayOf(SECTION.SERIAL_NO)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        if (sourceSections.size != sections.size) {
            return null
        }
        // Only the length is checked: "123456789" passes and "12345678" returns null; the
        // characters are not validated.
        if (sourceSections[0].length != 9) {
            return null
        }
        return QrCodeResult().apply {
            serialNo = sourceSections[0]
        }
    }
}
