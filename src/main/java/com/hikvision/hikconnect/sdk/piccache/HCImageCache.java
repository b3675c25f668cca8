package com.hikvision.hikconnect.sdk.piccache;

import android.content.Context;

import com.hikvision.hikconnect.sdk.piccache.common.HCImageCacheUtils;
import com.hikvision.hikconnect.sdk.piccache.load.LoadRequest;
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;

/**
 * Entry of the image cache (device and channel covers, captures): memory first, then the disk
 * cache. {@code with} also opens the disk cache when it is not open yet.
 */
public class HCImageCache {

    private static HCImageCache instance;

    private final Context context;

    private HCImageCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HCImageCache with(Context context) {
        if (instance == null) {
            instance = new HCImageCache(context);
            RequestManager.initDiskCache();
        }
        return instance;
    }

    /**
     * The image cached for the provider (its key, version and type).
     */
    public LoadRequest load(KeyProvider provider) {
        return new LoadRequest(HCImageCacheUtils.getCacheKey(provider), context);
    }

    /**
     * The image cached under this key.
     */
    public LoadRequest load(String key) {
        return new LoadRequest(key, context);
    }

    /**
     * The image cached for the provider under a suffix, e.g. "playback" for a playback capture.
     */
    public LoadRequest load(KeyProvider provider, String suffix) {
        return new LoadRequest(RequestManager.getCacheKeyWithSuffix(provider, suffix), context);
    }

    public LoadRequest loadByKey(KeyProvider provider) {
        return load(provider);
    }
}
