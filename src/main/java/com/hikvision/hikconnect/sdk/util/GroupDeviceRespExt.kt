package com.hikvision.hikconnect.sdk.util

import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp

/**
 * A group/device names answer worth keeping: the cloud reported success (meta code 200) and both
 * name maps came back.
 */
fun isValidDeviceResp(resp: GroupDeviceResp?): Boolean =
    resp?.meta?.code == 200 && resp.groupNames != null && resp.deviceNames != null
