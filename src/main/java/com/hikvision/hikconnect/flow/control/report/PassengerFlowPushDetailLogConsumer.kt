/*
 * Consumer that ignores its value and writes an empty debug log entry.
 */
package com.hikvision.hikconnect.flow.control.report

import android.util.Log
import io.reactivex.functions.Consumer

object PassengerFlowPushDetailLogConsumer: Consumer<Any> {
    override fun accept(t: Any?) {
        Log.d("","")
    }
}
