/*
 * Holds an Int and a String that can be written to a Parcel and rebuilt from one. The primary
 * constructor is private, and the public secondary constructor reads from a Parcel.
 */
package com.hikvision.hikconnect.sdk.scancode

import android.os.Parcel
import android.os.Parcelable

data class BatchAddModel private constructor(val i : Int, val d : String) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, Int first and then String; a null String
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(i)
        parcel.writeString(d)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so that Android's Parcelable lookup finds it as the static creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<BatchAddModel> {
        override fun createFromParcel(parcel: Parcel): BatchAddModel {
            return BatchAddModel(parcel)
        }

        override fun newArray(size: Int): Array<BatchAddModel?> {
            return arrayOfNulls(size)
        }
    }
}
