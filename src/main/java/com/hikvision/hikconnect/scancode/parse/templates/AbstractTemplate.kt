/*
 * Base for QR code templates: subclasses name their expected sections and map split code text into
 * a QrCodeResult.
 */
package com.hikvision.hikconnect.scancode.parse.templates

import android.text.TextUtils
import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

abstract class AbstractTemplate {

    abstract val sections: Array<SECTION>

    /**
     * Null means the sections do not fit this template.
     */
    abstract fun parse(sourceSections: List<String>): QrCodeResult?

    protected fun trimAtSlashOrSpace(modelString: String): String {
        // Cuts at the first slash, then at the first space: "AB 12/X" becomes "AB 12" and then
        // "AB"; a separator at index 0 is kept, and an empty string is returned unchanged.
        var retString = modelString
        if (!TextUtils.isEmpty(retString)) {
            // 去除/后的字符(含/)
            val slashIndex = retString.indexOf("/")
            if (slashIndex > 0) {
                retString = retString.substring(0, slashIndex)
            }
            // 去除' '后的字符(含' ')
            val spaceIndex = retString.indexOf(" ")
            if (spaceIndex > 0) {
                retString = retString.substring(0, spaceIndex)
            }
        }
        return retString
    }
}
