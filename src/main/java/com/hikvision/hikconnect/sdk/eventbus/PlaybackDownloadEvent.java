package com.hikvision.hikconnect.sdk.eventbus;

/**
 * Posted by the playback download manager for each message of the running download: type is the
 * message (125 done, 126 failed, 112 stopped, ...), errorCode its detail code, and deviceId and
 * channelNo the camera of the task when one is known.
 */
public class PlaybackDownloadEvent {

    public final int type;
    public final int errorCode;
    public final String deviceId;
    public final int channelNo;
    /** Set when the download finished and the file was written. */
    public boolean completed;

    public PlaybackDownloadEvent(int type, int errorCode, String deviceId, int channelNo) {
        this.type = type;
        this.errorCode = errorCode;
        this.deviceId = deviceId;
        this.channelNo = channelNo;
    }

    public PlaybackDownloadEvent(int type, int errorCode) {
        this(type, errorCode, null, -1);
    }
}
