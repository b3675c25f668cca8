package com.hikvision.hikconnect.sdk.piccache.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One request on the image cache: the cache key, the context it is made from and where to look.
 */
public abstract class GeneralBuilder {

    protected final String key;
    protected final Context context;
    private Strategy strategy = Strategy.DEFAULT;

    protected GeneralBuilder(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    public final String getKey() {
        return key;
    }

    public final Context getContext() {
        return context;
    }

    public final Strategy getStrategy() {
        return strategy;
    }

    public GeneralBuilder setStrategy(Strategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * The cached image, or null when the cache does not hold it; runs on the calling thread.
     */
    public abstract Bitmap load();
}
