/*
 * Holds the details of an ARC serving a site, as the SaaS answer carries them, and lets them
 * travel between Android components in a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel holds values by position, not by name.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An ARC (alarm receiving centre) serving a site: its id, company, where it is and how to reach
 * it.
 */
public class SiteArcInfo implements Parcelable {
    public String arcid;
    public String companyName;
    public String companyLogo;
    public String address;
    public String country;
    public String email;
    public String webAddress;
    public List<String> telephoneList;

    public SiteArcInfo() {
    }

    protected SiteArcInfo(Parcel in) {
        arcid = in.readString();
        companyName = in.readString();
        companyLogo = in.readString();
        address = in.readString();
        country = in.readString();
        email = in.readString();
        webAddress = in.readString();
        // Reads back the list that writeStringList wrote; a null list written comes back as null.
        telephoneList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arcid);
        dest.writeString(companyName);
        dest.writeString(companyLogo);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(email);
        dest.writeString(webAddress);
        dest.writeStringList(telephoneList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when it unparcels, so it must stay public,
     * static and final.
     */
    public static final Creator<SiteArcInfo> CREATOR = new Creator<SiteArcInfo>() {
        @Override
        public SiteArcInfo createFromParcel(Parcel in) {
            return new SiteArcInfo(in);
        }

        @Override
        public SiteArcInfo[] newArray(int size) {
            return new SiteArcInfo[size];
        }
    };
}
