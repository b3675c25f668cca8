/*
 * Carries a SwitchStatusInfo through an Android Parcel as deviceSerial, channelNo, enable, type
 * and key, in that fixed order, and rebuilds it field by field on the other side. An
 * IdentityCollection shared by write and read lets one instance repeated in the parcel be written
 * once and then referenced by its integer identity. writeToParcel and CREATOR each start a fresh
 * collection, so identities only mean something within a single parcel.
 */
package com.ys.devicemgr.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SwitchStatusInfo$$Parcelable implements Parcelable, ParcelWrapper<com.ys.devicemgr.model.filter.SwitchStatusInfo> {

    private SwitchStatusInfo switchStatusInfo$$0;

    public SwitchStatusInfo$$Parcelable(SwitchStatusInfo switchStatusInfo$$0) {
        this.switchStatusInfo$$0 = switchStatusInfo$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(switchStatusInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Every record begins with an int. When getKey finds the instance (anything but -1), that
     * identity is written alone; otherwise the identity returned by put is written, followed by
     * all five fields.
     */
    public static void write(com.ys.devicemgr.model.filter.SwitchStatusInfo switchStatusInfo$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(switchStatusInfo$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(switchStatusInfo$$1));
            parcel$$1.writeString(((SwitchStatusInfo)switchStatusInfo$$1).realmGet$deviceSerial());
            parcel$$1.writeInt(((SwitchStatusInfo)switchStatusInfo$$1).realmGet$channelNo());
            // The boolean is sent as an int, 1 for true and 0 for false. read maps only 1 back to
            // true, so any other value becomes false.
            parcel$$1.writeInt(((SwitchStatusInfo)switchStatusInfo$$1).realmGet$enable() ? 1 : 0);
            parcel$$1.writeInt(((SwitchStatusInfo)switchStatusInfo$$1).realmGet$type());
            // The stored key is written as it is rather than rebuilt, so a key set through setKey
            // survives the round trip.
            parcel$$1.writeString(((SwitchStatusInfo)switchStatusInfo$$1).realmGet$key());
        }
    }

    @Override
    public SwitchStatusInfo getParcel() {
        return switchStatusInfo$$0;
    }

    public static SwitchStatusInfo read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        SwitchStatusInfo switchStatusInfo$$2;
        int identity$$1 = parcel$$2.readInt();
        // A found identity returns the instance built earlier in this parcel. A slot that is still
        // reserved means that instance is under construction, and the exception stops the loop.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SwitchStatusInfo)identityMap$$1.get(identity$$1);
        } else {
            // The blank instance is registered first, then its fields are filled with realmSet$
            // calls, which skip the key rebuilding that the public setters do. The key read last
            // is the one kept: serial "A", channel 2, type 5 and key "custom" read back with key
            // "custom", not "A-2-5".
            int realIdentity$$0 = identityMap$$1.reserve();
            switchStatusInfo$$2 = new SwitchStatusInfo();
            identityMap$$1.put(realIdentity$$0, switchStatusInfo$$2);
            switchStatusInfo$$2.realmSet$deviceSerial(parcel$$2.readString());
            switchStatusInfo$$2.realmSet$channelNo(parcel$$2.readInt());
            switchStatusInfo$$2.realmSet$enable(parcel$$2.readInt() == 1);
            switchStatusInfo$$2.realmSet$type(parcel$$2.readInt());
            switchStatusInfo$$2.realmSet$key(parcel$$2.readString());
            identityMap$$1.put(identity$$1, switchStatusInfo$$2);
            return switchStatusInfo$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SwitchStatusInfo$$Parcelable> CREATOR = new Parcelable.Creator<SwitchStatusInfo$$Parcelable>() {

        public SwitchStatusInfo$$Parcelable[] newArray(int size) {
            return new SwitchStatusInfo$$Parcelable[size];
        }

        @Override
        public SwitchStatusInfo$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new SwitchStatusInfo$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

    };

}
