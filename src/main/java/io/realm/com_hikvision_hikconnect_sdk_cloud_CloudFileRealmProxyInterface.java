/*
 * Declares the typed get/set pair through which Realm's generated proxy reads and writes each
 * persisted field of the cloud file model, so accesses on a managed object go to the Realm store
 * instead of plain Java fields. Getter and setter in a pair always share one name and one type.
 * The signatures must stay in step with the model's fields.
 */
package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.cloud.CloudFile through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_cloud_CloudFileRealmProxyInterface {
    /**
     * Primitive pairs such as this long one can't carry null. String pairs such as deviceSerial
     * can return null.
     */
    public long realmGet$seqId();
    public void realmSet$seqId(long value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public int realmGet$channelNo();
    public void realmSet$channelNo(int value);
    public int realmGet$fileType();
    public void realmSet$fileType(int value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    /**
     * The start, stop and create times are stored as Strings here, unlike the long videoLong. Any
     * ordering or arithmetic on them needs parsing first.
     */
    public String realmGet$startTimeStr();
    public void realmSet$startTimeStr(String value);
    public String realmGet$stopTimeStr();
    public void realmSet$stopTimeStr(String value);
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
    public String realmGet$createTime();
    public void realmSet$createTime(String value);
    public int realmGet$cloudType();
    public void realmSet$cloudType(int value);
    public String realmGet$fileIndex();
    public void realmSet$fileIndex(String value);
    public String realmGet$ownerId();
    public void realmSet$ownerId(String value);
    public int realmGet$locked();
    public void realmSet$locked(int value);
    public int realmGet$crypt();
    public void realmSet$crypt(int value);
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    public long realmGet$videoLong();
    public void realmSet$videoLong(long value);
    public String realmGet$coverPic();
    public void realmSet$coverPic(String value);
    public String realmGet$streamUrl();
    public void realmSet$streamUrl(String value);
    /**
     * isCloud, isLoad and isLocalFilter keep their is prefix inside the accessor name, as in
     * realmGet$isCloud. Each returns a primitive boolean, never null.
     */
    public boolean realmGet$isCloud();
    public void realmSet$isCloud(boolean value);
    public boolean realmGet$isLoad();
    public void realmSet$isLoad(boolean value);
    public int realmGet$playCount();
    public void realmSet$playCount(int value);
    public boolean realmGet$isLocalFilter();
    public void realmSet$isLocalFilter(boolean value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$storageVersion();
    public void realmSet$storageVersion(int value);
    public int realmGet$videoType();
    public void realmSet$videoType(int value);
    /**
     * The m prefix of the field name is kept verbatim in both accessors, so renaming the field
     * renames these methods too.
     */
    public String realmGet$mCloudDateString();
    public void realmSet$mCloudDateString(String value);
}
