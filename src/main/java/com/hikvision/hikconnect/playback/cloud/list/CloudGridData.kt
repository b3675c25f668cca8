/*
 * Wraps a CloudFile as a grid section entry, which the grid adapter binds through data.
 */
package com.hikvision.hikconnect.playback.cloud.list

import com.chad.library.adapter.base.entity.SectionEntity
import com.hikvision.hikconnect.sdk.cloud.CloudFile

class CloudGridData(it: CloudFile) : SectionEntity<CloudFile>(it) {

    val data: CloudFile = it
}
