package com.hikvision.hikconnect.thermometry.set

/**
 * 体温配置列表项对应实体
 *
 */
internal class ThermometrySettingItemViewModel(
        /**
         * 体温设备通道号
         */
        var channelNo: Int = 0,
        /**
         * 体温设备通道名称
         */
        var channelName: String = "",
        /**
         * 体温设备异常体温阈值
         */
        var alarmTemperature: Float = 0f,
        /**
         * 体温设备体温低温阈值
         */
        var lowTemperature: Float = 0f,
        /**
         * 佩戴口罩检测告警开关
         */
        var maskDetectionEnabled: Boolean = false,
    /**
     * 是否支持佩戴口罩检测
     */
    var maskDetectionVisible: Boolean = false,
    /**
     * 异常体温告警开关
     */
    var abnormalAlarmEnabled: Boolean = false,
    /**
     * 未佩戴口罩告警开关
     */
    var withoutMaskAlarmEnabled: Boolean = false,
    /**
     * 是否展示高温阈值
     */
    var highTemperatureThreshold: Boolean = false,
    /**
     * 是否展示配置数据布局
     */
    var configLayoutVisible: Boolean = true,
    /**
     * 是否展示接收告警布局
     */
    var receiveLayoutVisible: Boolean = false,
    /**
     * 实时人脸开关
     */
    var realTimeFaceAlarmEnabled: Boolean = false
) {

    /**
     * 是否加载中
     */
    var loading: Boolean = false
}
