package com.ys.ezplayer.streamer.player.function

import android.graphics.RectF
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.procedure.Procedure

internal interface ZoomFunction {
    /**
     * Shows only the part of the video that current (the zoomed content) shows of original (the
     * view); disabled, the whole video is shown.
     */
    fun setDisplayRegion(enable: Boolean, original: RectF?, current: RectF?): Procedure<Unit, NoException?>
}
