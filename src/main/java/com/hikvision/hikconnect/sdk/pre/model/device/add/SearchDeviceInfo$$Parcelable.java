/*
 * Wraps a SearchDeviceInfo so it can travel through an Android Parcel by writing and reading its
 * seventeen fields in one fixed order. writeToParcel and the CREATOR each start a fresh Parceler
 * IdentityCollection, then hand off to the static write and read methods. Those methods take the
 * collection as a parameter, so callers can share one across several objects. An instance met
 * twice is then sent once and rebuilt as the same object.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.add;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SearchDeviceInfo$$Parcelable
    implements Parcelable, ParcelWrapper<SearchDeviceInfo>
{

    /**
     * Keeps the given instance as is; getParcel later returns this same reference.
     */
    public SearchDeviceInfo$$Parcelable(SearchDeviceInfo searchdeviceinfo)
    {
        searchDeviceInfo = searchdeviceinfo;
    }

    public int describeContents()
    {
        return 0;
    }

    public SearchDeviceInfo getParcel()
    {
        return searchDeviceInfo;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new collection per top-level write means identity keys are tracked only within this
        // one parcelling pass.
        write(searchDeviceInfo, parcel, i, new IdentityCollection());
    }

    public static void write(SearchDeviceInfo searchdeviceinfo, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // An already written instance is referenced by its identity key only
        int key = identitycollection.getKey(searchdeviceinfo);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        // The newly assigned key goes out before the fields so read can register the rebuilt
        // object under the same key.
        parcel.writeInt(identitycollection.put(searchdeviceinfo));
        // The field order here must match read exactly, since Parcel values carry no names; moving
        // one line on one side only shifts every later value into the wrong field.
        parcel.writeString(searchdeviceinfo.deviceSubCategory);
        parcel.writeString(searchdeviceinfo.confuseContact);
        parcel.writeString(searchdeviceinfo.subSerial);
        parcel.writeString(searchdeviceinfo.supportCloud);
        parcel.writeString(searchdeviceinfo.displayName);
        parcel.writeString(searchdeviceinfo.releaseVersion);
        // supportWifi is the first int among the strings, so read must switch to readInt at this
        // same position.
        parcel.writeInt(searchdeviceinfo.supportWifi);
        parcel.writeString(searchdeviceinfo.version);
        parcel.writeString(searchdeviceinfo.devicePreUrl);
        parcel.writeString(searchdeviceinfo.deviceCategory);
        parcel.writeString(searchdeviceinfo.fullSerial);
        parcel.writeString(searchdeviceinfo.defaultPicPath);
        parcel.writeString(searchdeviceinfo.model);
        parcel.writeString(searchdeviceinfo.supportExt);
        // The three trailing ints close the record; anything written after them would start at
        // this point in the parcel.
        parcel.writeInt(searchdeviceinfo.availableChannelCount);
        parcel.writeInt(searchdeviceinfo.crossRegional);
        parcel.writeInt(searchdeviceinfo.status);
    }

    public static SearchDeviceInfo read(Parcel parcel, IdentityCollection identitycollection)
    {
        // This is the key that write put first; when it names a known instance, write emitted
        // nothing else for it, so no fields are read.
        int key = parcel.readInt();
        if (identitycollection.containsKey(key))
        {
            // A reserved key means the object is still being built higher up the call chain, so it
            // cannot be handed out yet.
            if (identitycollection.isReserved(key))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SearchDeviceInfo) identitycollection.get(key);
        }
        // The slot is reserved and filled before any field is read, so the new object is already
        // registered while its fields are being read.
        int reservedKey = identitycollection.reserve();
        SearchDeviceInfo searchdeviceinfo = new SearchDeviceInfo();
        identitycollection.put(reservedKey, searchdeviceinfo);
        searchdeviceinfo.deviceSubCategory = parcel.readString();
        searchdeviceinfo.confuseContact = parcel.readString();
        searchdeviceinfo.subSerial = parcel.readString();
        searchdeviceinfo.supportCloud = parcel.readString();
        searchdeviceinfo.displayName = parcel.readString();
        searchdeviceinfo.releaseVersion = parcel.readString();
        searchdeviceinfo.supportWifi = parcel.readInt();
        searchdeviceinfo.version = parcel.readString();
        searchdeviceinfo.devicePreUrl = parcel.readString();
        searchdeviceinfo.deviceCategory = parcel.readString();
        searchdeviceinfo.fullSerial = parcel.readString();
        searchdeviceinfo.defaultPicPath = parcel.readString();
        searchdeviceinfo.model = parcel.readString();
        searchdeviceinfo.supportExt = parcel.readString();
        searchdeviceinfo.availableChannelCount = parcel.readInt();
        searchdeviceinfo.crossRegional = parcel.readInt();
        searchdeviceinfo.status = parcel.readInt();
        // Registering under the key read from the parcel lets a later back-reference with that
        // key, for example the same device written twice, resolve to this very object.
        identitycollection.put(key, searchdeviceinfo);
        return searchdeviceinfo;
    }

    /**
     * The wrapped instance; it may be shared with whoever built or unwrapped this wrapper.
     */
    private SearchDeviceInfo searchDeviceInfo;

    public static final android.os.Parcelable.Creator<SearchDeviceInfo$$Parcelable> CREATOR = new ParcelableCreator();

    private static class ParcelableCreator
        implements android.os.Parcelable.Creator<SearchDeviceInfo$$Parcelable>
    {

        public final SearchDeviceInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            // Uses its own fresh collection, mirroring writeToParcel, so keys in the stream line
            // up with a clean table.
            return new SearchDeviceInfo$$Parcelable(SearchDeviceInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final SearchDeviceInfo$$Parcelable[] newArray(int i)
        {
            // Slots start as null, as the Parcelable.Creator contract expects.
            return new SearchDeviceInfo$$Parcelable[i];
        }

    }

}
