/*
 * Forwards a parse result to the listener at most once per parse. It skips the result while
 * QRCodeParser is paused or after a result has already been delivered.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult
import io.reactivex.functions.Consumer

class ParseResultConsumer<T>(private val listener: OnParseResultListener?) : Consumer<T> {

    override fun accept(result: T) {
        if (QRCodeParser.isPaused) {
            return
        }
        if (QRCodeParser.isResultDelivered) {
            return
        }
        listener?.onParseSuccess(result as QrCodeResult)
        QRCodeParser.markResultDelivered()
    }

}
