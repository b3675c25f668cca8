/*
 * Zips two results into their logical AND. Because && short-circuits, a false first value returns
 * false without casting the second.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import io.reactivex.functions.BiFunction

/**
 * Combiner for BatchPrepareAndLogin.
 */
object BatchPrepareAndLoginCombiner : BiFunction<Any, Any, Boolean> {
    override fun apply(t1: Any, t2: Any): Boolean {
        return t1 as Boolean && t2 as Boolean
    }
}
