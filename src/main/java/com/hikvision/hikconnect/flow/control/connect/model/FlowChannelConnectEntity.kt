package com.hikvision.hikconnect.flow.control.connect.model

/**
 * 人流设备连接通道信息实体类
 */
class FlowChannelConnectEntity
{
    /**
     * 通道号,SDK用到的通道号,启用ISAPI后,此字段是普通通道号,ISAPI使用isapiChannelNo做为通道号
     */
    var channelNo: Int = 0

    /**
     * 新版SDk的Isapi通道号
     */
    var isapiChannelNo: Int = 0

    /**
     * Isapi通道号是否可以用
     */
    var isapiReady: Boolean = false

    /**
     * 通道名称
     */
    var channelName: String = ""

    /**
     * 通道是否在线
     */
    var online: Boolean = true

    /**
     * 当前通道进入数量
     */
    var enter: Int = 0

    /**
     * 当前通道离开数量
     */
    var exit: Int = 0

    /**
     * 通道进出方向
     */
    var inIsIn: Boolean = true

    /**
     * 当前通道过期状态
     */
    var expired: Int = 0
}
