/*
 * Debug entry point taking the queried device serials and any status map returned.
 */
package com.ys.devicemgr.data.datasource.impl

import com.ys.devicemgr.model.filter.DeviceStatusInfo

object StatusInfoRemoteDataSourceDebug {

    //调试入口
    fun debugGetStatusInfo(deviceSerials: List<String>,
                           response: Map<String, DeviceStatusInfo>?) {
    }

}
