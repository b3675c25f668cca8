package com.ys.ezplayer.streamer.player.function

import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.procedure.Procedure

internal interface SoundFunction {
    /**
     * Opens or closes the player's sound; the wish is kept and applied again to the next stream.
     */
    fun setSoundOpen(open: Boolean): Procedure<Unit, NoException?>

    fun isSoundOpen(): Boolean
}
