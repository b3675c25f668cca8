/*
 * Contract for a download worker: assign a task, start, recover, kill and query its state.
 */
package com.hikvision.hikconnect.sdk.localmgt.download;

public interface ICloudDownloader {

    boolean isRunning();

    void assignTask(TaskBean task, MyDownloadListener listener);

    void recover();

    void kill();

    boolean isIdle();

    void start();
}
