/*
 * Interface for SaaS screens: the SaaS home, choosing managed devices for an appKey and site,
 * hosting one device, and site detail. It also has a removal-success callback and a per-device
 * check over DeviceInfoExt.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity

interface SaasReactService : IProvider {
    fun toSaasPage(activity:Activity)
    fun toManagedDeviceSelectedPage(activity: Activity,appKey: String,siteId:String,deviceList: List<DevicesEntity>)
    fun toHostingDevicePage(activity: Activity,deviceSN:String,deviceModel:DeviceModel?)
    fun toSaasSiteDetail(activity: Activity, siteId: String)

    fun removeSuccess()

    fun isOtherDevice(it: DeviceInfoExt): Boolean
}
