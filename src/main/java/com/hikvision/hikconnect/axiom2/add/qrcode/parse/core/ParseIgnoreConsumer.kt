/*
 * Accepts any item and discards it; one shared instance serves all uses.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

import io.reactivex.functions.Consumer

object ParseIgnoreConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
