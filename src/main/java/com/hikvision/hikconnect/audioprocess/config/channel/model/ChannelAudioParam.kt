/*
 * Holds one channel's audio encoding settings as strings plus an enabled flag, and lets Android
 * pass them between components as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together. CREATOR is what the
 * platform calls to rebuild instances.
 */
package com.hikvision.hikconnect.audioprocess.config.channel.model

import android.os.Parcel
import android.os.Parcelable

class ChannelAudioParam() : Parcelable{
    var paramId = ""  //id
    var paramName = ""  //名称
    var codec = ""  // G711A G711U G722 G726 OPUS
    var bitrate = ""  // 6 8 16 32 64 128
    var sampleRate = "" // 8 16 32 48
    var channelNo = ""
    var encryptKey = ""
    var sampleRateHz = ""
    var enabled = false
    /**
     * A null string read from the parcel becomes an empty string, so no field is ever null after
     * unparceling.
     */
    constructor(parcel: Parcel) : this() {
        paramId = parcel.readString() ?: ""
        paramName = parcel.readString() ?: ""
        codec = parcel.readString() ?: ""
        bitrate = parcel.readString() ?: ""
        sampleRate = parcel.readString() ?: ""
        channelNo = parcel.readString() ?: ""
        encryptKey = parcel.readString() ?: ""
        sampleRateHz = parcel.readString() ?: ""
        // The Boolean travels as an Int: 1 means enabled, and any other value reads back as false.
        enabled = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paramId)
        parcel.writeString(paramName)
        parcel.writeString(codec)
        parcel.writeString(bitrate)
        parcel.writeString(sampleRate)
        parcel.writeString(channelNo)
        parcel.writeString(encryptKey)
        parcel.writeString(sampleRateHz)
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelAudioParam> {
        override fun createFromParcel(parcel: Parcel): ChannelAudioParam {
            return ChannelAudioParam(parcel)
        }

        override fun newArray(size: Int): Array<ChannelAudioParam?> {
            return arrayOfNulls(size)
        }
    }


}
