/*
 * Holds the settings of one image load, read by ImageLoader and the downloader. The Builder
 * collects flags, placeholder resource ids and a downloader extra, and build() copies them once
 * into final fields. ImageLoader takes a resource id of 0 as "no image": the view keeps its
 * picture, or is cleared for an empty URI. The POST body is the one value that can change after
 * building. setPostData writes a volatile field that createConnection reads on a loader thread, so
 * it must be set before the options go to a load.
 */
package com.ys.universalimageloader.core;

/**
 * How one image is loaded and shown: caching, the placeholders for loading, empty URI, failure and
 * failed decryption, whether the data is encrypted, and what the downloader is handed (decrypt info,
 * POST data).
 */
public final class DisplayImageOptions {

    private final boolean cacheInMemory;
    /**
     * When false, ImageLoader fetches again even if the cache file exists, and it deletes a file
     * that could not be decoded.
     */
    private final boolean cacheOnDisk;
    private final boolean needDecrypt;
    private final boolean considerExifParams;
    private final boolean method;
    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final int imageResOnDecryptFail;
    /**
     * Handed out unchanged by getExtraForDownloader; its type is up to whoever reads it.
     */
    private final Object extraForDownloader;
    /**
     * Not part of the Builder, so it starts null and only setPostData changes it. Non-null makes
     * createConnection send a POST.
     */
    private volatile String postData;

    /**
     * Copies every builder field except postData, so later changes to the builder do not reach
     * this instance.
     */
    private DisplayImageOptions(Builder b) {
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        needDecrypt = b.needDecrypt;
        considerExifParams = b.considerExifParams;
        method = b.method;
        imageResOnLoading = b.imageResOnLoading;
        imageResForEmptyUri = b.imageResForEmptyUri;
        imageResOnFail = b.imageResOnFail;
        imageResOnDecryptFail = b.imageResOnDecryptFail;
        extraForDownloader = b.extraForDownloader;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isNeedDecrypt() {
        return needDecrypt;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    /** true: the URL carries POST data after its first '&' (the downloader splits it off) */
    public boolean getMethod() {
        return method;
    }

    public String getPostData() {
        return postData;
    }

    /**
     * Changes a shared instance: every later load that uses these options sends this body, and
     * null switches back to GET.
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    public int getImageResForEmptyUri() {
        return imageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public int getImageResOnDecryptFail() {
        return imageResOnDecryptFail;
    }

    public Object getExtraForDownloader() {
        return extraForDownloader;
    }

    /**
     * Defaults are all flags false and all resource ids 0. These are also the options a loader
     * call gets when it passes null.
     */
    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean needDecrypt;
        private boolean considerExifParams;
        private boolean method;
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private int imageResOnDecryptFail;
        private Object extraForDownloader;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder needDecrypt(boolean needDecrypt) {
            this.needDecrypt = needDecrypt;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        public Builder method(boolean post) {
            this.method = post;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            this.imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            this.imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            this.imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnDecryptFail(int imageRes) {
            this.imageResOnDecryptFail = imageRes;
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            this.extraForDownloader = extra;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several option sets.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
