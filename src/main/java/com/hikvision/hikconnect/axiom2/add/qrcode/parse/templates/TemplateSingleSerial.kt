/*
 * Accepts a code of one section exactly nine characters long and stores it as the serial number;
 * no other field is assigned.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION

/**
 * 模板：单段式，只包含SN
 *
 * 是SN，而不是/2，例如：Q50082414
 */
class TemplateSingleSerial : AbstractTemplate(){

    private val layoutSpec = "1段:SerialNo"
    private val sectionOrder = arrayOf(SECTION.SERIAL_NO)
    private val sampleCode = "213624181"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // Only the length is checked, not the content, so "213624181" and "Q50082414" both pass,
        // while a short value such as "/2" returns null.
        if(list.size == getSections().size && list[0].length == 9) {
            val result = QrCodeResult()
            result.serialNo = list[0]
            return result
        }

        return null
    }

}
