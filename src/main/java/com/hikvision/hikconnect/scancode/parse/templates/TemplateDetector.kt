/*
 * Matches codes of five or more sections whose fifth section is a detector type, filling domain,
 * serial number, verify code, model and detector type from fixed positions.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 模型5:ServerName->SerialNo->VerifyCode->Mode->Type
 */
class TemplateDetector : AbstractTemplate() {

    private val description = "5段:ServerName->SerialNo->VerifyCode->Mode->TYPE"

    override val sections = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE, SECTION
            .MODE, SECTION.TYPE)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        // Needs at least five sections and DetectorType.isDetectorType to accept the fifth;
        // sections after the fifth are ignored, and unlike TemplateNormal the model is not
        // trimmed.
        if (sourceSections.size < sections.size ||
                !DetectorType.isDetectorType(sourceSections[sections.size - 1])) {
            return null
        }
        return QrCodeResult().apply {
            domain = sourceSections[0]
            serialNo = sourceSections[1]
            verifyCode = sourceSections[2]
            model = sourceSections[3]
            detectorType = sourceSections[4]
        }
    }
}
