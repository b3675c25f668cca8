/*
 * Contract for taking a snapshot: a deferred procedure that yields a path or fails with
 * PlayerException.
 */
package com.ys.ezplayer.streamer.player.function

import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.procedure.Procedure

internal interface CaptureFunction {
    fun capturePicture(filePath: String?, thumbnailPath: String?): Procedure<String, PlayerException>
}
