/*
 * Extends Streamer with playback queries and actions; capture and decoder switching return a
 * Procedure whose error type is NoException.
 */
package com.ys.ezplayer.streamer.player

import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.Streamer
import java.util.Calendar

interface Player: Streamer {

    val playStatus: Int

    fun getOSDTime(): Calendar?

    fun getStreamFlow(): Long

    val videoWidth: Int

    val videoHeight: Int

    val videoSizeString: String
        get() = "w:$videoWidth h:$videoHeight"

    fun capture(filePath: String): Procedure<Boolean, NoException>

    var screenCount: Int

    fun isHard(): Boolean

    fun switchToHard(hard: Boolean): Procedure<Unit, NoException>

    fun setPlaySurface(playSurface: Any?)
}
