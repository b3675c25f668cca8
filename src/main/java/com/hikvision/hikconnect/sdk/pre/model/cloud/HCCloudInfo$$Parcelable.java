/*
 * Parceler wrapper that moves an HCCloudInfo through a Parcel by writing and reading its nine
 * fields in a fixed order. write and read share an IdentityCollection, so an object met twice in
 * one pass is sent once and later references carry only its id. CREATOR rebuilds the wrapper from
 * a parcel, and getParcel hands back the wrapped model.
 */
package com.hikvision.hikconnect.sdk.pre.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HCCloudInfo$$Parcelable implements Parcelable, ParcelWrapper<HCCloudInfo> {
	public static final Parcelable.Creator<HCCloudInfo$$Parcelable> CREATOR
			= new Parcelable.Creator<HCCloudInfo$$Parcelable>() {
		@Override
		public HCCloudInfo$$Parcelable createFromParcel(Parcel parcel) {
			return new HCCloudInfo$$Parcelable(
					HCCloudInfo$$Parcelable.read(parcel,
							new IdentityCollection()));
		}

		@Override
		public HCCloudInfo$$Parcelable[] newArray(int size) {
			return new HCCloudInfo$$Parcelable[size];
		}
	};
	private HCCloudInfo hcCloudInfo;

	public HCCloudInfo$$Parcelable(HCCloudInfo cloudInfo) {
		hcCloudInfo = cloudInfo;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(hcCloudInfo, parcel, flags,
				new IdentityCollection());
	}

	/**
	 * Writes the identity int first: if hcCloudInfo was already written in this pass only that id
	 * goes out, otherwise a new id is assigned and the fields follow. The field order must match
	 * read exactly, since the parcel carries no field names.
	 */
	public static void write(HCCloudInfo hcCloudInfo,
                             Parcel parcel, int flags,
                             IdentityCollection identitys) {
		int identity = identitys.getKey(hcCloudInfo);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitys.put(hcCloudInfo);
			parcel.writeInt(identity);
			parcel.writeString(hcCloudInfo.realmGet$deviceSerial());
			parcel.writeInt(hcCloudInfo.realmGet$channelNo());
			parcel.writeLong(hcCloudInfo.realmGet$startTime());
			parcel.writeLong(hcCloudInfo.realmGet$stopTime());
			parcel.writeInt(hcCloudInfo.realmGet$hostChannelNo());
			parcel.writeString(hcCloudInfo.realmGet$key());
			parcel.writeString(hcCloudInfo.realmGet$hostSerial());
			parcel.writeInt(hcCloudInfo.realmGet$status());
			parcel.writeInt(hcCloudInfo.realmGet$validDays());
		}
	}

	@Override
	public HCCloudInfo getParcel() {
		return hcCloudInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the id; a known id returns the object built earlier, while an id that is reserved but
	 * not yet finished means a loop and is rejected. Otherwise a fresh HCCloudInfo is filled in
	 * write's order, key taken as sent rather than rebuilt, and stored under the read id.
	 */
	public static HCCloudInfo read(Parcel parcel, IdentityCollection identitys) {
		int identity = parcel.readInt();
		if (identitys.containsKey(identity)) {
			if (identitys.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (HCCloudInfo) identitys.get(identity);
		}
		// reserve an id so that a loop back to this instance is detected while it is built
		int reservation = identitys.reserve();
		HCCloudInfo cloudInfo
				= new HCCloudInfo();
		identitys.put(reservation, cloudInfo);
		cloudInfo.realmSet$deviceSerial(parcel.readString());
		cloudInfo.realmSet$channelNo(parcel.readInt());
		cloudInfo.realmSet$startTime(parcel.readLong());
		cloudInfo.realmSet$stopTime(parcel.readLong());
		cloudInfo.realmSet$hostChannelNo(parcel.readInt());
		cloudInfo.realmSet$key(parcel.readString());
		cloudInfo.realmSet$hostSerial(parcel.readString());
		cloudInfo.realmSet$status(parcel.readInt());
		cloudInfo.realmSet$validDays(parcel.readInt());
		identitys.put(identity, cloudInfo);
		return cloudInfo;
	}
}
