/*
 * Packs a DeviceWifiInfo into an Android Parcel and rebuilds it for the Parceler library. The
 * Parcelable entry points create a fresh IdentityCollection and call the static write and read
 * methods. These tag each instance with an identity int, so a repeated reference is written once
 * and read back as the same object. write emits the identity and then eight fields, and read takes
 * them in the same order.
 */
package com.ys.devicemgr.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceWifiInfo$$Parcelable
        implements Parcelable, ParcelWrapper<com.ys.devicemgr.model.filter.DeviceWifiInfo> {

    private com.ys.devicemgr.model.filter.DeviceWifiInfo deviceWifiInfo$$0;

    public DeviceWifiInfo$$Parcelable(com.ys.devicemgr.model.filter.DeviceWifiInfo deviceWifiInfo$$2) {
        deviceWifiInfo$$0 = deviceWifiInfo$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(deviceWifiInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.ys.devicemgr.model.filter.DeviceWifiInfo deviceWifiInfo$$1, Parcel parcel$$1, int flags$$0,
                             IdentityCollection identityCollection$$0) {
        // -1 means this instance is new to the collection; otherwise only its identity is written.
        int identity$$0 = identityCollection$$0.getKey(deviceWifiInfo$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The new identity precedes the fields, so read can register the object before filling
            // it.
            parcel$$1.writeInt(identityCollection$$0.put(deviceWifiInfo$$1));
            // Seven strings and the signal int go out in an order that read must match exactly.
            // The primary key deviceSerial travels like any other field.
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$deviceSerial());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$address());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$netName());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$netType());
            parcel$$1.writeInt(deviceWifiInfo$$1.realmGet$signal());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$ssid());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$gateway());
            parcel$$1.writeString(deviceWifiInfo$$1.realmGet$mask());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ys.devicemgr.model.filter.DeviceWifiInfo getParcel() {
        return deviceWifiInfo$$0;
    }

    public static final Creator<DeviceWifiInfo$$Parcelable> CREATOR
            = new Creator<DeviceWifiInfo$$Parcelable>() {
        @Override
        public com.ys.devicemgr.model.filter.DeviceWifiInfo$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.ys.devicemgr.model.filter.DeviceWifiInfo$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public DeviceWifiInfo$$Parcelable[] newArray(int size) {
            return new com.ys.devicemgr.model.filter.DeviceWifiInfo$$Parcelable[size];
        }
    };

    public static com.ys.devicemgr.model.filter.DeviceWifiInfo read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A reserved identity is an object still being read, so meeting it again is a cycle and
        // aborts. A completed one is returned shared.
        if (identityCollection$$1.containsKey(identity$$1)) {
             if (identityCollection$$1.isReserved(identity$$1)) {
                 throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.ys.devicemgr.model.filter.DeviceWifiInfo) identityCollection$$1.get(identity$$1);
        }
        // The empty instance is reserved and registered before any field is read, and the parcel's
        // identity is mapped to it at the end.
        int realIdentity$$1 = identityCollection$$1.reserve();
        com.ys.devicemgr.model.filter.DeviceWifiInfo deviceWifiInfo$$4 = new com.ys.devicemgr.model.filter.DeviceWifiInfo();
        identityCollection$$1.put(realIdentity$$1, deviceWifiInfo$$4);
        deviceWifiInfo$$4.realmSet$deviceSerial(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$address(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$netName(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$netType(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$signal(parcel$$3.readInt());
        deviceWifiInfo$$4.realmSet$ssid(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$gateway(parcel$$3.readString());
        deviceWifiInfo$$4.realmSet$mask(parcel$$3.readString());
        // Later references to this identity in the same read resolve to this object.
        identityCollection$$1.put(identity$$1, deviceWifiInfo$$4);
        return deviceWifiInfo$$4;
    }
}
