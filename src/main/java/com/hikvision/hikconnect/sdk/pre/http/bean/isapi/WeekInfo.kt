package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import android.os.Parcel
import android.os.Parcelable

/**
 * One day of the week, by its English name ("Sunday" ... "Saturday"), as a partition's weekend
 * schedule holds it; parcelable so a selection can travel between screens.
 */
data class WeekInfo(var dayOfWeek: String? = null) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayOfWeek)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WeekInfo> {
        override fun createFromParcel(parcel: Parcel): WeekInfo = WeekInfo(parcel)

        override fun newArray(size: Int): Array<WeekInfo?> = arrayOfNulls(size)
    }
}
