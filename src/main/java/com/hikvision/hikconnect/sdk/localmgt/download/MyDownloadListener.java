package com.hikvision.hikconnect.sdk.localmgt.download;

/**
 * Callbacks from a Downloader. onComplete, onStopped and onError are called on a pool thread;
 * progress is reported on the CAS callback thread.
 */
public interface MyDownloadListener {

    void onStart(TaskBean task);

    void onRecovered(TaskBean task);

    void onProgress(TaskBean task, long downloadedBytes, long totalBytes);

    void onComplete(TaskBean task);

    void onStopped(TaskBean task);

    void onError(TaskBean task, int errorCode);

    void onPrepared(TaskBean task);

    void onCoverDownloaded(TaskBean task);
}
