/*
 * Log event of type app_single_favorite that describes one favorite by its key, its name, and the
 * number of cameras and channels it holds, each serialized under its own short key.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class AppSingleFavoriteEvent extends HCEvent {
    @SerializedName("key")
    public String key;
    @SerializedName("favName")
    public String favoriteName;
    @SerializedName("cameras")
    public int cameraCount;
    @SerializedName("channels")
    public int channelCount;

    /**
     * Leaves the strings null and both counts zero.
     */
    public AppSingleFavoriteEvent() {
        super("app_single_favorite");
    }

    public AppSingleFavoriteEvent(String key, String favoriteName, int cameraCount, int channelCount) {
        this();
        this.key = key;
        this.favoriteName = favoriteName;
        this.cameraCount = cameraCount;
        this.channelCount = channelCount;
    }
}
