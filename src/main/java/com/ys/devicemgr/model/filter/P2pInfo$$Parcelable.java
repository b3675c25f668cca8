/*
 * Wraps a P2pInfo so it can cross an Android Parcel, writing its port and then its raw ip string,
 * and rebuilding a new P2pInfo from them in the same order. The static write and read share an
 * IdentityCollection, so an instance that appears twice in one parcel is written once and
 * afterwards referenced by its integer identity. writeToParcel and CREATOR each start a new
 * collection, so identities only mean something within a single parcel.
 */
package com.ys.devicemgr.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class P2pInfo$$Parcelable implements Parcelable, ParcelWrapper<com.ys.devicemgr.model.filter.P2pInfo> {

    private P2pInfo p2pInfo$$0;

    public P2pInfo$$Parcelable(P2pInfo p2pInfo$$0) {
        this.p2pInfo$$0 = p2pInfo$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(p2pInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Each record starts with an int. If getKey finds this exact instance (anything but -1), that
     * identity is written alone; otherwise the identity returned by put is written, followed by
     * the fields.
     */
    public static void write(com.ys.devicemgr.model.filter.P2pInfo p2pInfo$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(p2pInfo$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(p2pInfo$$1));
            parcel$$1.writeInt(((P2pInfo)p2pInfo$$1).realmGet$port());
            // The stored ip is written through realmGet$ip, so the value sent is the one before
            // getIp's domain resolution.
            parcel$$1.writeString(((P2pInfo)p2pInfo$$1).realmGet$ip());
        }
    }

    @Override
    public P2pInfo getParcel() {
        return p2pInfo$$0;
    }

    public static P2pInfo read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        P2pInfo p2pInfo$$2;
        int identity$$1 = parcel$$2.readInt();
        // A known identity normally returns the instance already built. If its slot is still only
        // reserved, the object refers back to itself before it was finished, and that cannot be
        // resolved.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (P2pInfo)identityMap$$1.get(identity$$1);
        } else {
            // The new instance is registered under a reserved slot before any field is read. The
            // reads must follow write's order: port, then ip.
            int realIdentity$$0 = identityMap$$1.reserve();
            p2pInfo$$2 = new P2pInfo();
            identityMap$$1.put(realIdentity$$0, p2pInfo$$2);
            p2pInfo$$2.realmSet$port(parcel$$2.readInt());
            p2pInfo$$2.realmSet$ip(parcel$$2.readString());
            identityMap$$1.put(identity$$1, p2pInfo$$2);
            return p2pInfo$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<P2pInfo$$Parcelable> CREATOR = new Parcelable.Creator<P2pInfo$$Parcelable>() {

        public P2pInfo$$Parcelable[] newArray(int size) {
            return new P2pInfo$$Parcelable[size];
        }

        @Override
        public P2pInfo$$Parcelable createFromParcel(Parcel parcel$$5) {
            // Every top-level unparcel uses a fresh identity collection, so identities never carry
            // over between parcels.
            return new P2pInfo$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

    };

}
