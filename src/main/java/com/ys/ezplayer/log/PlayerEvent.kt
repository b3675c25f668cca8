package com.ys.ezplayer.log

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 播放器上报事件基类：systemName为日志类型，事件经GlobalParam.onDcLog序列化为JSON上报
 */
@Keep
open class PlayerEvent(@SerializedName("systemName") val systemName: String)
