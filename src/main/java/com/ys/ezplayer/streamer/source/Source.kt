package com.ys.ezplayer.streamer.source

/**
 * Where a streamer takes its stream from.
 */
interface Source {
    fun isValid(): Boolean
}
