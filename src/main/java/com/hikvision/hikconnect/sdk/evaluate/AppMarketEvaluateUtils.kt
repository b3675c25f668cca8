/*
 * Three static entry points for the rating flow; each has an empty body, so calls have no effect.
 */
package com.hikvision.hikconnect.sdk.evaluate

import kotlin.jvm.JvmStatic

internal object AppMarketEvaluateUtils {
    @JvmStatic
    fun prepareEvaluate() {
    }

    @JvmStatic
    fun startEvaluate() {

    }

    @JvmStatic
    fun finishEvaluate() {
    }
}
