/*
 * Consumer that ignores every result, shared as one instance typed for Any.
 */
package com.hikvision.hikconnect.scancode.parse.core

import io.reactivex.functions.Consumer

class NoopResultConsumer<T> private constructor() : Consumer<T> {

    companion object {
        val instance = NoopResultConsumer<Any>()
    }

    override fun accept(result: T) {
        // do nothing
    }

}
