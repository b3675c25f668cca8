/*
 * Contract for recording: start yields the video and thumbnail paths, and stop yields whether a
 * usable file was kept.
 */
package com.ys.ezplayer.streamer.player.function

import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.procedure.Procedure

internal interface RecordFunction {
    fun startRecord(
        filePath: String?,
        thumbnailPath: String?
    ): Procedure<Array<String>, PlayerException>

    fun stopRecord(): Procedure<Boolean, NoException?>
}
