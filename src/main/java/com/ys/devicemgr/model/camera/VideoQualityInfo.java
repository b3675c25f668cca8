package com.ys.devicemgr.model.camera;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * One picture quality a camera offers: its level (0 fluent .. 3 super definition), name and the
 * stream that carries it.
 */
@RealmClass
public class VideoQualityInfo implements RealmModel {
    int videoLevel;
    String videoQualityName;
    int streamType;

    public VideoQualityInfo() {
        super();
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getVideoQualityName() {
        return videoQualityName;
    }

    public void setVideoQualityName(String videoQualityName) {
        this.videoQualityName = videoQualityName;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
