/*
 * Matches codes of exactly four sections: domain, serial number, verify code and model.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 标准4段式二维码模型
 * 模型:ServerName->SerialNo->VerifyCode->Mode
 */
class TemplateNormal : AbstractTemplate() {

    private val description = "4段:ServerName->SerialNo->VerifyCode->Mode"

    override val sections = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE, SECTION.MODE)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        // Exact count, so a five-section list returns null here and only the five-section
        // templates accept it.
        if (sourceSections.size != sections.size) {
            return null
        }
        return QrCodeResult().apply {
            domain = sourceSections[0]
            serialNo = sourceSections[1]
            verifyCode = sourceSections[2]
            // The model is trimmed, so "AB12/C D" is stored as "AB12".
            model = trimAtSlashOrSpace(sourceSections[3])
        }
    }
}
