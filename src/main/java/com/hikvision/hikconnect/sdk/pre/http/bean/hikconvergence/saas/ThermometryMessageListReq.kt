/*
 * Builds a paged query for thermometry messages. The user's phone, email and user name come
 * through the constructor, and each device is listed with its channel numbers.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas

/**
 * All three constructor values are nullable. The other fields keep their defaults until set:
 * devices empty, times and offset empty strings, page size 20 and attrs null.
 */
class ThermometryMessageListReq(
        var phone: String?,
        var email: String?,
        var userName: String?
) {
    /**
     * 账号
     */
    var account: String? = null

    /**
     * 摄像机信息
     */
    var devices = mutableListOf<DeviceInfo>()

    /**
     * 开始时间
     * eg: 1659664791000
     */
    var beginTime: String? = ""

    /**
     * 结束时间
     */
    var endTime: String? = ""

    /**
     * pageSize
     */
    var pageSize: Int? = 20

    /**
     * 分页查询标志
     */
    var offset: String? = ""

    /**
     * 报警事件类型值 报警联动：1 人脸比对：2
     */
    var attrs: MutableList<Int>? = null

    /**
     * Each entry pairs a serial, empty by default, with a channel number list that stays null
     * until set.
     */
    class DeviceInfo {
        /**
         * 设备序列号
         */
        var serial: String? = ""

        /**
         * 通道号列表
         */
        var channelNos: MutableList<Int>? = null
    }
}
