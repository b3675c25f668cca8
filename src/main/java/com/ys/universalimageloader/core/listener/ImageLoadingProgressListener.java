package com.ys.universalimageloader.core.listener;

import android.view.View;

/**
 * Told, on the main thread, how many bytes of an image have been read (total is -1 when unknown).
 */
public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
