/*
 * Keeps a template only if its parse of the non-null lines returns non-null; a null list counts as
 * empty.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import com.hikvision.hikconnect.axiom2.add.qrcode.parse.templates.AbstractTemplate
import io.reactivex.functions.Predicate

class ParseFilter(private val list: MutableList<String?>?) : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return (t as AbstractTemplate).parse(list?.filterNotNull() ?: emptyList()) != null
    }
}
