/*
 * Builds the log text that marks the start of a setDisplay on one channel.
 */
package com.ys.ezplayer.streamer.player

internal class SetDisplayStart(private val display: DisplayCall?) : Function0<String> {
    override fun invoke(): String {
        return "${display!!.player.getDeviceID()}/${display.player.getChannelNo()} setDisplay"
    }
}
