/*
 * Carries one device with one or two channels; secondCameraInfo stays null unless the
 * four-argument constructor sets it, and the row binder then hides the second slot.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.model

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 双通道卡片数据对象
 *
 * @param firstCameraInfo 第一通道信息
 * @param deviceInfo 设备详情
 * @param firstIndex 是否为设备列表第一个
 */
class CardTwoChannelInfo(
    val firstCameraInfo: ICameraInfo,
    val deviceInfo: IDeviceInfo,
    val firstIndex: Boolean
) {
    var secondCameraInfo: ICameraInfo? = null

    constructor(
        oneICameraInfo: ICameraInfo,
        twoICameraInfo: ICameraInfo,
        iDeviceInfo: IDeviceInfo,
        firstIndex: Boolean
    ) : this(oneICameraInfo, iDeviceInfo, firstIndex) {
        secondCameraInfo = twoICameraInfo
    }
}
