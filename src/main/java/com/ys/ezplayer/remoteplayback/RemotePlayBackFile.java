package com.ys.ezplayer.remoteplayback;

import java.util.Calendar;

/**
 * One recorded segment found by a RemoteFileSearch, on the device's storage or in the cloud.
 */
public class RemotePlayBackFile {
    private final Calendar startTime;
    private final Calendar stopTime;
    private final boolean cloud;
    /** The recording's type as the device reports it (1 for an event recording). */
    private int fileType;

    public RemotePlayBackFile(Calendar startTime, Calendar stopTime, boolean cloud) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.cloud = cloud;
    }

    public Calendar getStartTime() {
        return (Calendar) startTime.clone();
    }

    public Calendar getStopTime() {
        return (Calendar) stopTime.clone();
    }

    public boolean isCloud() {
        return cloud;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
