/*
 * Adds a write-once codec field for play reports.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

@Keep
open class PlayMasterEvent : BaseStreamEvent() {
    var vc = -1 //0:h265, 1:h264
        private set

    fun setVc(vc:Int){
        // -1 is unset: setVc(1) then setVc(0) leaves 1.
        if(this.vc == -1)
            this.vc = vc
    }
}
