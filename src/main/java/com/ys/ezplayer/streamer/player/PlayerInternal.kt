/*
 * Internal player contract that also exposes the underlying media player, which may be null.
 */
package com.ys.ezplayer.streamer.player

import com.ez.player.EZMediaPlayer
import com.ys.ezplayer.streamer.StreamerInternal

internal interface PlayerInternal : StreamerInternal, Player {
    val ezMediaPlayer: EZMediaPlayer?
}
