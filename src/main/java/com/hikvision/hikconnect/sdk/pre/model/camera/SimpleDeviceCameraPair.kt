/*
 * Parcelable key for one device channel, identified either by serial for cloud devices or by
 * database id for local ones. A database id of -1 marks the serial form, and equals and hashCode
 * compare all four fields so pairs can serve as map or set keys.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera

import android.os.Parcelable
import android.text.TextUtils
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes the four primary-constructor fields, so values set through the secondary
 * constructors or the setters are parcelled too.
 */
@Parcelize
data class SimpleDeviceCameraPair(
    private var deviceSerial: String = "",
    private var deviceDbId: Long = -1L,
    private var channelNo: Int = 0,
    private var channelType: Int = 0
) : Parcelable {

    fun getDeviceSerial(): String {
        return deviceSerial
    }

    fun setDeviceSerial(deviceSerial: String) {
        this.deviceSerial = deviceSerial
    }

    fun getDeviceDbId(): Long {
        return deviceDbId
    }

    fun setDeviceDbId(deviceDbId: Long) {
        this.deviceDbId = deviceDbId
    }

    fun getChannelNo(): Int {
        return channelNo
    }

    fun setChannelNo(channelNo: Int) {
        this.channelNo = channelNo
    }

    fun getChannelType(): Int {
        return channelType
    }

    fun setChannelType(channelType: Int) {
        this.channelType = channelType
    }

    //云设备
    constructor(deviceSerial: String, channelNo: Int) : this() {
        this.deviceSerial = deviceSerial
        this.channelNo = channelNo
    }

    /**
     * Local form: the serial keeps its default, and isLocal is true unless the given id is -1.
     */
    constructor(deviceDbId: Long, channelNo: Int, channelType: Int) : this() {
        this.deviceDbId = deviceDbId
        this.channelNo = channelNo
        this.channelType = channelType
    }

    fun isLocal(): Boolean {
        return deviceDbId != -1L
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SimpleDeviceCameraPair) {
            return false
        }
        return TextUtils.equals(deviceSerial, other.deviceSerial) && deviceDbId == other.deviceDbId
                && channelNo == other.channelNo && channelType == other.channelType
    }

    override fun hashCode(): Int {
        var result = 17
        // Mixes the same four fields that equals compares, so equal pairs hash equally; changing a
        // field after insertion into a hashed collection strands the entry.
        result = 31 * result + deviceSerial.hashCode()
        result = 31 * result + deviceDbId.hashCode()
        result = 31 * result + channelNo
        result = 31 * result + channelType
        return result
    }
}
