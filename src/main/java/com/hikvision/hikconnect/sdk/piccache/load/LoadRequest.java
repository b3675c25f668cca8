/*
 * Concrete request that hands each operation to a new LoadTarget: a cache check, an asynchronous
 * display into a view, or a synchronous bitmap.
 */
package com.hikvision.hikconnect.sdk.piccache.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.hikvision.hikconnect.sdk.piccache.common.HCImageCacheUtils;

public class LoadRequest extends LoadBuilder {

    public LoadRequest(String key, Context context) {
        super(key, context);
    }

    @Override
    public final boolean startLoad() {
        return new LoadTarget(this).isCached();
    }

    @Override
    public final void into(ImageView imageView) {
        super.into(imageView);
        // This runs after super.into, so the tag is already set when it throws off the UI thread.
        if (!HCImageCacheUtils.isMainThread()) throw new IllegalStateException("must be in ui Thread");
        if (placeholderResId != 0) {
            target.setImageDrawable(context.getResources().getDrawable(placeholderResId));
        }
        new LoadTarget(this).load();
    }

    @Override
    public final Bitmap load() {
        // Synchronous: for disk strategies the decode runs on the calling thread.
        return new LoadTarget(this).getBitmap();
    }

}
