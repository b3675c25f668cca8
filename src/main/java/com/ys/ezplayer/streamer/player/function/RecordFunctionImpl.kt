/*
 * Records the playing stream to an mp4 with a cover thumbnail, each operation wrapped in a
 * procedure bound to playExecutor. startRecord checks the paths, creates the .mp4 and .jpg files,
 * captures the thumbnail, then starts raw recording into a .tmp file beside the mp4 and remembers
 * both paths. stopRecord later stops the recorder and converts the .tmp into the mp4, keeping the
 * files only if the result is non-empty. Both operations lock on this instance, because the stored
 * paths are state shared between start and stop.
 */
package com.ys.ezplayer.streamer.player.function

import android.text.TextUtils
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.player.PlayerInternal
import com.ys.ezplayer.utils.TransformUtils
import com.ys.ezplayer.utils.Utils

internal class RecordFunctionImpl(player: PlayerInternal) :
    PlayerFunction(player), RecordFunction {
    /**
     * Set only after a successful start and cleared only after a successful stop; stopRecord
     * builds the .tmp name from it.
     */
    private var recordFilePath: String? = null
    private var thumbnailPath: String? = null

    /**
     * Stopping the streamer also ends any recording in progress, so the captured data gets
     * converted or cleaned up.
     */
    override fun onStop() {
        super.onStop()
        stopRecord().execute()
    }

    override fun startRecord(
        filePath: String?,
        thumbnailPath: String?
    ): Procedure<Array<String>, PlayerException> {
        return BaseProcedure.create(object: Call<Array<String>> {
            override fun call(): Array<String> {
                synchronized(this@RecordFunctionImpl) {
                    if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
                        throw PlayerException(400001)
                    }

                    val mediaPlayer = ezMediaPlayer
                    // A second start while already recording is rejected here rather than
                    // replacing the stored paths.
                    if (mediaPlayer == null || mediaPlayer.isRecording) {
                        throw PlayerException(400002)
                    }

                    val file = "$filePath.mp4"
                    val tFile = "$thumbnailPath.jpg"
                    try {
                        if (!Utils.createFile(file) || !Utils.createFile(tFile)) {
                            throw PlayerException(400007)
                        }

                        // The thumbnail is captured before recording begins, so it shows the
                        // picture at the moment recording starts.
                        if (mediaPlayer.capture(tFile) != 0) {
                            throw PlayerException(400042)
                        }

                        // the stream is recorded into a temporary file and converted to mp4 on stop
                        if (!mediaPlayer.startRecordingEx("$file.tmp")) {
                            throw PlayerException(400042)
                        }
                    } catch (e: PlayerException) {
                        // Cleanup includes the .tmp, so no stray file is left whichever step
                        // failed.
                        Utils.deleteFile("$file.tmp")
                        Utils.deleteFile(file)
                        Utils.deleteFile(tFile)
                        throw e
                    }

                    // The paths are stored only after every step succeeded, so stopRecord never
                    // sees paths from a failed start.
                    this@RecordFunctionImpl.thumbnailPath = tFile
                    recordFilePath = file

                    return arrayOf(file, tFile)
                }
            }
        }).executor(playExecutor)
    }

    override fun stopRecord(): Procedure<Boolean, NoException?> {
        return BaseProcedure.create(object: Call<Boolean> {
            override fun call(): Boolean {
                var isStopSuccess = false
                synchronized(this@RecordFunctionImpl) {
                    val mediaPlayer = ezMediaPlayer
                    if (mediaPlayer != null && mediaPlayer.isRecording) {
                        mediaPlayer.stopRecordingEx()
                        val tempFile = "$recordFilePath.tmp"
                        // An empty .tmp means nothing was recorded, so all three files are removed
                        // and false is returned.
                        if (Utils.isFileEmpty(tempFile)) {
                            Utils.deleteFile(tempFile)
                            Utils.deleteFile(recordFilePath)
                            Utils.deleteFile(thumbnailPath)
                        } else {
                            TransformUtils.transToMp4(tempFile, recordFilePath!!, true)
                            // A conversion that produced an empty mp4 is handled like an empty
                            // recording: every file is deleted.
                            if (Utils.isFileEmpty(recordFilePath)) {
                                Utils.deleteFile(tempFile)
                                Utils.deleteFile(recordFilePath)
                                Utils.deleteFile(thumbnailPath)
                            } else {
                                // The paths are cleared only on success; on the failure branches
                                // they stay set until the next start overwrites them.
                                recordFilePath = null
                                thumbnailPath = null
                                isStopSuccess = true
                            }
                        }
                    }
                }
                // This is false when there is no player, it is not recording, or either emptiness
                // check found nothing usable.
                return isStopSuccess
            }
        }).executor(playExecutor)
    }
}
