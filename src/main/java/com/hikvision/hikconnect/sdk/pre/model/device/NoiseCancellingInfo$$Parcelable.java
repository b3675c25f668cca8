/*
 * Lets a NoiseCancellingInfo cross an Android Parcel through the Parceler library, using a fresh
 * IdentityCollection for each top-level write and read. After an identity int, write stores
 * deviceSerial, channelNo, level and key in that order, and read must take them back in the same
 * order. The key is carried as written and is not rebuilt, because read sets it through
 * realmSet$key rather than through generateKey.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

public class NoiseCancellingInfo$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo> {

    private com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo noiseCancellingInfo;

    public NoiseCancellingInfo$$Parcelable(com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo info) {
        noiseCancellingInfo = info;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(noiseCancellingInfo, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo info, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(info);
        // An instance already written to this parcel is sent again only as its identity.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(info));
            parcel.writeString(info.realmGet$deviceSerial());
            parcel.writeInt(info.realmGet$channelNo());
            parcel.writeInt(info.realmGet$level());
            parcel.writeString(info.realmGet$key());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo getParcel() {
        return noiseCancellingInfo;
    }

    public static com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved entry means the instance is still being built further up the read, so
            // returning it would hand back a half-filled object.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo) identityMap.get(identity);
        }
        // The realmSet$ accessors, unlike setDeviceSerial and setChannelNo, never regenerate the
        // key, so the key comes only from the parcel; the -1 level set by the no-arg constructor
        // is replaced by the parcel value.
        int key = identityMap.reserve();
        com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo info = new com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo();
        identityMap.put(key, info);
        info.realmSet$deviceSerial(parcel.readString());
        info.realmSet$channelNo(parcel.readInt());
        info.realmSet$level(parcel.readInt());
        info.realmSet$key(parcel.readString());
        identityMap.put(identity, info);
        return info;
    }
    public static final android.os.Parcelable.Creator<NoiseCancellingInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<NoiseCancellingInfo$$Parcelable>() {


        @Override
        public NoiseCancellingInfo$$Parcelable[] newArray(int size) {
            return new NoiseCancellingInfo$$Parcelable[size];
        }


        @Override
        public NoiseCancellingInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new NoiseCancellingInfo$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }
    };
}
