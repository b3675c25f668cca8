/*
 * Passes a QrCodeResult to the listener only while QRCodeParser is not enabled and no result was
 * sent yet, then marks it sent, so one run delivers at most once.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult
import io.reactivex.functions.Consumer

class ParseResultConsumer(private val listener: OnParseResultListener?) : Consumer<Any> {
    override fun accept(t: Any) {
        val result = t as QrCodeResult
        if (!QRCodeParser.isEnabled()) {
            if (!QRCodeParser.isResultSent()) {
                listener?.onParseResult(result)
                QRCodeParser.markResultSent()
            }
        }
    }
}
