/*
 * Handles codes of five or more sections whose fifth section is not a recognised detector type.
 * The first four sections fill domain, serial number, verify code and mode, and the fifth is
 * either stored or searched for a HAP tag, depending on the mode.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType

/**
 * 模板：扩展版四段式
 * 1、第四段可能带有/等后缀，需要去掉
 * 2、CS-W2S的第五段和其它设备不同
 */
class TemplateExt : AbstractTemplate(){

    private val layoutSpec = "5段以上:ServerName->SerialNo->VerifyCode->Mode->unknow"
    private val sectionOrder = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE, SECTION.MODE, SECTION.UNKNOWN)
    private val sampleCode = "www.cloud-two.example 213624181 UUMMSS DS-KB3221-WIP 8x wifi"

    override fun getSections(): Array<SECTION> {
        return sectionOrder
    }

    override fun parse(list: List<String>): QrCodeResult? {
        // The negated check holds only when getDetectorType returns OTHER for list[4], so codes
        // whose fifth section is a detector type go to TemplateDetector instead; sections after
        // the fifth are ignored.
        if(list.size >= getSections().size && !(DetectorType.getDetectorType(list[getSections().size - 1]) != DetectorType.OTHER)){
            val result = QrCodeResult()
            result.domain = list[0]
            result.serialNo = list[1]
            result.verifyCode = list[2]
            // For example "DS-KB3221-WIP/2" becomes "DS-KB3221-WIP".
            result.mode = stripSuffixes(list[3])

            val section4 = list[4]
            // For a CS-W2S mode the fifth section is kept whole as extra. For any other mode, only
            // a HAP substring matters: "8x wifi" assigns nothing, while any value containing HAP
            // sets featureTag.
            if(result.mode.contains("CS-W2S")) {
                result.extra = section4
            }
            else {
                if(section4.contains("HAP")){
                    result.featureTag = "HAP"
                }
            }

            return result
        }

        return null
    }
}
