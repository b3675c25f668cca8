/*
 * Receives a parsed QR code result, or notice that parsing failed.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

interface OnParseResultListener {

    fun onParseSuccess(result: QrCodeResult)

    fun onParseFailed()

}
