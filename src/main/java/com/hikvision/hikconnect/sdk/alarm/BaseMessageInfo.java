/*
 * Holds a message's type and subtype and writes them to an Android Parcel as two ints, which
 * subclasses write first and read back first through the protected Parcel constructor.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseMessageInfo implements Parcelable {

    public int messageType;
    public int subType;

    public BaseMessageInfo() {
    }

    public final int getMessageType() {
        return messageType;
    }

    public final int getSubType() {
        return subType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeInt(subType);
    }

    protected BaseMessageInfo(Parcel in) {
        messageType = in.readInt();
        subType = in.readInt();
    }

}
