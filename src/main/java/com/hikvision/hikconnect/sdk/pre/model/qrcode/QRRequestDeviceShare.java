/*
 * Carries a scanned share request between Android components through a Parcel. The Parcel
 * constructor and writeToParcel handle subSerial, name, account and permission in that same order,
 * and CREATOR rebuilds the object from it.
 */
package com.hikvision.hikconnect.sdk.pre.model.qrcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share request read from a QR code: the device (subSerial, name), the account that asks for it
 * and the permission asked for.
 */
public class QRRequestDeviceShare implements Parcelable {
    private String subSerial;
    private String name;
    private String account;
    private int permission;

    public QRRequestDeviceShare() {
    }

    /**
     * The three strings come first and the permission int last, as writeToParcel writes them;
     * reordering either side would shift the strings and misread the permission.
     */
    protected QRRequestDeviceShare(Parcel in) {
        subSerial = in.readString();
        name = in.readString();
        account = in.readString();
        permission = in.readInt();
    }

    public static final Creator<QRRequestDeviceShare> CREATOR = new Creator<QRRequestDeviceShare>() {
        @Override
        public QRRequestDeviceShare createFromParcel(Parcel in) {
            return new QRRequestDeviceShare(in);
        }

        @Override
        public QRRequestDeviceShare[] newArray(int size) {
            return new QRRequestDeviceShare[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subSerial);
        dest.writeString(name);
        dest.writeString(account);
        dest.writeInt(permission);
    }

    public String getSubSerial() {
        return subSerial;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public int getPermission() {
        return permission;
    }
}
