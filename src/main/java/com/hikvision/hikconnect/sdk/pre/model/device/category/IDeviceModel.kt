package com.hikvision.hikconnect.sdk.pre.model.device.category

/**
 * A device model or a group of models, with the pictures shown for it. A group has no pictures of
 * its own and shows the generic device pictures.
 */
interface IDeviceModel {
    val drawable1ResId: Int
        get() = DevicePicGroup.OTHER.drawable1ResId

    val drawable2ResId: Int
        get() = DevicePicGroup.OTHER.drawable2ResId

    val detailDrawableResId: Int
        get() = DevicePicGroup.OTHER.detailDrawableResId
}
