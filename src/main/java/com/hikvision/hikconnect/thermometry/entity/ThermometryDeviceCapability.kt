/*
 * Holds two device capability flags, and Parcelize generates its Parcelable code so it can be
 * passed in Android bundles.
 */
package com.hikvision.hikconnect.thermometry.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThermometryDeviceCapability(
    /**
     * 是否温球
     */
    val isBrightEyesDevice: Boolean,
    /**
     * 是否支持口罩检测
     */
    val supportMaskDetection: Boolean
) : Parcelable
