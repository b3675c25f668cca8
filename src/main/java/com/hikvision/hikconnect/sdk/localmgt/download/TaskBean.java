/*
 * Holds one cloud recording download: source file, device, channel, target and cover paths, byte
 * count, and a state code that Downloader updates.
 */
package com.hikvision.hikconnect.sdk.localmgt.download;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;

public class TaskBean {
    /**
     * Starts at 5; Downloader sets 1 while downloading, 3 on success, 4 when stopped and 6 on
     * failure; the download thread and the CAS callback thread both write it.
     */
    public volatile int state;
    CloudFile file;
    DeviceInfoEx device;
    int channel;
    public String filePath;
    long downloadedBytes;
    public String coverPath;

    public TaskBean(final DeviceInfoEx device, final int channel, final CloudFile file) {
        this.state = 5;
        this.device = device;
        this.channel = channel;
        this.file = file;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public final int getState() {
        return this.state;
    }

    public final CloudFile getFile() {
        return this.file;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getCoverPath() {
        return this.coverPath;
    }
}
