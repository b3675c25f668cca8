/*
 * Holds a camera's base data together with nested channel, share, stream-server and quality
 * records. Status questions are answered from those nested objects: isOnline reads the channel's
 * signal status, isShared and isSharing read the share status, and getVideoQualityInfo scans the
 * quality list for a level. Nested fields may be null, and each helper checks for that before
 * reading them. save hands the whole object to the camera repository for a local write.
 */
package com.ys.devicemgr.model.camera;

import com.ys.devicemgr.data.datasource.CameraRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Camera (channel) base information, as the cloud device list returns it.
 */
@RealmClass
public class CameraInfo implements DataModel, RealmModel {
    /**
     * The camera id is the Realm primary key, so saving a camera with the same id replaces the
     * stored record.
     */
    @PrimaryKey
    String cameraId;
    String cameraName;
    String deviceSerial;
    int channelNo;
    String cameraCover;
    int isShow;
    /**
     * Can be passed to getVideoQualityInfo to find the matching entry of videoQualityInfos.
     */
    int videoLevel;
    int streamType;
    String streamBizUrl;

    /**
     * Null-checked by isOnline before its signal status is read.
     */
    ChannelInfo deviceChannelInfo;
    ShareInfo cameraShareInfo;
    VtmInfo vtmInfo;
    /**
     * Null means no quality list; getVideoQualityInfo then returns null for every level.
     */
    RealmList<VideoQualityInfo> videoQualityInfos;

    /**
     * Realm needs this no-argument constructor to build objects when it reads stored records.
     */
    public CameraInfo() {
        super();
    }

    /**
     * Sets only serial and channel; cameraId stays null until setCameraId is called.
     */
    public CameraInfo(String deviceSerial, int channelNo) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    public void setCameraCover(String cameraCover) {
        this.cameraCover = cameraCover;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getStreamBizUrl() {
        return streamBizUrl;
    }

    public void setStreamBizUrl(String streamBizUrl) {
        this.streamBizUrl = streamBizUrl;
    }

    public ChannelInfo getDeviceChannelInfo() {
        return deviceChannelInfo;
    }

    public void setDeviceChannelInfo(ChannelInfo deviceChannelInfo) {
        this.deviceChannelInfo = deviceChannelInfo;
    }

    public ShareInfo getCameraShareInfo() {
        return cameraShareInfo;
    }

    public void setCameraShareInfo(ShareInfo cameraShareInfo) {
        this.cameraShareInfo = cameraShareInfo;
    }

    public VtmInfo getVtmInfo() {
        return vtmInfo;
    }

    public void setVtmInfo(VtmInfo vtmInfo) {
        this.vtmInfo = vtmInfo;
    }

    public RealmList<VideoQualityInfo> getVideoQualityInfos() {
        return videoQualityInfos;
    }

    public void setVideoQualityInfos(RealmList<VideoQualityInfo> videoQualityInfos) {
        this.videoQualityInfos = videoQualityInfos;
    }

    /**
     * The quality entry of the given level, or null when the camera does not offer it.
     */
    public VideoQualityInfo getVideoQualityInfo(int videoLevel) {
        if (videoQualityInfos != null) {
            // The first entry with a matching level wins, so with duplicate levels the later
            // entries are never returned.
            for (VideoQualityInfo info : videoQualityInfos) {
                if (info.getVideoLevel() == videoLevel) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * A camera without channel info counts as online; otherwise its signal status decides.
     */
    public boolean isOnline() {
        // Example: signalStatus 1 gives true, while 0 or any other value gives false.
        return deviceChannelInfo == null || deviceChannelInfo.getSignalStatus() == 1;
    }

    public boolean isShared() {
        // Share status 2 makes this true and status 1 makes isSharing true, so the two are never
        // true together; a null share info gives false for both.
        return cameraShareInfo != null && cameraShareInfo.isShared();
    }

    public boolean isSharing() {
        return cameraShareInfo != null && cameraShareInfo.isSharing();
    }

    @Override
    public void save() {
        // Writes this camera to local storage through the repository.
        CameraRepository.saveCameraInfo(this).local();
    }
}
