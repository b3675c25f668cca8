package com.hikvision.hikconnect.sdk.piccache.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the image cache: short tasks such as decoding one image from disk.
 */
public enum CacheThreadInstance {
    INSTANCE;

    private final ExecutorService shortThreadPool = Executors.newFixedThreadPool(3);

    public ExecutorService getShortThreadPool() {
        return shortThreadPool;
    }
}
