package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;

import java.util.List;

/**
 * One group of the cloud video list: the files of one hour of one day, newest first.
 */
class HistoryCloudFile {
    /** Day of the group, e.g. "03/14" */
    String date;
    /** Hour of the day, e.g. "14" */
    String hour;
    List<CloudFile> cloudFiles;
}
