/*
 * Holds one cloud-stored recording and serves three mappings at once. Realm persists the fields
 * not marked @Ignore, keyed by key. Gson maps JSON through the @SerializedName names, and Parceler
 * moves the object through CloudFile$$Parcelable. Every public getter and setter for a stored
 * field goes through a realmGet$/realmSet$ pair, which here just reads or writes the field. The
 * millisecond times and the label list live only in memory. copy, copyWithLabel, wrap and
 * transferPlayCloudFile move values between instances and the player's PlayCloudFile model, and
 * instances sort by start milliseconds.
 */
package com.hikvision.hikconnect.sdk.cloud;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.ys.ezplayer.param.model.PlayCloudFile;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_cloud_CloudFileRealmProxyInterface;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * 云存储文件信息封装类
 */
@Keep
@RealmClass
@Parcel
public class CloudFile implements RealmModel,com_hikvision_hikconnect_sdk_cloud_CloudFileRealmProxyInterface,Comparable<CloudFile>{
    /** 主键 */
    @PrimaryKey
    String key;
    @Ignore
    long startTimeLong;
    /**
     * Stop time in milliseconds, kept like startTimeLong: outside Realm and set only through
     * setStopTime, copy, copyWithLabel, wrap or unparcelling.
     */
    @Ignore
    long stopTimeLong;
    /**
     * Filled from the JSON key keyChecksum. getKeyChecksum returns the same value.
     */
    @SerializedName("keyChecksum")
    String checksum;
    /**
     * String form of the start time, read from the JSON key startTime. It is part of generateKey
     * and getFileSingleId, so changing it changes both ids.
     */
    @SerializedName("startTime")
    String startTimeStr;
    @SerializedName("stopTime")
    String stopTimeStr;
    /**
     * Device serial from the JSON key devSerial, passed to PlayCloudFile as its serial.
     */
    @SerializedName("devSerial")
    String deviceSerial;
    int channelNo;
    int fileType;
    String fileName;
    int crypt;
    long fileSize;
    String fileIndex;
    String ownerId;
    int locked;
    String createTime;
    /** 视频长度 */
    long videoLong;
    /** 封面图地址 */
    String coverPic;
    boolean isCloud;
    String streamUrl;
    boolean isLoad;
    int cloudType;
    /**
     * Numeric file id. getFileId and setFileId expose it as text, and PlayCloudFile carries it as
     * fileId.
     */
    long seqId;
    int storageVersion;
    int videoType;
    @Ignore
    transient List<CloudLabel> labelList;
    /**
     * The constructor sets it to false. Among the copy and conversion methods, only copyWithLabel
     * carries it; copy and wrap do not.
     */
    boolean isLocalFilter;
    /**
     * 播放量
     */
    int playCount;

    /**
     * Reached only through getCloudDateString, setCloudDateString and parcelling. None of the copy
     * or conversion methods carry it.
     */
    String mCloudDateString;

    /**
     * Starts with crypt 0, the local filter off and an empty mutable label list, so addCloudLabel
     * works on a fresh instance. wrap leaves isLoad, playCount and the local filter at these
     * defaults or at Java's defaults.
     */
    public CloudFile() {
        setCrypt(0);
        setLocalFilter(false);
        labelList = new ArrayList<>();
    }

    /**
     * Joins seqId and startTimeStr with a pipe. For example, seqId 42 with start string "abc"
     * gives "42|abc", and a null start string gives "42|null". Call it again after either part
     * changes, because the setters do not refresh the key.
     */
    public void generateKey(){
        setKey(String.valueOf(getSeqId() + "|" + getStartTimeStr()));
    }

    public long getSeqId() {
        return realmGet$seqId();
    }

