/*
 * Declares the streamer contract: asynchronous start and stop procedures, the current play type, a
 * message handler and an abort flag.
 */
package com.ys.ezplayer.streamer

import android.os.Handler
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.procedure.Procedure

interface Streamer {
    fun start(): Procedure<Unit, PlayerException>

    fun stop(): Procedure<Unit, NoException>

    val playType: Int

    var handler: Handler?

    fun isPlayByNetSDK(): Boolean

    fun setAbort()
}
