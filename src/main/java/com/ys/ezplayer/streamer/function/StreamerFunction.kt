/*
 * Base for behaviour attached to a StreamerInternal: construction registers the instance with it,
 * and subclasses override the empty lifecycle hooks.
 */
package com.ys.ezplayer.streamer.function

import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.streamer.StreamerInternal
import com.ys.ezplayer.streamer.source.Source
import java.util.concurrent.ExecutorService

open class StreamerFunction(private val streamer: StreamerInternal) {

    protected val source: Source
        get() = streamer.source

    /**
     * Construction fails with NullPointerException if GlobalHolder.playExecutor is still null.
     */
    protected val playExecutor: ExecutorService = GlobalHolder.playExecutor ?: throw NullPointerException()

    init {
        streamer.addFunction(this)
    }

    internal open fun onPrepare() {}

    internal open fun onStart() {}

    internal open fun onStop() {}

}
