/*
 * RxJava predicate that passes a template only if it parses the given lines to a non-null result.
 * The parse runs again on every test call.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.scancode.parse.templates.AbstractTemplate
import io.reactivex.functions.Predicate

class TemplateParsePredicate<T>(private val lines: List<String>) : Predicate<T> {

    override fun test(template: T): Boolean {
        val parsedResult = (template as AbstractTemplate).parse(lines)
        return parsedResult != null
    }

}
