/*
 * Base for the QR-code templates: each subclass names its section layout through getSections and
 * maps a list of sections to a QrCodeResult, returning null when the list does not fit its layout.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates

import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.entity.SECTION

abstract class AbstractTemplate {

    abstract fun getSections(): Array<SECTION>

    abstract fun parse(list: List<String>): QrCodeResult?

    /**
     * 去掉第一个/或空格及其之后的内容
     */
    protected fun stripSuffixes(rawStr: String): String {
        var temp = rawStr
        if (!TextUtils.isEmpty(rawStr)) {
            var stripIdx = rawStr.indexOf("/")
            // The cut applies only at an index above 0, so a leading slash or space keeps the
            // whole string; for example "DS-X/2" gives "DS-X" and "DS-X 2" also gives "DS-X".
            if (stripIdx > 0) {
                temp = temp.substring(0, stripIdx)
            }
            stripIdx = temp.indexOf(" ")
            if (stripIdx > 0) {
                return  temp.substring(0, stripIdx)
            }
        }
        return temp
    }
}
