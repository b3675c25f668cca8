/*
 * Singleton that splits scanned text into lines and tries six templates in a fixed order; the
 * first non-null result wins. Two shared flags gate delivery: pause and resume toggle isPaused,
 * and each parse resets isResultDelivered, which ParseResultConsumer sets once a result reaches
 * the listener.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult
import com.hikvision.hikconnect.scancode.parse.templates.AbstractTemplate
import com.hikvision.hikconnect.scancode.parse.templates.TemplateDetector
import com.hikvision.hikconnect.scancode.parse.templates.TemplateDouble
import com.hikvision.hikconnect.scancode.parse.templates.TemplateExt
import com.hikvision.hikconnect.scancode.parse.templates.TemplateNormal
import com.hikvision.hikconnect.scancode.parse.templates.TemplateSingleSerial
import com.hikvision.hikconnect.scancode.parse.templates.TemplateTrible

object QRCodeParser : ParserLifeRecycle {

    val templates = mutableListOf<AbstractTemplate>()

    /**
     * Order matters, because lines accepted by several templates are read by the earliest template
     * added here.
     */
    init {
        templates.add(TemplateSingleSerial())
        templates.add(TemplateDouble())
        templates.add(TemplateTrible())
        templates.add(TemplateNormal())
        templates.add(TemplateExt())
        templates.add(TemplateDetector())
    }

    /** 暂停执行 */
    var isPaused = false

    /** 结果已经被投递 */
    var isResultDelivered = false

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun markResultDelivered() {
        isResultDelivered = true
    }

    /**
     * Reads a scanned device code with the first template that accepts it; the result goes to the
     * listener unless parsing is paused or a result was already delivered.
     */
    fun parse(source: String, listener: OnParseResultListener) {
        // Reset first so that a new scan can deliver again. Failure is reported even while parsing
        // is paused.
        isResultDelivered = false
        val lines = splitLines(source)
        val result = templates.firstNotNullOfOrNull { it.parse(lines) }
        if (result == null) {
            listener.onParseFailed()
        } else {
            ParseResultConsumer<QrCodeResult>(listener).accept(result)
        }
    }

    /**
     * 解析二维码内容
     */
    fun splitLines(source: String): List<String> {
        val lines = mutableListOf<String>()
        val separate = arrayListOf<String>("\r\n", "\n\r", "\r", "\n")
        var message = source.trimStart().trimEnd()

        for (sep in separate) {
            // Example: "A\r\nB" splits into [A, B], but "A\nB\rC" splits only on \r, giving
            // ["A\nB", "C"]. The index must be above 0, since trimming has already removed any
            // separator at position 0.
            if (message.indexOf(sep) > 0) {
                return message.split(sep).toMutableList()
            }
        }
        lines.add(message)
        return lines
    }

}
