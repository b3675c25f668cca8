/*
 * Takes one LoadRequest through the memory and disk caches inherited from BaseTarget, according to
 * its Strategy. MEMORY reads memory only, DISK always decodes from disk, and any other strategy
 * tries memory first and falls back to disk. Every disk decode writes its result into memory. load
 * does the disk work on a shared thread pool and passes the result to a main-looper handler. The
 * handler draws it only if the view's tag still equals the request key.
 */
package com.hikvision.hikconnect.sdk.piccache.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hikvision.hikconnect.sdk.piccache.base.BaseTarget;
import com.hikvision.hikconnect.sdk.piccache.base.Strategy;
import com.hikvision.hikconnect.sdk.piccache.common.CacheThreadInstance;

public class LoadTarget extends BaseTarget {

    private LoadRequest request;

    public LoadTarget(LoadRequest request) {
        super(request);
        this.request = request;
    }

    public final Bitmap getBitmap() {
        if (request.getStrategy() == Strategy.MEMORY) {
            return memoryCache.getBitmap(request.getKey());
        } else if (request.getStrategy() == Strategy.DISK) {
            // The decode runs on the caller's thread.
            return decodeAndCache(request.getKey(), request.width, request.height);
        } else {
            Bitmap bitmap = memoryCache.getBitmap(request.getKey());
            if (bitmap == null) {
                bitmap = decodeAndCache(request.getKey(), request.width, request.height);
            }
            return bitmap;
        }
    }

    public final void load() {
        if (request.getStrategy() == Strategy.MEMORY) {
            showResult(memoryCache.getBitmap(request.getKey()));
        } else if (request.getStrategy() == Strategy.DISK) {
            // The disk decode is kept off the UI thread; the view keeps its placeholder until the
            // handler runs.
            Runnable decodeRunnable = () -> loadInBackground();
            CacheThreadInstance.INSTANCE.getShortThreadPool().execute(decodeRunnable);
        } else {
            Bitmap bitmap = memoryCache.getBitmap(request.getKey());
            if (bitmap != null) {
                showResult(bitmap);
            } else {
                Runnable decodeRunnable = () -> loadInBackground();
                CacheThreadInstance.INSTANCE.getShortThreadPool().execute(decodeRunnable);
            }
        }
    }

    private void loadInBackground() {
        Bitmap bitmap = decodeAndCache(request.getKey(), request.width, request.height);
        Message message = new Message();
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    private void showResult(Object bitmap) {
        if (bitmap instanceof Bitmap) {
            // A reused view that is now tagged with another key is left untouched.
            if (request.target.getTag().equals(request.getKey()))
                request.target.setImageBitmap((Bitmap) bitmap);
        } else {
            if (request.target.getTag().equals(request.getKey())) {
                // A null result shows the error drawable only if one was set; otherwise the
                // placeholder stays.
                if (request.errorResId != 0) {
                    Drawable drawable = request.getContext().getResources().getDrawable(request.errorResId);
                    request.target.setImageDrawable(drawable);
                }
            }
        }
    }

    private Bitmap decodeAndCache(String key, int width, int height) {
        Bitmap bitmap = diskCache.getSampledBitmap(key, width, height);
        memoryCache.putBitmap(key, bitmap);
        return bitmap;
    }

    /**
     * Bound to the main looper, so showResult touches the ImageView on the UI thread no matter
     * which thread sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final Object obj = msg.obj;
            showResult(obj);
        }
    };

}
