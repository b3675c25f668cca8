package com.hikvision.hikconnect.sdk.cloud;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * What the app last loaded of one channel's cloud videos on one date: the start time of the newest
 * video seen and the server's hash of the deleted videos, so the next update asks only for
 * changes. Keyed by serial, channel and date.
 */
@RealmClass
public class CloudVideoRecord implements RealmModel {
    @PrimaryKey
    String key;
    String deviceSerial;
    int channelNo;
    String date;
    String latestStartTime;
    int deleteVideosHash;

    public CloudVideoRecord() {
    }

    public CloudVideoRecord(String deviceSerial, int channelNo, String date) {
        this.key = deviceSerial + "_" + channelNo + "_" + date;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.date = date;
    }

    public String getKey() {
        return key;
    }

    public String getLatestStartTime() {
        return latestStartTime;
    }

    public void setLatestStartTime(String latestStartTime) {
        this.latestStartTime = latestStartTime;
    }

    public int getDeleteVideosHash() {
        return deleteVideosHash;
    }

    public void setDeleteVideosHash(int deleteVideosHash) {
        this.deleteVideosHash = deleteVideosHash;
    }
}
