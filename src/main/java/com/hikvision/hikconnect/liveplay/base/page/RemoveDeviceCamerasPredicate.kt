/*
 * Returns true when the given item, cast to a camera info, is equal to an entry of the list passed
 * in at construction.
 */
package com.hikvision.hikconnect.liveplay.base.page

import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo

private class RemoveDeviceCamerasPredicate(private val list: List<LivePlayDeviceCameraInfo?>) :
    (Any?) -> Boolean {
    override fun invoke(dataItem: Any?): Boolean {
        return list.contains(dataItem as LivePlayDeviceCameraInfo?)
    }
}
