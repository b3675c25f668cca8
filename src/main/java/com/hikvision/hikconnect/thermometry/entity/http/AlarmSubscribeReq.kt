package com.hikvision.hikconnect.thermometry.entity.http

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * description : 用于描述 alarm 订阅请求参数
 * @param deviceSerial 设备序列号
 * @param channelNo 通道号
 * @param subscribeList 订阅类型
 */
data class AlarmSubscribeReq(
    val deviceSerial: String,
    val channelNo: Int,
    val subscribeList: List<Subscribe>
) {

    /**
     * @param alarmType 订阅类型
     * @param isSubscribe 是否订阅信息
     */
    data class Subscribe(
        val alarmType: AlarmType,
        @get:SerializedName("isSubscribe") @Expose(serialize = false) val isSubscribe: Boolean
    )
}
