/*
 * Reads detector codes of at least five sections (domain, serial number, verify code, mode, type).
 * It builds a result only when DetectorType.getDetectorType maps the fifth section to a value
 * other than OTHER.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType

/**
 * 探测器模板
 */
class TemplateDetector : AbstractTemplate(){

    private val layoutSpec = "5段:ServerName->SerialNo->VerifyCode->Mode-TYPE"
    /**
     * Its size of 5 sets both the minimum list length and the index of the type section.
     */
    private val sectionOrder = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE, SECTION.MODE, SECTION.TYPE)
    private val sampleCode = "www.cloud-one.example 303333333 ABCDEF CS-T2-A T002"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // A short list returns null before the fifth element is read; sections after the fifth are
        // ignored.
        if(list.size < getSections().size){
            return null
        }

        // Index getSections().size - 1 is 4, the type section; TemplateExt applies the opposite
        // test to the same index, so a list of five or more sections fits at most one of the two.
        if((DetectorType.getDetectorType(list[getSections().size - 1]) != DetectorType.OTHER)) {
            val result = QrCodeResult()
            result.domain = list[0]
            result.serialNo = list[1]
            result.verifyCode = list[2]
            result.mode = list[3]
            result.type = list[4]
            return result
        }

        return null
    }

}
