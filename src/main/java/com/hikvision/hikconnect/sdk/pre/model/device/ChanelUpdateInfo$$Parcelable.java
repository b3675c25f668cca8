/*
 * Carries a ChanelUpdateInfo across an Android Parcel with Parceler's identity map, so an instance
 * met twice in one write goes out once and later only as a back-reference. writeToParcel and
 * CREATOR each start a fresh IdentityCollection, while the static write and read can share one map
 * with other wrappers. On the wire there is always an identity int, followed by channel, subSerial
 * and code only the first time that instance is seen.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

import org.parceler.InjectionUtil;

/**
 * Parcelable wrapper for ChanelUpdateInfo (its fields are private and have no setters, so they are
 * reached as Parceler reaches private fields); write and read keep the same field order.
 */
public class ChanelUpdateInfo$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo> {

    private com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo chanelUpdateInfo;

    public ChanelUpdateInfo$$Parcelable(com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo info) {
        chanelUpdateInfo = info;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(chanelUpdateInfo, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo info, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet in the map; a known instance is written as its
        // identity alone and the reader looks it up in its own map.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new identity, which goes before the
            // fields so the reader can file the object under the same number.
            parcel.writeInt(identityMap.put(info));
            // For channel 2, serial "X" and code 0 the parcel holds: identity, 2, "X", 0.
            parcel.writeInt(info.getChannel());
            parcel.writeString(info.getSubSerial());
            parcel.writeInt(info.getCode());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo getParcel() {
        return chanelUpdateInfo;
    }

    public static com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already in the map is a back-reference; it is resolved without reading any
        // fields.
        if (identityMap.containsKey(identity)) {
            // An identity that is only reserved belongs to an object still being built further up
            // this read, so handing it out would give a half-filled object.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo) identityMap.get(identity);
        }
        // The object is reserved and then put before its fields are read, so a back-reference met
        // during the read resolves to it.
        int key = identityMap.reserve();
        com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo info = new com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo();
        identityMap.put(key, info);
        // Reads must take int, String, int in the order write used; a mismatch would shift every
        // later value.
        InjectionUtil.setField(com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo.class, info, "channel", parcel.readInt());
        InjectionUtil.setField(com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo.class, info, "subSerial", parcel.readString());
        InjectionUtil.setField(com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo.class, info, "code", parcel.readInt());
        // Filing the object under the identity read from the parcel lets later back-references to
        // that number return it.
        identityMap.put(identity, info);
        return info;
    }

    public static final android.os.Parcelable.Creator<ChanelUpdateInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ChanelUpdateInfo$$Parcelable>() {

        @Override
        public ChanelUpdateInfo$$Parcelable[] newArray(int size) {
            return new ChanelUpdateInfo$$Parcelable[size];
        }

        @Override
        public ChanelUpdateInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each top-level parcel is read with its own empty map, since identities mean nothing
            // across parcels.
            return new ChanelUpdateInfo$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }
    };
}
