/*
 * Common contract for the string-keyed memory and disk bitmap caches; an implementation may ignore
 * the size given to a sampled read.
 */
package com.hikvision.hikconnect.sdk.piccache.core;

import android.graphics.Bitmap;

public interface IImageCache {

    Bitmap getBitmap(String key);
    
    Bitmap getSampledBitmap(String key, int reqWidth, int reqHeight);

    void putBitmap(String key, Bitmap bitmap);

    boolean contains(String key);

}
