package com.hikvision.hikconnect.sdk.piccache.base;

import com.hikvision.hikconnect.sdk.piccache.core.DiskCacheWrapper;
import com.hikvision.hikconnect.sdk.piccache.core.IImageCache;
import com.hikvision.hikconnect.sdk.piccache.core.MemoryCacheWrapper;

/**
 * Carries out a request against the two cache layers.
 */
public abstract class BaseTarget {

    protected final GeneralBuilder builder;
    protected final IImageCache memoryCache = MemoryCacheWrapper.getInstance();
    protected final IImageCache diskCache = DiskCacheWrapper.getInstance();

    protected BaseTarget(GeneralBuilder builder) {
        this.builder = builder;
    }

    /**
     * Whether memory or disk holds the request's key.
     */
    public final boolean isCached() {
        return memoryCache.contains(builder.getKey()) || diskCache.contains(builder.getKey());
    }
}
