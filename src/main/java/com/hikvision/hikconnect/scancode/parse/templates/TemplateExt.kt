/*
 * Parses codes of five or more sections whose fifth section is not a detector type, which are the
 * inputs TemplateDetector turns away on that check; the model is trimmed and the fifth section
 * becomes extra data or a flag.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

/**
 * 扩展二维码模型
 * 模型:ServerName->SerialNo->VerifyCode->Mode->unknow
 */
class TemplateExt : AbstractTemplate() {
    private val description = "5段以上:ServerName->SerialNo->VerifyCode->Mode->unknow"

    override val sections = arrayOf(SECTION.DOMAIN, SECTION.SERIAL_NO, SECTION.VERIFY_CODE,
            SECTION.MODE, SECTION.UNKNOWN)

    override fun parse(sourceSections: List<String>): QrCodeResult? {
        if (sourceSections.size < sections.size || DetectorType.isDetectorType(sourceSections[sections.size - 1])) {
            return null
        }
        val q = QrCodeResult().apply {
            domain = sourceSections[0]
            serialNo = sourceSections[1]
            verifyCode = sourceSections[2]
            model = trimAtSlashOrSpace(sourceSections[3])
        }

        val fifthString = sourceSections[4]
        // A model containing the checked literal keeps the raw fifth section as extraInfo;
        // otherwise HAP is tested before TAP, so a fifth holding both sets only hapType and one
        // holding neither sets nothing.
        if (q.model?.contains("CS-W2S") == true) {
            q.extraInfo = fifthString
        } else {
            if (fifthString.contains("HAP")) {
                q.hapType = "HAP"
            } else if (fifthString.contains("TAP")) {
                q.tapType = "TAP"
            }
        }
        return q
    }
}
