/*
 * Supplies Glide with a loader that turns each GlideUrl into load data backed by EZHttpUrlFetcher.
 * The factory owns one model cache that every loader it builds shares, so equal URLs resolve to
 * one GlideUrl instance. The fetcher's timeout is read from the request options on each load.
 */
package com.hikvision.hikconnect.sdk.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class EZHttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Connect and read timeout in milliseconds handed to each fetcher; requests that do not set it
     * get 2500.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", Integer.valueOf(2500));
    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Holds up to 500 URLs and is shared by all loaders this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new EZHttpGlideUrlLoader(this.cache);
        }

        @Override
        public final void teardown() {
        }
    }

    @Override
    public final LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        GlideUrl glideUrl = model;
        if (this.modelCache != null) {
            // Width and height are fixed at 0, so one entry serves a URL at any size. The first
            // request stores the URL as its own value, and later equal URLs reuse that stored
            // instance.
            GlideUrl url = this.modelCache.get(glideUrl, 0, 0);
            if (url == null) {
                this.modelCache.put(glideUrl, 0, 0, glideUrl);
            } else {
                glideUrl = url;
            }
        }
        return new LoadData<>(glideUrl, new EZHttpUrlFetcher(glideUrl, options.get(TIMEOUT).intValue()));
    }

    public EZHttpGlideUrlLoader() {
        this(null);
    }

    public EZHttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final boolean handles(GlideUrl model) {
        return true;
    }
}
