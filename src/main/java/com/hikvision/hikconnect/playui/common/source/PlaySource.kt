/*
 * Gives every play source a unique, increasing id, starting at 1, from an atomic counter.
 */
package com.hikvision.hikconnect.playui.common.source

import java.util.concurrent.atomic.AtomicLong

open class PlaySource() {
    val sourceId: Long = idCounter.getAndIncrement()

    companion object {
        private val idCounter: AtomicLong = AtomicLong(1)
    }
}
