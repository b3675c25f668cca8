package com.hikvision.hikconnect.sdk.cloud;

/**
 * One label of a day's cloud videos (v3/clouds/videos/labelInfo). timeStr is the server's
 * "yyyy-MM-dd HH:mm:ss" time, time the same parsed to milliseconds; a face label (type 4) gets
 * the face detected at that time.
 */
public class CloudLabel {

    public int       type;
    public String    timeStr;
    public long      time;
    public CloudFace cloudFace;

    public void setCloudFace(CloudFace cloudFace) {
        this.cloudFace = cloudFace;
    }
}
