package com.hikvision.hikconnect.sdk.camera;

/**
 * A camera (video channel) of a device as the camera lists show it: which device and channel it
 * is, its name, cover and video level, and its online, share and power state.
 */
public class CameraInfo {
    private String deviceSerial;
    private int channelNo;
    private String cameraName;
    private String cameraCover;
    private boolean show = true;
    private int videoLevel;
    private int type;
    private int streamMode;
    /** The camera's number as its name carries it, e.g. the serial suffix of a local channel. */
    private String cameraNo;
    private boolean audioEnabled;
    private int onlineState;
    private int globalStatus;
    /** 在线状态: 1 在线 */
    protected int status;
    /** 分享状态 */
    public int shareStatus;
    /** 分享者 */
    public String inviterName;
    public String streamBizUrl;
    public int powerStatus;
    /** 通道在设备上的序号 */
    public int channelIndex;

    public CameraInfo() {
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

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCameraCover(String cameraCover) {
        this.cameraCover = cameraCover;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setGlobalStatus(int globalStatus) {
        this.globalStatus = globalStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * The version of a camera is its channel number.
     */
    public int getVersion() {
        return channelNo;
    }

    public String getCameraDescription() {
        return cameraName;
    }

    /**
     * The part of a bound camera's key after serial and channel: its camera number.
     */
    public String getKeySuffix() {
        return cameraNo;
    }

    /**
     * "serial|channel" of the camera.
     */
    public String getUniqueKey() {
        return deviceSerial + "|" + channelNo;
    }

    /**
     * Copies every field of the other camera into this one.
     */
    public void copyInfoFrom(CameraInfo other) {
        deviceSerial = other.deviceSerial;
        channelNo = other.channelNo;
        cameraName = other.cameraName;
        cameraCover = other.cameraCover;
        show = other.show;
        videoLevel = other.videoLevel;
        type = other.type;
        streamMode = other.streamMode;
        cameraNo = other.cameraNo;
        audioEnabled = other.audioEnabled;
        onlineState = other.onlineState;
        globalStatus = other.globalStatus;
        status = other.status;
        shareStatus = other.shareStatus;
        inviterName = other.inviterName;
        streamBizUrl = other.streamBizUrl;
        powerStatus = other.powerStatus;
        channelIndex = other.channelIndex;
    }
}
