/*
 * A Callable that stops the SADP search and returns that call's result.
 */
package com.hikvision.hikconnect.add.unbind.activity

import com.sadp.Sadp
import java.util.concurrent.Callable

internal class StopSearchDeviceObservable : Callable<Any> {
    @Throws(Exception::class)
    override fun call(): Any? {
        return Sadp.getInstance().SADP_Stop()
    }
}
