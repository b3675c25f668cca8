/*
 * Keeps decoded bitmaps in a single LruCache whose budget is one sixteenth of the VM's maximum
 * heap, measured in kilobytes.
 */
package com.hikvision.hikconnect.sdk.piccache.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheWrapper implements IImageCache {
    private LruCache<String, Bitmap> cache;
    private static MemoryCacheWrapper instance;

    public static MemoryCacheWrapper getInstance() {
        if (instance == null) {
            instance = new MemoryCacheWrapper();
        }
        return instance;
    }

    private MemoryCacheWrapper() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 256 MB max heap is 262144 KB, which gives a budget of 16384 KB.
        int cacheSize = maxMemory / 16;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // This must use the same unit as the capacity, kilobytes, or eviction would start
                // at the wrong total size.
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    public final Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    @Override
    public final Bitmap getSampledBitmap(String key, int reqWidth, int reqHeight) {
        // Stored bitmaps are already decoded, so the requested size is ignored.
        return getBitmap(key);
    }

    @Override
    public final void putBitmap(String key, Bitmap bitmap) {
        // Null keys and null bitmaps are dropped silently, so a failed disk decode is never stored
        // here.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    @Override
    public final boolean contains(String key) {
        return null != getBitmap(key);
    }
}
