package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

/**
 * 网络检测信息上报：SDK给出的统计JSON合并到本事件的公共字段上
 */
@Keep
class AppNetCheckPingEvent : PlayerSdkEvent()
