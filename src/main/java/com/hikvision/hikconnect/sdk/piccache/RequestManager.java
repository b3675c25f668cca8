package com.hikvision.hikconnect.sdk.piccache;

import com.hikvision.hikconnect.sdk.piccache.common.HCImageCacheUtils;
import com.hikvision.hikconnect.sdk.piccache.core.DiskCacheWrapper;
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;

/**
 * Disk side of the image cache: opens it and gives the file an image of a provider is kept in, so
 * a capture can be written there directly.
 */
public class RequestManager {

    /**
     * Opens the disk cache in the app directory.
     */
    public static void initDiskCache() {
        DiskCacheWrapper.getInstance();
    }

    public static String getCacheFileName(KeyProvider provider) {
        DiskCacheWrapper.getInstance();
        return DiskCacheWrapper.getEntryPath(HCImageCacheUtils.getCacheKey(provider));
    }

    public static String getCacheFileNameWithSuffix(KeyProvider provider, String suffix) {
        DiskCacheWrapper.getInstance();
        return DiskCacheWrapper.getEntryPath(getCacheKeyWithSuffix(provider, suffix));
    }

    static String getCacheKeyWithSuffix(KeyProvider provider, String suffix) {
        return HCImageCacheUtils.getCacheKey(provider) + "_" + suffix;
    }
}
