package com.ys.ezplayer.streamer

import com.ys.ezplayer.streamer.function.StreamerFunction
import com.ys.ezplayer.streamer.source.Source

/**
 * The side of a streamer its functions see: the source it streams from, and the registration of
 * the functions run around its start and stop.
 */
interface StreamerInternal : Streamer {
    val source: Source

    fun addFunction(function: StreamerFunction)
}
