/*
 * Accepts exactly two sections, the first as the domain and the second as the serial number; any
 * other count returns null.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION

/**
 * 模板：双段式
 */
class TemplateDouble : AbstractTemplate(){

    private val layoutSpec = "2段:ServerName->SerialNo"
    private val sectionOrder = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO)
    private val sampleCode = "www.cloud-two.example 213624181"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // The size must match exactly, so a three-section list is rejected here even though its
        // first two parts would fit.
        if(list.size == getSections().size) {
            val result = QrCodeResult()
            result.domain = list[0]
            result.serialNo = list[1]
            return result
        }

        return null
    }
}
