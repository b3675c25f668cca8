/*
 * Sorts a list of cloud files in place, latest start first, using StartTimeDescComparator.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

/**
 * 将结果按照时间从大到小排列
 */

class StartTimeSortConsumer implements Consumer<List<CloudFile>> {

    @Override
    public void accept(List<CloudFile> cloudFiles) throws Exception {
        // The list is sorted in place, so it must be mutable. The search pipeline passes it a
        // fresh ArrayList.
        Collections.sort(cloudFiles, new StartTimeDescComparator());
    }
}
