/*
 * Carries a single string through an Android Parcel: the Parcel constructor reads the email from
 * the same slot writeToParcel fills, and CREATOR rebuilds instances from it.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra details of a SaaS message: the contact email of its sender.
 */
public class ExtEntity implements Parcelable {
    private String email;

    public ExtEntity() {
    }

    /**
     * The read must match writeToParcel; a new field has to be added at the same position in both.
     */
    protected ExtEntity(Parcel in) {
        email = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtEntity> CREATOR = new Creator<ExtEntity>() {
        @Override
        public ExtEntity createFromParcel(Parcel in) {
            return new ExtEntity(in);
        }

        @Override
        public ExtEntity[] newArray(int size) {
            return new ExtEntity[size];
        }
    };

    public String getEmail() {
        return email;
    }
}
