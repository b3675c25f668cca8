/*
 * Keeps a per-device-serial list of the channels a user has picked. setChannelList replaces a
 * device's selection, toggleChannel adds or removes one channel, and the query methods read the
 * same shared map. Membership checks and removals rely on ICameraInfo equality.
 */
package com.hikvision.hikconnect.thermometry.list.util

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.util.isEmptyOrNull

import java.util.ArrayList
import java.util.HashMap

object SelectChannelListUtils{
    private val channelListCache = HashMap<String,ArrayList<ICameraInfo>>()

    fun getChannelListCache() = channelListCache

    /**
     * When isEmptyOrNull accepts the cached list, a copy of channelList is stored. Otherwise the
     * existing list is cleared and refilled in place, so anyone already holding it sees the new
     * contents.
     */
    fun setChannelList(deviceSerial: String,channelList:List<ICameraInfo>){
        val cache = channelListCache[deviceSerial]
        if (isEmptyOrNull(cache)) {
            val list = mutableListOf<ICameraInfo>()
            list.addAll(channelList)
            channelListCache[deviceSerial] = ArrayList(list)
        }else{
            cache!!.clear()
            cache.addAll(channelList)
        }
    }

    fun toggleChannel(deviceSerial: String,channel:ICameraInfo){
        //缓存中不包含当前设备的通道
        val cache = channelListCache[deviceSerial]
        // An empty list is replaced rather than reused, so a list obtained earlier no longer
        // tracks this device.
        if (cache == null || cache.isEmpty()){
            channelListCache[deviceSerial] = ArrayList<ICameraInfo>().also {
                it.add(channel)
            }
            return
        }
        //缓存中包含当前设备的通道
        //判断缓存中是否包含此通道，如果没有，添加缓存
        if (!cache.contains(channel)){
            cache.add(channel)
            return
        }
        //如果包含此通道，从缓存中移除此通道
        cache.remove(channel)
    }

    //判断缓存中是否包含此通道，如果包含，返回true，否则，返回false
    fun containsChannel(deviceSerial: String,channel: ICameraInfo):Boolean{
        val list = channelListCache[deviceSerial]
        return (list != null) && list.isNotEmpty() && list.contains(channel)
    }

    fun hasChannels(deviceSerial: String):Boolean{
        return channelListCache[deviceSerial]?.isNotEmpty() ?: false
    }

    fun clearChannels(deviceSerial: String){
        // The map entry stays, so hasChannels then returns false and a later toggle replaces the
        // emptied list.
        channelListCache[deviceSerial]?.clear()
    }
}
