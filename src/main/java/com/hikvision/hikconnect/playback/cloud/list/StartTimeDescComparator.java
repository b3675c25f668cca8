/*
 * Orders CloudFile objects by start time, latest first.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;

import java.util.Comparator;

/**
 * 文件时间从大到小。<br>
 */
class StartTimeDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        CloudFile f1 = (CloudFile) o1;
        CloudFile f2 = (CloudFile) o2;
        // Later start times sort first. For starts of 100 and 200 the result is 1, so the file
        // starting at 200 goes ahead.
        if (f2.getStartTime() == f1.getStartTime()) {
            return 0;
        } else if (f2.getStartTime() - f1.getStartTime() > 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
