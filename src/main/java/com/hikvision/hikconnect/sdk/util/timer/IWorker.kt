/*
 * Callbacks that TimeMeter drives on each worker over a countdown.
 */
package com.hikvision.hikconnect.sdk.util.timer

interface IWorker<T> {
    fun onStart()
    fun onStop()
    fun onTick(second:Int)
    fun onTimeout()
}
