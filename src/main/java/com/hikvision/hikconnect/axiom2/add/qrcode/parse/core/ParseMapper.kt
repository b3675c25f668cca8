/*
 * Wraps each template in a lazy Observable that parses this mapper's lines through ParseCallable
 * once subscribed; the cast fails on items that are not templates.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.AbstractTemplate
import io.reactivex.Observable
import io.reactivex.functions.Function

class ParseMapper(val list: MutableList<String?>?) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return Observable.fromCallable(ParseCallable(this, t as AbstractTemplate))
    }
}
