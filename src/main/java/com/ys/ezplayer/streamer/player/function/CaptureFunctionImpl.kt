/*
 * Takes a still snapshot of the playing video plus a thumbnail made from it, wrapped in a
 * procedure bound to playExecutor. The call checks both paths and requires a media player that is
 * not in hardware mode. It then creates both .jpg files, captures into the main file, and decodes
 * that image to write the thumbnail. Any PlayerException along the way deletes both files before
 * it is rethrown; on success the main image path is returned.
 */
package com.ys.ezplayer.streamer.player.function

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.player.PlayerInternal
import com.ys.ezplayer.utils.Utils

internal class CaptureFunctionImpl(player: PlayerInternal) :
    PlayerFunction(player), CaptureFunction {
    override fun capturePicture(
        filePath: String?,
        thumbnailPath: String?
    ): Procedure<String, PlayerException> {
        return BaseProcedure.create(object: Call<String> {
            override fun call(): String {
                // Locking on this instance makes captures on the same object run one at a time
                // against the same player.
                synchronized(this@CaptureFunctionImpl) {
                    if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
                        throw PlayerException(400001)
                    }

                    val mediaPlayer = ezMediaPlayer ?: throw PlayerException(400002)

                    if (mediaPlayer.isHard) {
                        throw PlayerException(400037)
                    }

                    // The extension is always appended, so a path "/a/b" becomes "/a/b.jpg";
                    // callers pass paths without it.
                    val file = "$filePath.jpg"
                    val tFile = "$thumbnailPath.jpg"
                    try {
                        if (!Utils.createFile(file) || !Utils.createFile(tFile)) {
                            throw PlayerException(400007)
                        }

                        if (mediaPlayer.capture(file) != 0) {
                            throw PlayerException(400042)
                        }

                        // The thumbnail is decoded from the full capture just written, so it must
                        // come after a successful capture.
                        if (!Utils.decodeThumbnail(BitmapFactory.decodeFile(file), tFile)) {
                            throw PlayerException(400042)
                        }
                    } catch (e: PlayerException) {
                        // drop partially written files before reporting the failure
                        Utils.deleteFile(file)
                        Utils.deleteFile(tFile)
                        throw e
                    }
                    // Only the main image path is returned; the thumbnail path is the caller's
                    // argument plus ".jpg".
                    return file
                }
            }
        })
            .executor(playExecutor)
    }
}
