/*
 * Accepts exactly four sections as domain, serial number, verify code and mode, and cuts any slash
 * suffix or space-separated tail from the mode.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION

/**
 * 模板：通用四段式
 * 1、域名-serialNo-验证码-mode
 * 2、存在最后一段是/2 或者 2之后又加了一个空格后再加其他的额外的参数的情况。这种情况处理掉他们
 */
class TemplateNormal : AbstractTemplate(){

    private val layoutSpec = "4段:ServerName->SerialNo->VerifyCode->Mode"
    private val sectionOrder = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE, SECTION.MODE)
    private val sampleCode = "www.cloud-two.example 213624181 UUMMSS DS-KB3221-WIP"
    private val altSampleCode = "www.cloud-two.example Q02423586 HNOUQU DS-PKF1-WB"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // The count must be exactly four; lists of five or more sections are left for TemplateExt
        // or TemplateDetector, which require at least five.
        if(list.size == getSections().size) {
            val result = QrCodeResult()
            result.domain = list[0]
            result.serialNo = list[1]
            result.verifyCode = list[2]
            // For example "DS-PKF1-WB/2" becomes "DS-PKF1-WB"; a mode that starts with a slash is
            // kept whole, because stripSuffixes cuts only at an index above 0.
            result.mode = stripSuffixes(list[3])
            return result
        }

        return null
    }
}
