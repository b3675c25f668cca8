/*
 * Matches codes of exactly two sections, read as domain then serial number.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 两段式二维码模型
 * 模型:ServerName->SerialNo
 */
class TemplateDouble : AbstractTemplate() {

    private val description = "2段:ServerName->SerialNo"

    override val sections = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        // Exact count, so three sections return null; contents, even empty ones, are not checked.
        if (sourceSections.size != sections.size) {
            return null
        }
        // Fields other than domain and serialNo keep their defaults.
        return QrCodeResult().apply {
            domain = sourceSections[0]
            serialNo = sourceSections[1]
        }
    }
}
