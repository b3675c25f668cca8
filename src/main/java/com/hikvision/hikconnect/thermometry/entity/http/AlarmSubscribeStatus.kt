package com.hikvision.hikconnect.thermometry.entity.http

import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

/**
 * Fields are var so the response parser can fill them after construction; one entry per channel
 * requested.
 */
@NoArgConstructor
/**
 * description : 用于描述设备 alarm 订阅状态
 * @param subscribeList 订阅信息
 */
data class AlarmSubscribeStatus(
    var subscribeList: List<Subscribe>
) {

    /**
     * An empty subscribedAlarmType list means no alarm types are subscribed for this channel.
     */
    @NoArgConstructor
    /**
     * @param channelNo 通道
     * @param isReceiveDeviceAlarm 是否具有 alarm 功能
     * @param subscribedAlarmType 具体订阅 alarm 信息
     */
    data class Subscribe(
        var channelNo: Int,
        var isReceiveDeviceAlarm: Boolean,
        var subscribedAlarmType: List<AlarmType>
    )
}
