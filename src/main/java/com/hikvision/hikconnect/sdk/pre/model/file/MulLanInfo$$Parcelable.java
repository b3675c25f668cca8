/*
 * Wraps a MulLanInfo so it can cross an Android Parcel, moving its four values through the
 * entity's realm$ accessors in one fixed order: download URL, MD5 string, version, then update
 * type. Each record starts with an int identity from an IdentityCollection, so an instance already
 * written in the same pass is sent again as only that identity. The static write and read methods
 * do the work, and writeToParcel and CREATOR each start them with a fresh collection.
 */
package com.hikvision.hikconnect.sdk.pre.model.file;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MulLanInfo$$Parcelable implements Parcelable, ParcelWrapper<MulLanInfo> {

    public static final Creator<MulLanInfo$$Parcelable> CREATOR = new Creator<MulLanInfo$$Parcelable>() {
        @Override
        public MulLanInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new MulLanInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public MulLanInfo$$Parcelable[] newArray(int size) {
            return new MulLanInfo$$Parcelable[size];
        }
    };
    private MulLanInfo mulLanInfo;

    public MulLanInfo$$Parcelable(MulLanInfo info) {
        mulLanInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(mulLanInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(MulLanInfo info, Parcel parcel, int flags,
            IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass. Any other value means only
        // the identity is emitted, and read hands back the object it built earlier.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(info));
        parcel.writeString(info.realmGet$downloadUrl());
        parcel.writeString(info.realmGet$fileMd5());
        parcel.writeString(info.realmGet$version());
        parcel.writeInt(info.realmGet$updateType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MulLanInfo getParcel() {
        return mulLanInfo;
    }

    /**
     * The field reads must follow the order write uses. Changing the order on one side only would
     * put the URL, MD5 and version strings into the wrong fields.
     */
    public static MulLanInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MulLanInfo) identityMap.get(identity);
        }
        // The new, still-empty instance is registered under a reserved slot before its fields are
        // read. It is then also stored under the identity taken from the parcel, so a later repeat
        // of that identity resolves to this same object.
        int id = identityMap.reserve();
        MulLanInfo info = new MulLanInfo();
        identityMap.put(id, info);
        info.realmSet$downloadUrl(parcel.readString());
        info.realmSet$fileMd5(parcel.readString());
        info.realmSet$version(parcel.readString());
        info.realmSet$updateType(parcel.readInt());
        identityMap.put(identity, info);
        return info;
    }
}
