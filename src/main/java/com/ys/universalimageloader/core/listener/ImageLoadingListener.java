package com.ys.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told, on the main thread, how the loading of an image goes.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, com.ys.universalimageloader.core.assist.FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
