/*
 * Supplies a bitmap on demand; producing it may throw any exception.
 */
package com.hikvision.hikconnect.sdk.piccache.provider;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap() throws Exception;
}
