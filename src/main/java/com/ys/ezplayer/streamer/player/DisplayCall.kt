package com.ys.ezplayer.streamer.player

import android.graphics.SurfaceTexture
import android.view.SurfaceHolder
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.utils.LogHelper

/**
 * Hands a surface (a SurfaceTexture or a SurfaceHolder) to the player's SDK player, or takes the
 * current one away when display is null. The old surface is detached before a new one is attached,
 * and handing the same surface again does nothing.
 */
internal class DisplayCall(val player: PlayerImpl, private val display: Any?) : Call<Unit> {

    override fun call() {
        synchronized(player) {
            LogHelper.d("PlayerComponent", SetDisplayStart(this))
            val mediaPlayer = player.ezMediaPlayer ?: return
            if (player.sdkPlaySurface === display) {
                return
            }
            if (display != null) {
                if (player.sdkPlaySurface != null) {
                    mediaPlayer.setDisplay(null)
                }
                player.sdkPlaySurface = display
                when (display) {
                    is SurfaceTexture -> mediaPlayer.setDisplayEx(display)
                    is SurfaceHolder -> mediaPlayer.setDisplay(display)
                }
            } else {
                player.sdkPlaySurface = null
                mediaPlayer.setDisplay(null)
            }
            LogHelper.d("PlayerComponent", SetDisplayEnd(this))
        }
    }
}
