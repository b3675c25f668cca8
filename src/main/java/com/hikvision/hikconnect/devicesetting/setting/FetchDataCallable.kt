/*
 * Picks which candidate setting holders to test for a device and returns the setting types that
 * pass ItemDeterminer's support check. AXIOM-group models get a short fixed list that is trimmed
 * further for shared devices. Every other model is tested against ItemDeterminer.defaultHolders.
 */
package com.hikvision.hikconnect.devicesetting.setting

import android.content.Context
import com.hikvision.hikconnect.devicesetting.holder.DeleteHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceInfoHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceTimeHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceTransferHolder
import com.hikvision.hikconnect.devicesetting.holder.LineLinkHolder
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import java.util.concurrent.Callable

class FetchDataCallable(private val ext: DeviceInfoExt, private val context: Context) : Callable<ArrayList<SettingType>> {
    override fun call(): ArrayList<SettingType> {
        return if (DeviceModelGroup.AXIOM.isBelong(ext.deviceModel)) {
            // The order of adding here becomes the order of the returned setting types, because
            // getSupportedTypes keeps list order.
            val holders = ArrayList<Class<out AbstractSettingHolder>>()
            holders.add(DeviceInfoHolder::class.java)
            holders.add(DeviceTimeHolder::class.java)
            if (!ext.isShared) {
                //共享设备不显示转移、线路联动和删除项
                holders.add(DeviceTransferHolder::class.java)
                holders.add(LineLinkHolder::class.java)
                holders.add(DeleteHolder::class.java)
            }
            ItemDeterminer.getSupportedTypes(ext, context, holders)
        } else {
            // This branch does no isShared filtering of its own. Any exclusion depends on each
            // holder's checkSupport.
            ItemDeterminer.getSupportedTypes(ext, context, ItemDeterminer.defaultHolders)
        }
    }
}
