/*
 * Callable that runs one template over the mapper's lines and returns the template's result, or
 * null when the template does not match.
 */
package com.hikvision.hikconnect.scancode.parse.core

import com.hikvision.hikconnect.scancode.parse.templates.AbstractTemplate
import java.util.concurrent.Callable

class TemplateParseCallable(private val mapper: TemplateParseMapper<*, *>, private val template: AbstractTemplate) : Callable<Any> {
    override fun call(): Any? {
        return template.parse(mapper.lines)
    }
}
