/*
 * Packs a DeviceStatusOptionals into an Android Parcel and rebuilds it, following the Parceler
 * library's wrapper contract. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and hand off to the static write and read methods. Those methods can also be
 * called with a shared collection when this object is nested inside a larger parcelled graph.
 * write emits an identity int and then fifteen values, and read takes them back in exactly the
 * same order, so the two field lists must always change together.
 */
package com.ys.devicemgr.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceStatusOptionals$$Parcelable
        implements Parcelable, ParcelWrapper<com.ys.devicemgr.model.filter.DeviceStatusOptionals> {

    /**
     * The wrapped model, set by the constructor and returned unchanged by getParcel.
     */
    private com.ys.devicemgr.model.filter.DeviceStatusOptionals deviceStatusOptionals$$0;

    public DeviceStatusOptionals$$Parcelable(com.ys.devicemgr.model.filter.DeviceStatusOptionals deviceStatusOptionals$$2) {
        deviceStatusOptionals$$0 = deviceStatusOptionals$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per top-level write means identities are shared only within
        // this one parcel.
        write(deviceStatusOptionals$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.ys.devicemgr.model.filter.DeviceStatusOptionals deviceStatusOptionals$$1, Parcel parcel$$1, int flags$$0,
                             IdentityCollection identityCollection$$0) {
        // getKey gives -1 when this instance has not yet been written to this collection. Any
        // other value marks a repeat, so only its identity is written, and read later resolves it
        // to the same object.
        int identity$$0 = identityCollection$$0.getKey(deviceStatusOptionals$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new identity, which is written before the
            // fields so read can map it first.
            parcel$$1.writeInt(identityCollection$$0.put(deviceStatusOptionals$$1));
            // Strings and ints go out in a fixed order, and read must take them back in that
            // order. A single mismatch shifts every value that follows.
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$batteryWorkStatus());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$warnToneDelayTime());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$certificationStd());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$timeZone());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$language());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$alarmLight());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$acsDoorStatus());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$acsPasswd());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$lockNum());
            parcel$$1.writeString(deviceStatusOptionals$$1.realmGet$powerRemaining());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$timeFormat());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$daylightSavingTime());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$tzCode());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$acsOpenTime());
            parcel$$1.writeInt(deviceStatusOptionals$$1.realmGet$funcKeyEnable());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ys.devicemgr.model.filter.DeviceStatusOptionals getParcel() {
        return deviceStatusOptionals$$0;
    }

    public static final Creator<DeviceStatusOptionals$$Parcelable> CREATOR
            = new Creator<DeviceStatusOptionals$$Parcelable>() {
        @Override
        public com.ys.devicemgr.model.filter.DeviceStatusOptionals$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.ys.devicemgr.model.filter.DeviceStatusOptionals$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public DeviceStatusOptionals$$Parcelable[] newArray(int size) {
            return new com.ys.devicemgr.model.filter.DeviceStatusOptionals$$Parcelable[size];
        }
    };

    public static com.ys.devicemgr.model.filter.DeviceStatusOptionals read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known identity is either a finished object, which is returned shared, or a reserved
        // slot still being built, which means a reference cycle the reader cannot resolve.
        if (identityCollection$$1.containsKey(identity$$1)) {
             if (identityCollection$$1.isReserved(identity$$1)) {
                 throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.ys.devicemgr.model.filter.DeviceStatusOptionals) identityCollection$$1.get(identity$$1);
        }
        // The slot is reserved and filled with the fresh instance before any field is read, so a
        // nested reference back to it would find it.
        int realIdentity$$1 = identityCollection$$1.reserve();
        com.ys.devicemgr.model.filter.DeviceStatusOptionals deviceStatusOptionals$$4 = new com.ys.devicemgr.model.filter.DeviceStatusOptionals();
        identityCollection$$1.put(realIdentity$$1, deviceStatusOptionals$$4);
        // These reads mirror write line for line, and they overwrite the constructor's -1 defaults
        // with the parcelled values.
        deviceStatusOptionals$$4.realmSet$batteryWorkStatus(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$warnToneDelayTime(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$certificationStd(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$timeZone(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$language(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$alarmLight(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$acsDoorStatus(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$acsPasswd(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$lockNum(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$powerRemaining(parcel$$3.readString());
        deviceStatusOptionals$$4.realmSet$timeFormat(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$daylightSavingTime(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$tzCode(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$acsOpenTime(parcel$$3.readInt());
        deviceStatusOptionals$$4.realmSet$funcKeyEnable(parcel$$3.readInt());
        // Also registers the object under the identity found in the parcel, so later repeats of
        // that identity in the same read return this instance.
        identityCollection$$1.put(identity$$1, deviceStatusOptionals$$4);
        return deviceStatusOptionals$$4;
    }
}
