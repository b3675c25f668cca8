/*
 * Lets a LocalDeviceMapInfo cross an Android Parcel through the Parceler library: the wrapper
 * holds the instance, while writeToParcel and CREATOR each start a fresh IdentityCollection and
 * pass it to the static write and read. Both must handle the fields in the same order, an identity
 * int first, then deviceSerial as a string and localDeviceId as a long. The identity lets an
 * instance that appears twice be written once and read back as one shared object.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

public class LocalDeviceMapInfo$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo> {

    private com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo localDeviceMapInfo;

    public LocalDeviceMapInfo$$Parcelable(com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo info) {
        localDeviceMapInfo = info;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(localDeviceMapInfo, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo info, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet seen in this parcel; an instance already seen
        // is written as its identity alone, with no fields after it.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns a new identity, which is written ahead of the fields so read can match
            // later references to it.
            parcel.writeInt(identityMap.put(info));
            parcel.writeString(info.realmGet$deviceSerial());
            parcel.writeLong(info.realmGet$localDeviceId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo getParcel() {
        return localDeviceMapInfo;
    }

    public static com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already present means the instance was read earlier; if its entry is still
        // only reserved, the instance is still being built, which is an instance loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo) identityMap.get(identity);
        }
        // The instance is stored under a reserved key before its fields are read, and once filled
        // it is also stored under the identity taken from the parcel, so later references to that
        // identity resolve to this same object.
        int key = identityMap.reserve();
        com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo info = new com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo();
        identityMap.put(key, info);
        info.realmSet$deviceSerial(parcel.readString());
        info.realmSet$localDeviceId(parcel.readLong());
        identityMap.put(identity, info);
        return info;
    }
    public static final android.os.Parcelable.Creator<LocalDeviceMapInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<LocalDeviceMapInfo$$Parcelable>() {


        @Override
        public LocalDeviceMapInfo$$Parcelable[] newArray(int size) {
            return new LocalDeviceMapInfo$$Parcelable[size];
        }


        @Override
        public LocalDeviceMapInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new LocalDeviceMapInfo$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }
    };
}
