/*
 * Maps a zoomed view onto a sub-rectangle of the video and asks the media player to show only that
 * region, wrapped in a procedure bound to playExecutor. original is the view's own bounds and
 * current the enlarged content bounds, both in the same coordinates. Disabling sends -1 for every
 * edge. Nothing happens without a playing player, and in hardware mode only disabling takes
 * effect.
 */
package com.ys.ezplayer.streamer.player.function

import android.graphics.Rect
import android.graphics.RectF
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.player.PlayerInternal
import com.ys.ezplayer.utils.Utils

internal class ZoomFunctionImpl(player: PlayerInternal) :
    PlayerFunction(player), ZoomFunction {
    override fun setDisplayRegion(
        enable: Boolean,
        original: RectF?,
        current: RectF?
    ): Procedure<Unit, NoException?> {
        return BaseProcedure.create(object: Call<Unit> {
            override fun call() {
                synchronized(this@ZoomFunctionImpl) {
                    val mediaPlayer = ezMediaPlayer
                    // Returning early makes the procedure a no-op when nothing is playing.
                    if ((mediaPlayer == null) || !mediaPlayer.isPlaying
                    ) {
                        return
                    }
                    if (!enable) {
                        mediaPlayer.setDisplayRegion(-1, -1, -1, -1)
                        return
                    }
                    if ((original == null) || (current == null) || mediaPlayer.isHard) {
                        return
                    }

                    // map the visible view area onto video pixel coordinates
                    val videoWidth: Int = mediaPlayer.videoWidth
                    val videoHeight: Int = mediaPlayer.videoHeight
                    // ratio is the visible fraction of the content width. For example, a 1920x1080
                    // video with original (0,0,1000,500) and current (-500,-250,1500,750) gives a
                    // ratio of 0.5, width 960 and height 540.
                    val ratio: Float = original.width() / current.width()
                    val width: Float = ratio * videoWidth
                    val height: Float = ratio * videoHeight
                    // This is the view's offset inside the content, scaled to video pixels. In the
                    // example, 1920*(0-(-500))/2000 = 480 and 1080*(0-(-250))/1000 = 270, giving a
                    // clip of 480,270,1440,810, the centre of the frame.
                    val left: Float =
                        (videoWidth.toDouble() * (original.left - current.left) / current.width()).toFloat()
                    val top: Float =
                        (videoHeight.toDouble() * (original.top - current.top) / current.height()).toFloat()
                    val right: Float = width + left
                    val bottom: Float = height + top
                    val realRect = Rect()
                    realRect.left = 0
                    realRect.top = 0
                    realRect.right = videoWidth
                    realRect.bottom = videoHeight

                    val clipRect = Rect()
                    clipRect.left = left.toInt()
                    clipRect.top = top.toInt()
                    clipRect.right = right.toInt()
                    clipRect.bottom = bottom.toInt()

                    // The full frame and the clip are both passed to Utils.judgeRect before
                    // clipRect is sent to the player.
                    Utils.judgeRect(realRect, clipRect)
                    // refreshPlay is called only when the player accepts the new region.
                    if (mediaPlayer.setDisplayRegion(
                            clipRect.left.toLong(),
                            clipRect.top.toLong(),
                            clipRect.right.toLong(),
                            clipRect.bottom.toLong()
                        )
                    ) {
                        mediaPlayer.refreshPlay()
                    }
                }
            }
        }).executor(playExecutor)
    }
}