    public void setSeqId(long seqId) {
        realmSet$seqId(seqId);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public int getChannelNo() {
        return realmGet$channelNo();
    }

    public void setChannelNo(int channelNo) {
        realmSet$channelNo(channelNo);
    }

    public int getFileType() {
        return realmGet$fileType();
    }

    public void setFileType(int fileType) {
        realmSet$fileType(fileType);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    /**
     * Returns the in-memory millisecond value, not a conversion of getStartTimeStr.
     */
    public long getStartTime() {
        return startTimeLong;
    }

    public String getStartTimeStr(){
        return realmGet$startTimeStr();
    }

    public String getStopTimeStr(){
        return realmGet$stopTimeStr();
    }

    public void setStartTime(long startTime) {
        this.startTimeLong = startTime;
    }

    public long getStopTime() {
        return stopTimeLong;
    }

    public void setStopTime(long stopTime) {
        this.stopTimeLong = stopTime;
    }

    public void setStartTimeStr(String startTimeStr){
        realmSet$startTimeStr(startTimeStr);
    }
    public void setStopTimeStr(String stopTimeStr){
        realmSet$stopTimeStr(stopTimeStr);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    /**
     * Parses the stored string with the pattern yyyy-MM-dd HH:mm:ss through
     * EZDateFormat.parseTime, and returns 0 for a null or empty string. The setter takes the raw
     * string, and transferPlayCloudFile passes that raw string on rather than this number.
     */
    public long getCreateTime() {
        if (!TextUtils.isEmpty(realmGet$createTime()))
            return EZDateFormat.parseTime("yyyy-MM-dd HH:mm:ss", realmGet$createTime());
        return 0;
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    public int getCloudType() {
        return realmGet$cloudType();
    }

    public void setCloudType(int cloudType) {
        realmSet$cloudType(cloudType);
    }

    public String getFileIndex() {
        return realmGet$fileIndex();
    }

    public void setFileIndex(String fileIndex) {
        realmSet$fileIndex(fileIndex);
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    public int getLocked() {
        return realmGet$locked();
    }

    public void setLocked(int locked) {
        realmSet$locked(locked);
    }

    public int getCrypt() {
        return realmGet$crypt();
    }

    public void setCrypt(int crypt) {
        realmSet$crypt(crypt);
    }

    public String getChecksum() {
        return realmGet$checksum();
    }

    public void setChecksum(String checksum) {
        realmSet$checksum(checksum);
    }

    public long getVideoLong() {
        return realmGet$videoLong();
    }

    public void setVideoLong(long videoLong) {
        realmSet$videoLong(videoLong);
    }

    public String getCoverPic() {
        return realmGet$coverPic();
    }

    public void setCoverPic(String coverPic) {
        realmSet$coverPic(coverPic);
    }

    public String getStreamUrl() {
        return realmGet$streamUrl();
    }

    public void setStreamUrl(String streamUrl) {
        realmSet$streamUrl(streamUrl);
    }

    /**
     * True whenever fileIndex is non-null, including when it is an empty string.
     */
    public boolean hasDetail(){
        return realmGet$fileIndex() != null;
    }

    public boolean isCloud() {
        return realmGet$isCloud();
    }

    public void setCloud(boolean cloud) {
        realmSet$isCloud(cloud);
    }

    public boolean isLoad() {
        return realmGet$isLoad();
    }

    public void setLoad(boolean load) {
        realmSet$isLoad(load);
    }

    public int getPlayCount() {
        return realmGet$playCount();
    }

    public void setPlayCount(int playCount) {
        realmSet$playCount(playCount);
    }

    /**
     * Appends to whatever list is current. A list passed to setLabelList, or shared through
     * copyWithLabel, is changed in place.
     */
    public void addCloudLabel(CloudLabel cloudLabel){
        labelList.add(cloudLabel);
    }

    public void addCloudLabels(List<CloudLabel> cloudLabelList){
        labelList.addAll(cloudLabelList);
    }

    public void setLabelList(List<CloudLabel> labelList) {
        this.labelList = labelList;
    }

    public List<CloudLabel> getLabelList() {
        return labelList;
    }

    public void setLocalFilter(boolean isLocalFilter) {
        realmSet$isLocalFilter(isLocalFilter);
    }

    public boolean getLocalFilter(){
        return realmGet$isLocalFilter();
    }

    /**
     * Same value as getStreamUrl. wrap fills the stream URL from PlayCloudFile's download path.
     */
    public String getDownLoadPath(){
        return getStreamUrl();
    }

    /**
     * Copies the stored fields and both millisecond times from another file. The label list, the
     * local filter flag and the cloud date string stay untouched.
     */
    public void copy(CloudFile cloudFile) {
        setKey(cloudFile.realmGet$key());
        setChecksum(cloudFile.realmGet$checksum());
        setSeqId(cloudFile.realmGet$seqId());
        setChannelNo(cloudFile.realmGet$channelNo());
        setCloudType(cloudFile.realmGet$cloudType());
        setCoverPic(cloudFile.realmGet$coverPic());
        setCreateTime(cloudFile.realmGet$createTime());
        setCrypt(cloudFile.realmGet$crypt());
        setStartTime(cloudFile.startTimeLong);
        setStopTime(cloudFile.stopTimeLong);
        setStartTimeStr(cloudFile.realmGet$startTimeStr());
        setStopTimeStr(cloudFile.realmGet$stopTimeStr());
        setDeviceSerial(cloudFile.realmGet$deviceSerial());
        setFileType(cloudFile.realmGet$fileType());
        setFileName(cloudFile.realmGet$fileName());
        setFileSize(cloudFile.realmGet$fileSize());
        setFileIndex(cloudFile.realmGet$fileIndex());
        setOwnerId(cloudFile.realmGet$ownerId());
        setLocked(cloudFile.realmGet$locked());
        setVideoLong(cloudFile.realmGet$videoLong());
        setCloud(cloudFile.realmGet$isCloud());
        setStreamUrl(cloudFile.realmGet$streamUrl());
        setLoad(cloudFile.realmGet$isLoad());
        setStorageVersion(cloudFile.realmGet$storageVersion());
        setVideoType(cloudFile.realmGet$videoType());
        setPlayCount(cloudFile.realmGet$playCount());
    }

    /**
     * Same as copy, plus the label list and the local filter flag. The list is shared rather than
     * duplicated, so labels added to either file afterwards show on both.
     */
    public void copyWithLabel(CloudFile cloudFile){
        setKey(cloudFile.realmGet$key());
        setChecksum(cloudFile.realmGet$checksum());
        setSeqId(cloudFile.realmGet$seqId());
        setChannelNo(cloudFile.realmGet$channelNo());
        setCloudType(cloudFile.realmGet$cloudType());
        setCoverPic(cloudFile.realmGet$coverPic());
        setCreateTime(cloudFile.realmGet$createTime());
        setCrypt(cloudFile.realmGet$crypt());
        setStartTime(cloudFile.startTimeLong);
        setStopTime(cloudFile.stopTimeLong);
        setStartTimeStr(cloudFile.realmGet$startTimeStr());
        setStopTimeStr(cloudFile.realmGet$stopTimeStr());
        setDeviceSerial(cloudFile.realmGet$deviceSerial());
        setFileType(cloudFile.realmGet$fileType());
        setFileName(cloudFile.realmGet$fileName());
        setFileSize(cloudFile.realmGet$fileSize());
        setFileIndex(cloudFile.realmGet$fileIndex());
        setOwnerId(cloudFile.realmGet$ownerId());
        setLocked(cloudFile.realmGet$locked());
        setVideoLong(cloudFile.realmGet$videoLong());
        setCloud(cloudFile.realmGet$isCloud());
        setStreamUrl(cloudFile.realmGet$streamUrl());
        setLoad(cloudFile.realmGet$isLoad());
        setStorageVersion(cloudFile.realmGet$storageVersion());
        setVideoType(cloudFile.realmGet$videoType());
        setPlayCount(cloudFile.realmGet$playCount());
        setLabelList(cloudFile.getLabelList());
        setLocalFilter(cloudFile.getLocalFilter());
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public int getStorageVersion() {
        return realmGet$storageVersion();
    }

    public void setStorageVersion(int storageVersion) {
        realmSet$storageVersion(storageVersion);
    }

    public int getVideoType() {
        return realmGet$videoType();
    }

    public void setVideoType(int videoType) {
        realmSet$videoType(videoType);
    }

    public String getCloudDateString() {
        return realmGet$mCloudDateString();
    }

    public void setCloudDateString(String cloudDateString) {
        realmSet$mCloudDateString(cloudDateString);
    }

    /**
     * Decimal text of seqId; for example, 42 gives "42".
     */
    public String getFileId() {
        return String.valueOf(getSeqId());
    }

    /**
     * Parses the text with Long.valueOf. "123" sets seqId to 123, while null or non-numeric text
     * such as "abc" throws inside the try and leaves seqId unchanged.
     */
    public void setFileId(String fileId) {
        try {
            setSeqId(Long.valueOf(fileId));
        } catch (Exception e) {
            // 非数字的 id 忽略
        }
    }

    /**
     * Builds a new CloudFile from the player model field by field, with the file id parsed by
     * Long.valueOf. isLoad, playCount, the local filter, the labels and the cloud date string keep
     * their constructor or Java defaults.
     */
    public static CloudFile wrap(PlayCloudFile playCloudFile){
        CloudFile cloudFile = new CloudFile();
        cloudFile.setKey(playCloudFile.getDbKey());
        cloudFile.setChecksum(playCloudFile.getKeyChecksum());
        cloudFile.setSeqId(Long.valueOf(playCloudFile.getFileId()));
        cloudFile.setChannelNo(playCloudFile.getChannelNo());
        cloudFile.setCloudType(playCloudFile.getCloudType());
        cloudFile.setCoverPic(playCloudFile.getCoverPic());
        cloudFile.setCreateTime(playCloudFile.getCreateTime());
        cloudFile.setCrypt(playCloudFile.getCrypt());
        cloudFile.setStartTime(playCloudFile.getStartMillis());
        cloudFile.setStopTime(playCloudFile.getStopMillis());
        cloudFile.setStartTimeStr(playCloudFile.getStartTimeV3());
        cloudFile.setStopTimeStr(playCloudFile.getStopTimeV3());
        cloudFile.setDeviceSerial(playCloudFile.getSerial());
        cloudFile.setFileType(playCloudFile.getFileType());
        cloudFile.setFileName(playCloudFile.getFileName());
        cloudFile.setFileSize(playCloudFile.getFileSize());
        cloudFile.setFileIndex(playCloudFile.getFileIndex());
        cloudFile.setOwnerId(playCloudFile.getOwnerId());
        cloudFile.setLocked(playCloudFile.getLocked());
        cloudFile.setVideoLong(playCloudFile.getVideoLong());
        cloudFile.setCloud(playCloudFile.isCloud());
        cloudFile.setStreamUrl(playCloudFile.getDownLoadPath());
        cloudFile.setStorageVersion(playCloudFile.getStorageVersion());
        cloudFile.setVideoType(playCloudFile.getVideoType());

        return cloudFile;
    }

    /**
     * Reverse of wrap: seqId becomes the decimal file id and the stream URL becomes the download
     * path. isLoad, playCount, the labels and the cloud date string are not carried.
     */
    public PlayCloudFile transferPlayCloudFile(){
        PlayCloudFile playCloudFile = new PlayCloudFile();
        playCloudFile.setDbKey(realmGet$key());
        playCloudFile.setKeyChecksum(getKeyChecksum());
        playCloudFile.setFileId(String.valueOf(getSeqId()));
        playCloudFile.setChannelNo(getChannelNo());
        playCloudFile.setCloudType(getCloudType());
        playCloudFile.setCoverPic(getCoverPic());
        playCloudFile.setCreateTime(realmGet$createTime());
        playCloudFile.setCrypt(getCrypt());
        playCloudFile.setStartMillis(getStartTime());
        playCloudFile.setStopMillis(getStopTime());
        playCloudFile.setStartTimeV3(getStartTimeStr());
        playCloudFile.setStopTimeV3(getStopTimeStr());
        playCloudFile.setSerial(getDeviceSerial());
        playCloudFile.setFileType(getFileType());
        playCloudFile.setFileName(getFileName());
        playCloudFile.setFileSize(getFileSize());
        playCloudFile.setFileIndex(getFileIndex());
        playCloudFile.setOwnerId(getOwnerId());
        playCloudFile.setLocked(getLocked());
        // Narrowed to int. Values within int range pass unchanged, while larger ones keep only
        // their low 32 bits, so 4294967297 becomes 1.
        playCloudFile.setVideoLong((int) getVideoLong());
        playCloudFile.setCloud(isCloud());
        playCloudFile.setDownLoadPath(realmGet$streamUrl());
        playCloudFile.setStorageVersion(getStorageVersion());
        playCloudFile.setVideoType(getVideoType());

        return playCloudFile;
    }

    public String getKeyChecksum() {
        return getChecksum();
    }

    /**
     * Joins seqId, the start string and the stop string with underscores; for example, 42, "a" and
     * "b" give "42_a_b". Unlike the primary key, it includes the stop string.
     */
    public String getFileSingleId(){
        return getSeqId() + "_"+getStartTimeStr()+"_"+getStopTimeStr();
    }

    /**
     * Orders by startTimeLong, ascending. 1000 against 2000 gives -1, and 2000 against 1000 gives
     * 1. Files with equal start milliseconds compare as 0 even when their keys differ, and a null
     * argument gives -1, which places this file first.
     */
    @Override
    public int compareTo(CloudFile another) {
        if (this == another) {
            return 0;
        }
        if(another != null) {
            if (this.getStartTime() < another.getStartTime()) {
                return -1;
            } else if (this.getStartTime() > another.getStartTime()) {
                return 1;
            }
            return 0;
        }
        return -1;
    }
    /**
     * 始终为 V3 版本
     */
    public boolean isCloudV3() {
        return true;
    }

    /**
     * The realmGet$ methods below implement the Realm proxy interface by returning the plain
     * fields. The public getters above all read through them.
     */
    @Override
    public int realmGet$channelNo() {
        return channelNo;
    }

    @Override
    public String realmGet$checksum() {
        return checksum;
    }

    @Override
    public int realmGet$cloudType() {
        return cloudType;
    }

    @Override
    public String realmGet$coverPic() {
        return coverPic;
    }

    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public int realmGet$crypt() {
        return crypt;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public String realmGet$fileIndex() {
        return fileIndex;
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public int realmGet$fileType() {
        return fileType;
    }

    @Override
    public boolean realmGet$isCloud() {
        return isCloud;
    }

    @Override
    public boolean realmGet$isLoad() {
        return isLoad;
    }

    @Override
    public boolean realmGet$isLocalFilter() {
        return isLocalFilter;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$locked() {
        return locked;
    }

    @Override
    public String realmGet$mCloudDateString() {
        return mCloudDateString;
    }

    @Override
    public String realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public int realmGet$playCount() {
        return playCount;
    }

    @Override
    public long realmGet$seqId() {
        return seqId;
    }

    @Override
    public String realmGet$startTimeStr() {
        return startTimeStr;
    }

    @Override
    public String realmGet$stopTimeStr() {
        return stopTimeStr;
    }

    @Override
    public int realmGet$storageVersion() {
        return storageVersion;
    }

    @Override
    public String realmGet$streamUrl() {
        return streamUrl;
    }

    @Override
    public long realmGet$videoLong() {
        return videoLong;
    }

    @Override
    public int realmGet$videoType() {
        return videoType;
    }

    /**
     * The realmSet$ methods below assign the plain fields and nothing else. Setting seqId or
     * startTimeStr leaves a key built earlier by generateKey unchanged.
     */
    @Override
    public void realmSet$channelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    @Override
    public void realmSet$checksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public void realmSet$cloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    @Override
    public void realmSet$coverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$crypt(int crypt) {
        this.crypt = crypt;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$fileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$fileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public void realmSet$isCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    @Override
    public void realmSet$isLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    @Override
    public void realmSet$isLocalFilter(boolean isLocalFilter) {
        this.isLocalFilter = isLocalFilter;
    }

    /**
     * Stores the primary key exactly as given. copy, copyWithLabel and wrap take the key from
     * their source instead of rebuilding it with generateKey.
     */
    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$locked(int locked) {
        this.locked = locked;
    }

    @Override
    public void realmSet$mCloudDateString(String mCloudDateString) {
        this.mCloudDateString = mCloudDateString;
    }

    @Override
    public void realmSet$ownerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$playCount(int playCount) {
        this.playCount = playCount;
    }

    @Override
    public void realmSet$seqId(long seqId) {
        this.seqId = seqId;
    }

    @Override
    public void realmSet$startTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    @Override
    public void realmSet$stopTimeStr(String stopTimeStr) {
        this.stopTimeStr = stopTimeStr;
    }

    @Override
    public void realmSet$storageVersion(int storageVersion) {
        this.storageVersion = storageVersion;
    }

    @Override
    public void realmSet$streamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    @Override
    public void realmSet$videoLong(long videoLong) {
        this.videoLong = videoLong;
    }

    @Override
    public void realmSet$videoType(int videoType) {
        this.videoType = videoType;
    }

}
