package com.hikvision.hikconnect.liveplay.base.component.base

/**
 * 组件的显示方式：SINGLE 只在一个窗口显示，MULTIPLE 每个窗口各自显示，UNITY 所有窗口共用一个显示状态
 */
enum class DisplayType {
    SINGLE,
    MULTIPLE,
    UNITY
}
