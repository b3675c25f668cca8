package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

/**
 * 预览子事件：每次取流尝试的统计，与SDK给出的子统计JSON合并后上报
 */
@Keep
class AppLivePlaySubEvent : PlayerSdkEvent()
