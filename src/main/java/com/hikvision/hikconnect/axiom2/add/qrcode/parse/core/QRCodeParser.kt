/*
 * Turns scanned QR text into a QrCodeResult: the text is split into lines and the non-null
 * templates are tried in list order, and the first whose parse yields a value wins. Parsing runs
 * on the io scheduler, and the result reaches the listener on the main thread through
 * ParseResultConsumer, which reads the shared enabled and resultSent flags. Errors are swallowed,
 * so text that no template reads gives no callback.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import android.annotation.SuppressLint
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.AbstractTemplate
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateDetector
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateDouble
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateExt
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateNormal
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateSingleSerial
import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.TemplateTrible

@SuppressLint("StaticFieldLeak")
object QRCodeParser : ParserLifeRecycle {
    /**
     * 是否需要解析
     */
    private var enabled = false
    /**
     * 是否已经发送结果
     */
    var resultSent = false
    /**
     * 待查询的模版集合
     * 匹配顺序取决于模版在集合中的顺序
     */
    val templates = mutableListOf<AbstractTemplate?>(
        TemplateSingleSerial(),
        TemplateDouble(),
        TemplateTrible(),
        TemplateNormal(),
        TemplateExt(),
        TemplateDetector()
    )

    fun isEnabled() = enabled

    fun isResultSent() = resultSent

    fun markResultSent() {
        resultSent = true
    }

    /**
     * 工具方法：将任意换行字符切分开字符串
     */
    fun splitLines(lines: String): MutableList<String?>? {
        val list = mutableListOf<String?>()
        // 按行切分，所支持的换行如下
        val lineSeparators = arrayListOf("\r\n", "\n\r", "\r", "\n")
        // Only the first separator found is used, and "\r\n" is tried before "\r" and "\n" so it
        // is not cut into empty pieces; for example, "A\r\nB" gives [A, B].
        for (reg in lineSeparators) {
            // A separator at index 0 does not count, so "\nA" stays one line, as does text with no
            // separator at all.
            if (lines.indexOf(reg) > 0) {
                list.addAll(lines.split(reg))
                break
            }
        }
        if (list.size == 0) {
            list.add(lines)
        }
        return list
    }

    /**
     * Splits the scanned text into lines and tries the templates in order; the first template
     * that reads the lines gives the result, which goes to the listener on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun parse(text: String, listener: OnParseResultListener?) {
        // Cleared on every run so this run's result can be delivered even after an earlier one was
        // sent.
        resultSent = false
        val lines = splitLines(text)
        // Each matching template parses twice, once in ParseFilter and again in ParseCallable;
        // concatMap keeps list order and take(1) keeps only the first result.
        Observable.fromIterable(templates.filterNotNull())
            .filter(ParseFilter(lines))
            .map(ParseMapper(lines))
            .concatMap { it as Observable<Any> }
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ParseResultConsumer(listener), Consumer<Throwable> { })
    }

    /**
     * 关闭解析
     */
    fun disable() {
        enabled = false
    }

    /**
     * 打开解析
     */
    fun enable() {
        enabled = true
    }
}
