/*
 * Plain data holder for one cloud face result: ids, image and thumbnail URLs, a face count, face
 * rectangles, labels and detection times. The lists start empty rather than null, so callers can
 * add to them without a check.
 */
package com.hikvision.hikconnect.sdk.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudFace {

    public String              faceId;
    public String              imageUrl;
    public String              thumbnailUrl;
    public String              personId;
    public int                 faceCount;
    public List<CloudFaceRect> faceRects = new ArrayList<>();
    public List<String>        labels    = new ArrayList<>();
    /** Times ("yyyy-MM-dd HH:mm:ss") at which this face was detected. */
    public List<String>        detectTimes = new ArrayList<>();

    public static class CloudFaceRect {
        public float left;
        public float top;
        public float right;
        public float buttom;
    }
}
