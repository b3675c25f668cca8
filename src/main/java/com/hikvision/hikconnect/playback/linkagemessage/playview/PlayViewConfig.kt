package com.hikvision.hikconnect.playback.linkagemessage.playview

import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 联动消息回放画面的布局配置
 */
object PlayViewConfig {
    /**
     * 画面居中显示（平板布局），否则按手机布局铺满宽度
     */
    val isCentered: Boolean
        get() = Constant.isPad
}
