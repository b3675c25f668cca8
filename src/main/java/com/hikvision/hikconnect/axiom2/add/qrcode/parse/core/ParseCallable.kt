/*
 * Runs the template's parse on the mapper's lines, dropping nulls and treating a null list as
 * empty, and returns its result.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.AbstractTemplate
import java.util.concurrent.Callable

class ParseCallable(private val outer: ParseMapper, private val template: AbstractTemplate) :
    Callable<Any?> {
    override fun call(): Any? {
        return template.parse(outer.list?.filterNotNull() ?: emptyList())
    }
}
