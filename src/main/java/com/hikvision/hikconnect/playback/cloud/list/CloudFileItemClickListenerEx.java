/*
 * Callback for a tap on a cloud file row, passing the file and that row's checkbox.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.widget.CheckBox;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;

public interface CloudFileItemClickListenerEx {

    void onItemClick(CloudFile cloudFile, CheckBox checkBox);
}
