/*
 * Loads cloud video cover images with Glide. The cover URL comes from CloudCoverDownloadHelper for
 * a file and the device version. The bitmap goes into an ImageView when one is given, or into
 * Glide's cache as a preload when it isn't. An empty URL clears the view instead.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.glide.url.CloudVideoCoverUrl;
import com.hikvision.hikconnect.sdk.localmgt.download.CloudCoverDownloadHelper;
import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * <ul>
 * <li>云图片加载</li>
 * <li>只对图片加载进行处理不设置逻辑</li>
 * </ul>
 */
public class CloudImageLoader {
    private Context context;
    private DeviceInfoEx deviceInfo;

    public CloudImageLoader(Context context, DeviceInfoEx deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 加载图片
     */
    public final void loadCover(CloudFile file, ImageView imageView) {
        // deviceInfo must be non-null, because every call reads its version to build the URL.
        String coverUrl = CloudCoverDownloadHelper.INSTANCE.getCoverUrl(file, deviceInfo.getDeviceVersion());
        if (!TextUtils.isEmpty(coverUrl)) {
            if (imageView != null) {
                LogUtil.debug("loadCoverPic", coverUrl);
                // The same drawable is used as the placeholder while loading and as the error
                // image.
                Glide.with(context)
                        .asBitmap()
                        .apply(RequestOptions.placeholderOf(R.drawable.notify_bg)
                                .error(R.drawable.notify_bg))
                        .load(new CloudVideoCoverUrl(coverUrl))
                        .into(imageView);
            } else {
                // Without a target view the bitmap is only preloaded, so a later load of the same
                // URL can be served from the cache.
                Glide.with(context)
                        .asBitmap()
                        .apply(RequestOptions.placeholderOf(R.drawable.notify_bg)
                                .error(R.drawable.notify_bg))
                        .load(new CloudVideoCoverUrl(coverUrl))
                        .preload();
            }
        } else {
            // With no URL, any pending or shown load on the view is cleared, so the view doesn't
            // keep an earlier cover.
            if (imageView != null) {
                Glide.with(context).clear(imageView);
            }
        }
    }
}
