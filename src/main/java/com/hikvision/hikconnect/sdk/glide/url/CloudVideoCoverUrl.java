package com.hikvision.hikconnect.sdk.glide.url;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * The address of a cloud video's cover picture. The address is signed anew for each request, so
 * the cache key is the address without its query: the same cover is taken from the cache.
 */
public class CloudVideoCoverUrl extends GlideUrl {

    public CloudVideoCoverUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
