/*
 * Flattens a CloudFile into an Android Parcel and rebuilds it, wrapping the object through
 * Parceler's ParcelWrapper contract. writeToParcel writes an identity id and then every stored
 * field plus the two millisecond times in a fixed order. readFromParcel reads them back in exactly
 * that order, so the two lists must always change together. An IdentityCollection maps ids to
 * instances, so a repeated id returns the object already built instead of reading fields again.
 * The label list is not written, so an unparcelled file starts with the empty list its constructor
 * creates.
 */
package com.hikvision.hikconnect.sdk.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CloudFile$$Parcelable implements Parcelable,ParcelWrapper{
    /**
     * The wrapped instance: writeToParcel serialises it and getParcel hands it back as is.
     */
    private CloudFile cloudFile;


    public CloudFile$$Parcelable(CloudFile cloudFile){
        this.cloudFile=cloudFile;
    }

    /**
     * Writes an int id from a collection created for this call. On the first-seen branch it then
     * writes the 26 stored fields and both millisecond times. The flags argument is not used.
     */
    public void writeToParcel(Parcel parcel,int flags){
        CloudFile cloudFile=this.cloudFile;
        IdentityCollection identitycollection=new IdentityCollection();
        int i=identitycollection.getKey(cloudFile);
        // A known id means the object was already written in this pass, so only its id goes out
        // and readFromParcel returns the earlier instance for it.
        if(i!=-1){
            parcel.writeInt(i);
        }else{
            // The id goes before the fields because readFromParcel reads the id first to decide
            // whether any fields follow.
            i=identitycollection.put(cloudFile);
            parcel.writeInt(i);
            parcel.writeString(cloudFile.realmGet$fileName());
            parcel.writeInt(cloudFile.realmGet$channelNo());
            parcel.writeInt(cloudFile.realmGet$crypt());
            parcel.writeString(cloudFile.realmGet$startTimeStr());
            parcel.writeString(cloudFile.realmGet$ownerId());
            // startTimeLong has no realmGet$ accessor, so the package-visible field is read
            // directly; stopTimeLong below is handled the same way.
            parcel.writeLong(cloudFile.startTimeLong);
            // Booleans travel as 1 or 0, and readFromParcel turns them back with ==1.
            if(cloudFile.realmGet$isLoad())parcel.writeInt(1);else parcel.writeInt(0);
            parcel.writeInt(cloudFile.realmGet$cloudType());
            parcel.writeString(cloudFile.realmGet$stopTimeStr());
            parcel.writeString(cloudFile.realmGet$checksum());
            parcel.writeString(cloudFile.realmGet$coverPic());
            parcel.writeInt(cloudFile.realmGet$locked());
            parcel.writeString(cloudFile.realmGet$key());
            parcel.writeLong(cloudFile.realmGet$seqId());
            parcel.writeString(cloudFile.realmGet$streamUrl());
            parcel.writeInt(cloudFile.realmGet$storageVersion());
            parcel.writeString(cloudFile.realmGet$fileIndex());
            if(cloudFile.realmGet$isCloud())parcel.writeInt(1);else parcel.writeInt(0);
            parcel.writeInt(cloudFile.realmGet$videoType());
            if(cloudFile.realmGet$isLocalFilter())parcel.writeInt(1);else parcel.writeInt(0);
            parcel.writeString(cloudFile.realmGet$mCloudDateString());
            parcel.writeLong(cloudFile.stopTimeLong);
            parcel.writeString(cloudFile.realmGet$deviceSerial());
            parcel.writeInt(cloudFile.realmGet$playCount());
            parcel.writeLong(cloudFile.realmGet$fileSize());
            parcel.writeString(cloudFile.realmGet$createTime());
            parcel.writeLong(cloudFile.realmGet$videoLong());
            parcel.writeInt(cloudFile.realmGet$fileType());
        }
    }

    /**
     * Reads the id and, for an unseen id, creates a CloudFile and fills it in the exact write
     * order. A change in the order or type of any one read shifts every later value.
     */
    public static CloudFile readFromParcel(Parcel parcel,IdentityCollection identitycollection){
        int i=parcel.readInt();
        if(!identitycollection.containsKey(i)){
            // A reserved slot is registered before the fields are read, so the collection can tell
            // an object still under construction from a finished one. Meeting such a reserved id
            // throws ParcelerRuntimeException.
            int j= identitycollection.reserve();
            com.hikvision.hikconnect.sdk.cloud.CloudFile cloudFile=new com.hikvision.hikconnect.sdk.cloud.CloudFile();
            identitycollection.put(j,cloudFile);
            cloudFile.realmSet$fileName(parcel.readString());
            cloudFile.realmSet$channelNo(parcel.readInt());
            cloudFile.realmSet$crypt(parcel.readInt());
            cloudFile.realmSet$startTimeStr(parcel.readString());
            cloudFile.realmSet$ownerId(parcel.readString());
            cloudFile.startTimeLong=parcel.readLong();
            cloudFile.realmSet$isLoad(parcel.readInt()==1);
            cloudFile.realmSet$cloudType(parcel.readInt());
            cloudFile.realmSet$stopTimeStr(parcel.readString());
            cloudFile.realmSet$checksum(parcel.readString());
            cloudFile.realmSet$coverPic(parcel.readString());
            cloudFile.realmSet$locked(parcel.readInt());
            cloudFile.realmSet$key(parcel.readString());
            cloudFile.realmSet$seqId(parcel.readLong());
            cloudFile.realmSet$streamUrl(parcel.readString());
            cloudFile.realmSet$storageVersion(parcel.readInt());
            cloudFile.realmSet$fileIndex(parcel.readString());
            cloudFile.realmSet$isCloud(parcel.readInt()==1);
            cloudFile.realmSet$videoType(parcel.readInt());
            cloudFile.realmSet$isLocalFilter(parcel.readInt()==1);
            cloudFile.realmSet$mCloudDateString(parcel.readString());
            cloudFile.stopTimeLong=parcel.readLong();
            cloudFile.realmSet$deviceSerial(parcel.readString());
            cloudFile.realmSet$playCount(parcel.readInt());
            cloudFile.realmSet$fileSize(parcel.readLong());
            cloudFile.realmSet$createTime(parcel.readString());
            cloudFile.realmSet$videoLong(parcel.readLong());
            cloudFile.realmSet$fileType(parcel.readInt());
            // Registers the finished object under the id taken from the stream, so later
            // references to that id return it.
            identitycollection.put(i,cloudFile);
            return cloudFile;
        }else if(identitycollection.isReserved(i))
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        else{
            // The id was seen earlier in this read, so the stored instance is returned and no
            // fields are consumed.
            return (CloudFile)identitycollection.get(i);
        }
    }

    public static final Creator<CloudFile$$Parcelable> CREATOR=new Creator<CloudFile$$Parcelable>(){

        public CloudFile$$Parcelable createFromParcel(Parcel parcel){
                                               // Each top-level read starts with an empty
                                               // IdentityCollection, so ids only match within one
                                               // parcel read.
                                               return new CloudFile$$Parcelable(CloudFile$$Parcelable.readFromParcel(parcel,new IdentityCollection()));
                                           }

        public CloudFile$$Parcelable[] newArray(int size){
                                                                                                                                           return new CloudFile$$Parcelable[size];
                                                                                                                                       }

    };

    /**
     * Returns the wrapped CloudFile itself, not a copy.
     */
    public Object getParcel(){
                                                                                                                                                                                            return cloudFile;
                                                                                                                                                                                        }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents(){
                                              return 0;
                                          }

}
