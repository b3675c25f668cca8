/*
 * Moves a P2pInfoGroup across an Android Parcel as its deviceSerial followed by its P2pInfo list,
 * with the list encoded through P2pInfo.RealmListParcelConverter. An IdentityCollection passed
 * through write and read means a group repeated within one parcel is written once and later
 * referenced by its integer identity. writeToParcel and CREATOR each start with an empty
 * collection. The read side must consume values in exactly the order write produced them.
 */
package com.ys.devicemgr.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class P2pInfoGroup$$Parcelable implements Parcelable, ParcelWrapper<com.ys.devicemgr.model.filter.P2pInfoGroup> {

    private com.ys.devicemgr.model.filter.P2pInfoGroup p2pInfoGroup$$0;

    public P2pInfoGroup$$Parcelable(com.ys.devicemgr.model.filter.P2pInfoGroup p2pInfoGroup$$0) {
        this.p2pInfoGroup$$0 = p2pInfoGroup$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(p2pInfoGroup$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes either a back-reference identity (when getKey gives something other than -1) or a
     * fresh identity from put followed by the serial and the list. Each call creates a new
     * converter instance for the list.
     */
    public static void write(com.ys.devicemgr.model.filter.P2pInfoGroup p2pInfoGroup$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(p2pInfoGroup$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(p2pInfoGroup$$1));
            parcel$$1.writeString(((P2pInfoGroup)p2pInfoGroup$$1).realmGet$deviceSerial());
            // The converter owns the list's encoding, including how a null or empty list is
            // recorded. read depends on the matching fromParcel.
            new com.ys.devicemgr.model.filter.P2pInfo.RealmListParcelConverter().toParcel(((P2pInfoGroup)p2pInfoGroup$$1).realmGet$p2pInfos(), parcel$$1);
        }
    }

    @Override
    public com.ys.devicemgr.model.filter.P2pInfoGroup getParcel() {
        return p2pInfoGroup$$0;
    }

    public static com.ys.devicemgr.model.filter.P2pInfoGroup read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.ys.devicemgr.model.filter.P2pInfoGroup p2pInfoGroup$$2;
        int identity$$1 = parcel$$2.readInt();
        // An identity already present returns the shared instance. One that is only reserved means
        // the group is still being built, and the exception stops a cycle that cannot be resolved.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.ys.devicemgr.model.filter.P2pInfoGroup)identityMap$$1.get(identity$$1);
        } else {
            // The empty group is registered under a reserved slot before any field is read, so it
            // is already in the collection while its list is rebuilt.
            int realIdentity$$0 = identityMap$$1.reserve();
            p2pInfoGroup$$2 = new P2pInfoGroup();
            identityMap$$1.put(realIdentity$$0, p2pInfoGroup$$2);
            p2pInfoGroup$$2.realmSet$deviceSerial(parcel$$2.readString());
            // The result of fromParcel is cast to the raw RealmList type to fit realmSet$p2pInfos.
            // If the converter returned any other List, the cast would throw ClassCastException.
            p2pInfoGroup$$2.realmSet$p2pInfos((RealmList)new com.ys.devicemgr.model.filter.P2pInfo.RealmListParcelConverter().fromParcel(parcel$$2));
            identityMap$$1.put(identity$$1, p2pInfoGroup$$2);
            return p2pInfoGroup$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<P2pInfoGroup$$Parcelable> CREATOR = new Parcelable.Creator<P2pInfoGroup$$Parcelable>() {

        public P2pInfoGroup$$Parcelable[] newArray(int size) {
            return new P2pInfoGroup$$Parcelable[size];
        }

        @Override
        public P2pInfoGroup$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new P2pInfoGroup$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

    };

}
