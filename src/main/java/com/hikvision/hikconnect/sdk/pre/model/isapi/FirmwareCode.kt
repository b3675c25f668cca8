/*
 * Maps a FirmwareCode XML element with Simple XML and can travel in a Parcel. index and channel
 * may be absent and then stay 1, while code, version and devTypeName are required by default.
 */
package com.hikvision.hikconnect.sdk.pre.model.isapi

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@SuppressLint("ParcelCreator")
@Root(name = "FirmwareCode")
@Parcelize
data class FirmwareCode(
    @field:Element(name = "index", required = false)
    var index: Int = 1,
    @field:Element(name = "code")
    var code: String? = null,
    @field:Element(name = "version")
    var version: String? = null,
    @field:Element(name = "channel", required = false)
    var channelNo: Int = 1,
    @field:Element(name = "devTypeName")
    var deviceType: String? = null
) : Parcelable
