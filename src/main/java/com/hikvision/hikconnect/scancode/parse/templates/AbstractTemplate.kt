package com.hikvision.hikconnect.scancode.parse.templates

import android.text.TextUtils
import com.hikvision.hikconnect.scancode.parse.entity.SECTION
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

abstract class AbstractTemplate {

    abstract val sections: Array<SECTION>

    abstract fun parse(sourceSections: List<String>): QrCodeResult?

    protected fun trimAtSlashOrSpace(modelString: String): String {
        var retString = modelString
        if (!TextUtils.isEmpty(retString)) {
            // 去除/后的字符(含/)
            val mark = retString.indexOf("/")
            if (mark > 0) {
                retString = retString.substring(0, mark)
            }
            // 去除' '后的字符(含' ')
            val mark2 = retString.indexOf(" ")
            if (mark2 > 0) {
                retString = retString.substring(0, mark2)
            }
        }
        return retString
    }
}
