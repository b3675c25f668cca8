/*
 * Lets a P2PSecret travel through an Android Parcel using Parceler's identity tracking. write
 * emits an integer id and, the first time an instance is seen, its four fields. read consumes the
 * same id and fields in the same order, so the two methods must change together. One
 * IdentityCollection is shared across a single write or read pass, so a repeated reference comes
 * back as the same object.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class P2PSecret$$Parcelable implements Parcelable, ParcelWrapper<P2PSecret> {

  private P2PSecret secret;

  public P2PSecret$$Parcelable(P2PSecret secret) {
    this.secret = secret;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(secret, parcel, flags, new IdentityCollection());
  }

  public static void write(P2PSecret secret, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(secret);
    // -1 means this instance was not yet seen in this pass. It gets a new id followed by
    // expireTime, data, saltIndex and version, while a repeat writes just its id.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(secret));
      parcel.writeLong(secret.realmGet$expireTime());
      parcel.writeString(secret.realmGet$data());
      parcel.writeInt(secret.realmGet$saltIndex());
      parcel.writeInt(secret.realmGet$version());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public P2PSecret getParcel() {
    return secret;
  }

  public static final Parcelable.Creator<P2PSecret$$Parcelable> CREATOR = new Parcelable.Creator<P2PSecret$$Parcelable>() {
    @Override
    public final P2PSecret$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a fresh IdentityCollection, so ids are only meaningful within
      // one parcel.
      return new P2PSecret$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public final P2PSecret$$Parcelable[] newArray(int size) {
      return new P2PSecret$$Parcelable[size];
    }
  };

  public static P2PSecret read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (P2PSecret) identityMap.get(identity);
    }
    // Reserving the slot before the fields are filled lets a nested read of the same id be caught
    // as a loop by the isReserved check above.
    int reservedKey = identityMap.reserve();
    P2PSecret secret = new P2PSecret();
    identityMap.put(reservedKey, secret);
    secret.realmSet$expireTime(parcel.readLong());
    secret.realmSet$data(parcel.readString());
    secret.realmSet$saltIndex(parcel.readInt());
    secret.realmSet$version(parcel.readInt());
    identityMap.put(identity, secret);
    return secret;
  }

}
