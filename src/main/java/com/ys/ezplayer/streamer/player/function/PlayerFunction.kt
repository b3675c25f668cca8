/*
 * Base for player features: gives each one a live view of the owning player's media player and a
 * hook for when a new one is created.
 */
package com.ys.ezplayer.streamer.player.function

import com.ez.player.EZMediaPlayer
import com.ys.ezplayer.streamer.function.StreamerFunction
import com.ys.ezplayer.streamer.player.PlayerInternal

internal open class PlayerFunction(private val player: PlayerInternal) : StreamerFunction(player) {
    /**
     * This is read through on every access, so it reflects the player's current instance and may
     * be null.
     */
    protected val ezMediaPlayer: EZMediaPlayer? get() = player.ezMediaPlayer

    /**
     * This does nothing by default; subclasses override it to reset state tied to a new media
     * player.
     */
    internal open fun onCreateMediaPlayer(ezMediaPlayer: EZMediaPlayer) {}
}
