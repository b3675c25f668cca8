package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;

import java.util.List;

/**
 * Keeps the days that have cloud video for the camera shown: the clear-all prompt counts them and
 * the calendar marks them.
 */
class VideoSpaceHelper {
    List<ItemVideoDay> spaceList;
}
