/*
 * Accepts exactly three sections as domain, serial number and verify code. The verify code is
 * copied as given, with no suffix stripping.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION

/**
 * 模板：三段式
 */
class TemplateTrible : AbstractTemplate(){

    private val layoutSpec = "3段:ServerName->SerialNo->VerifyCode"
    private val sectionOrder = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE)
    private val sampleCode = "www.cloud-two.example 213624181 UUMMSS"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // A four-section list fails this exact-size test even though its first three parts match,
        // so this template never returns a result that drops a mode.
        if(list.size == getSections().size) {
            val result = QrCodeResult()
            result.domain = list[0]
            result.serialNo = list[1]
            result.verifyCode = list[2]
            return result
        }

        return null
    }
}
