/*
 * RxJava function that maps each template to a deferred Observable, which parses the shared lines
 * through TemplateParseCallable only when subscribed.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.scancode.parse.templates.AbstractTemplate
import io.reactivex.Observable
import io.reactivex.functions.Function

class TemplateParseMapper<T, R>(val lines: List<String>) : Function<T, Any> {

    override fun apply(template: T): Any {
        return Observable.fromCallable(TemplateParseCallable(this, template as AbstractTemplate))
    }

}
