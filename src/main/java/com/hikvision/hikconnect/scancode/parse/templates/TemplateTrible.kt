/*
 * Matches codes of exactly three sections, read as domain, serial number and verify code.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 三段式二维码模型
 * 模型:ServerName->SerialNo->VerifyCode
 */
class TemplateTrible : AbstractTemplate() {

    private val description = "3段:ServerName->SerialNo->VerifyCode"

    override val sections = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        // Exact count, so a two- or four-section list returns null; no trimming or content check
        // is done.
        if (sourceSections.size != sections.size) {
            return null
        }
        return QrCodeResult().apply {
            domain = sourceSections[0]
            serialNo = sourceSections[1]
            verifyCode = sourceSections[2]
        }
    }
}
