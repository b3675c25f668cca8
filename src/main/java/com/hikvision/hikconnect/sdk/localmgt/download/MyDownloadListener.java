package com.hikvision.hikconnect.sdk.localmgt.download;

/**
 * Callbacks from a Downloader. Success, stop and failure are called on a pool thread;
 * progress is reported on the CAS callback thread.
 */
public interface MyDownloadListener {

    void onTaskRemoved(TaskBean task);

    void onDownloadReady(TaskBean task);

    void onDownloadPause(TaskBean task);

    void onDownloadProgress(TaskBean task, long downloadedBytes, long totalBytes);

    void onDownloadSuccess(TaskBean task);

    void onDownloadFail(TaskBean task, int errorCode);

    void onDownloadStop(TaskBean task);

    void onDownloadStart(TaskBean task);

    /** The task's cover picture was saved to its coverPath. */
    default void onCoverDownloaded(TaskBean task) {
    }
}
