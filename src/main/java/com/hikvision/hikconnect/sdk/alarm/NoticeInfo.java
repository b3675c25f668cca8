/*
 * Notice message carrying a type, text, two URLs, a title and a force-show flag, filled from
 * serialized keys named by the @Serializable annotations and passed between Android components as
 * a Parcel. writeToParcel and the Parcel constructor must keep the same field order, after the two
 * base-class ints, or values land in the wrong fields.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.hikconnect.sdk.restful.annotation.Serializable;

@Serializable
public class NoticeInfo extends BaseMessageInfo {

    @Serializable(value = "infoType")
    private int infoType = 0;

    @Serializable(value = "infoContant")
    private String infoContent = null;

    @Serializable(value = "url1")
    private String url1 = null;

    @Serializable(value = "url2")
    private String url2 = null;

    private int state = -2;

    @Serializable(value = "forceShow")
    private int forceShow = 0;

    public NoticeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(infoType);
        dest.writeString(infoContent);
        dest.writeString(url1);
        dest.writeString(url2);
        // infoTitle is declared at the bottom of the class but is still written fifth, between
        // url2 and forceShow, matching the read order in the constructor.
        dest.writeString(infoTitle);
        dest.writeInt(forceShow);
    }

    protected NoticeInfo(Parcel in) {
        super(in);
        infoType = in.readInt();
        infoContent = in.readString();
        url1 = in.readString();
        url2 = in.readString();
        infoTitle = in.readString();
        forceShow = in.readInt();
    }

    /**
     * Lets Android rebuild NoticeInfo objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "infoType:" + infoType +
                ";infoContant:" + infoContent +
                ";url1:" + url1 +
                ";url2:" + url2 +
                ";infoTitle:" + infoTitle +
                ";forceShow:" + forceShow;
    }

    @Serializable(value = "infoTitle")
    private String infoTitle;

}
