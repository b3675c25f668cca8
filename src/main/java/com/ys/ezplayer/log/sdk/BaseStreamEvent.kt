/*
 * Base for stream reports, adding start and stop timestamps that each record only their first
 * setter call.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Description:流事件基类
 */
@Keep
open class BaseStreamEvent : PlayerSdkEvent(){
    @SerializedName("start_t")
    var startTime = 0L //start play
        protected set
    @SerializedName("stop_t")
    var stopTime = 0L// stop play
        protected set

    fun setStartTime(){
        if(startTime == 0L )
            startTime = System.currentTimeMillis()
    }

    fun setStopTime(){
        // Independent of startTime: stop can be stamped even if start never was.
        if(stopTime == 0L )
            stopTime = System.currentTimeMillis()
    }
}
