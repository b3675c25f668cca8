/*
 * Plain mutable holder for one cloud-stored recording as the player uses it. It holds identifiers,
 * the channel, a time range in both millisecond and string form, file details and storage flags.
 * Every field has a getter and setter that do no checks. copy overwrites all fields from another
 * instance, so an existing object can be updated in place.
 */
package com.ys.ezplayer.param.model;

/**
 * 云存储录像文件：播放器使用的云回放文件信息
 */
public class PlayCloudFile {
    /**
     * Like every String field here, it is null until set; numeric fields start at 0 and booleans
     * at false.
     */
    private String dbKey;
    private String keyChecksum;
    private String fileId;
    private int channelNo;
    private int cloudType;
    private String coverPic;
    private String createTime;
    private int crypt;
    /**
     * Range start in milliseconds. No setter derives it from startTimeV3 or the reverse, so
     * keeping the two forms in step is up to the caller.
     */
    private long startMillis;
    private long stopMillis;
    /**
     * String form of the range start, set independently of startMillis; only copy moves both
     * together.
     */
    private String startTimeV3;
    private String stopTimeV3;
    private String serial;
    private int fileType;
    private String fileName;
    /**
     * A long, so sizes past the int limit of about 2.1 billion bytes still fit.
     */
    private long fileSize;
    private String fileIndex;
    private String ownerId;
    private int locked;
    /**
     * An int, unlike the long millisecond fields; nothing here checks it against stopMillis minus
     * startMillis.
     */
    private int videoLong;
    /**
     * Set independently of cloudType; neither value is derived from the other.
     */
    private boolean cloud;
    /**
     * Null until set. copy overwrites it even with null, so copying from a file with no path
     * clears this one's.
     */
    private String downLoadPath;
    private int storageVersion;
    private int videoType;

    public String getDbKey() {
        return dbKey;
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getStopMillis() {
        return stopMillis;
    }

    public void setStopMillis(long stopMillis) {
        this.stopMillis = stopMillis;
    }

    public String getStartTimeV3() {
        return startTimeV3;
    }

    public void setStartTimeV3(String startTimeV3) {
        this.startTimeV3 = startTimeV3;
    }

    public String getStopTimeV3() {
        return stopTimeV3;
    }

    public void setStopTimeV3(String stopTimeV3) {
        this.stopTimeV3 = stopTimeV3;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(int videoLong) {
        this.videoLong = videoLong;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public int getStorageVersion() {
        return storageVersion;
    }

    public void setStorageVersion(int storageVersion) {
        this.storageVersion = storageVersion;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * 用另一个文件的信息覆盖本文件的全部字段
     */
    public void copy(PlayCloudFile other) {
        this.dbKey = other.dbKey;
        this.keyChecksum = other.keyChecksum;
        this.fileId = other.fileId;
        this.channelNo = other.channelNo;
        this.cloudType = other.cloudType;
        this.coverPic = other.coverPic;
        this.createTime = other.createTime;
        this.crypt = other.crypt;
        this.startMillis = other.startMillis;
        this.stopMillis = other.stopMillis;
        this.startTimeV3 = other.startTimeV3;
        this.stopTimeV3 = other.stopTimeV3;
        this.serial = other.serial;
        this.fileType = other.fileType;
        this.fileName = other.fileName;
        this.fileSize = other.fileSize;
        this.fileIndex = other.fileIndex;
        this.ownerId = other.ownerId;
        this.locked = other.locked;
        this.videoLong = other.videoLong;
        this.cloud = other.cloud;
        this.downLoadPath = other.downLoadPath;
        this.storageVersion = other.storageVersion;
        this.videoType = other.videoType;
    }
}
