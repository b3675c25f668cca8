/*
 * Callback receiving the QrCodeResult of a parse; usable as a lambda.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.entity.QrCodeResult

fun interface OnParseResultListener {
    fun onParseResult(result: QrCodeResult)
}
