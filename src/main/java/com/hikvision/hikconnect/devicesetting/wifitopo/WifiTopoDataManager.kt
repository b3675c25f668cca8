/*
 * Reads and writes a device's cascade (channel input) configuration and turns it into a camera
 * topology tree. Requests go out as raw text, a method and path line ending in CRLF plus an
 * optional JSON body, through userDeviceApi.isapi, and replies are parsed with JsonUtils. Each
 * parsed configuration is cached per serial. getChannelCascadeEnable reads only that cache, so
 * fetchCascadeInfo or buildTopology must run first for the serial. Callers pass one-based channel
 * numbers, while the payload's channelID is zero-based.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo

import com.hikvision.hikconnect.devicesetting.wifitopo.bean.WifiCascadeInfo
import com.hikvision.hikconnect.devicesetting.wifitopo.model.LinkMode
import com.hikvision.hikconnect.devicesetting.wifitopo.model.WifiTopologyNode
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.topo.model.TopologyLink
import com.hikvision.hikconnect.topo.model.TopologyStructure
import com.ys.devicemgr.DeviceManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 无线布网相关的数据获取、封装，ISAPI 请求、拓扑树的构建
 */
object WifiTopoDataManager {

    private val userDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)
    /**
     * Written only by fetchCascadeInfo and read by getChannelCascadeEnable; each fetch replaces
     * the entry for its serial, and entries are never removed.
     */
    private val cascadeCache = HashMap<String, WifiCascadeInfo>()

    /**
     * 获取指定主设备级联信息
     */
    fun fetchCascadeInfo(serial: String): WifiCascadeInfo? {
        // execute() blocks the calling thread, and unlike setChannelCascadeEnable this method does
        // not catch failures, so they reach the caller.
        val resp = userDeviceApi.isapi(
            serial, "19713",
            "GET /ISAPI/ContentMgmt/InputProxy/Cascade?format=json\r\n"
        ).execute()
        val info = JsonUtils.fromJson4(resp.data, WifiCascadeInfo::class.java)
        cascadeCache[serial] = info
        return info
    }

    /**
     * 获取指定通道级联使能信息
     */
    fun getChannelCascadeEnable(serial: String, channel: Int): Boolean? {
        // Channel 0 or below has no zero-based ID, so it is reported as unknown.
        if (channel <= 0) return null
        val cascadeInfo = cascadeCache[serial] ?: return null
        if (!cascadeInfo.nvrCascadeInput.isNullOrEmpty()) {
            for (item in cascadeInfo.nvrCascadeInput) {
                // Converts to zero-based, e.g. channel 3 matches channelID 2.
                if (item.channelID == channel - 1) {
                    // Only the exact strings "true" and "false" map to booleans; any other value
                    // gives null, the same as a missing channel.
                    return when (item.cascadeEnable) {
                        "true" -> true
                        "false" -> false
                        else -> null
                    }
                }
            }
        }
        return null
    }

    /**
     * 设置通道级联使能
     *
     * @return 返回状态码, 失败返回 -1
     */
    fun setChannelCascadeEnable(serial: String, channel: Int, enable: Boolean): Int {
        // For channel 1 enabled, the body is
        // {"NVRCascadeInput":[{"channelID":0,"cascadeEnable":true}]}, with the flag sent as a JSON
        // boolean.
        val root = JSONObject()
        val input = JSONObject().apply {
            put("channelID", channel - 1)
            put("cascadeEnable", enable)
        }
        val array = JSONArray().apply {
            put(input)
        }
        root.put("NVRCascadeInput", array)
        var respStatus: ResponseStatus? = null
        try {
            val resp = userDeviceApi.isapi(
                serial, "19713",
                "PUT /ISAPI/ContentMgmt/InputProxy/Cascade?format=json\r\n" + root.toString()
            ).execute()
            // The PUT asks for JSON (format=json), so the reply is a JSON ResponseStatus.
            respStatus = JsonUtils.fromJson4(resp.data, ResponseStatus::class.java)
        } catch (e: Exception) {
            // 请求失败时返回 -1
        }
        // Yields statusCode only when errorCode is 0; a thrown request, an unparsed reply or a
        // nonzero errorCode all give -1.
        return respStatus?.takeIf { it.errorCode == 0 }?.statusCode ?: -1
    }

    /**
     * 构建指定主设备下的摄像机拓扑关系
     */
    fun buildTopology(serial: String): TopologyStructure? {
        // Null when there is no local record for the serial.
        val deviceInfoExt = DeviceManager.getDevice(serial).local() as DeviceInfoExt? ?: return null
        // Refreshes the cache as a side effect, so later getChannelCascadeEnable calls see this
        // data.
        val cascadeInfo = fetchCascadeInfo(serial) ?: return null
        val rootNode = WifiTopologyNode(
            deviceInfoExt.deviceInfo.name,
            deviceInfoExt.deviceSerial,
            deviceInfoExt.connectionInfo?.localIp ?: "",
            true,
            false,
        )
        cascadeInfo.nvrCascadeInput?.takeIf { it.isNotEmpty() }?.let {
            // Keyed by channelID; if two entities share an ID, the later one wins.
            val entityMap = HashMap<Int, WifiCascadeInfo.NVRCascadeInputEntity>()
            for (entity in it) {
                entityMap[entity.channelID] = entity
            }
            // 构建树
            for (entity in it) {
                // Child IDs with no matching entity are skipped silently.
                entity.childNodeList?.takeIf { it.isNotEmpty() }?.forEach { childId ->
                    entityMap[childId]?.let { childEntry ->
                        if (entity.childEntry == null) {
                            entity.childEntry = ArrayList()
                        }
                        // Links are set on the entity objects that are also cached, but each fetch
                        // parses new objects, so links do not pile up across calls.
                        entity.childEntry!!.add(childEntry)
                        childEntry.parentEntry = entity
                    }
                }
            }
            // 分离出根节点
            val entityRootList = ArrayList<WifiCascadeInfo.NVRCascadeInputEntity>()
            // Entities that no one lists as a child become top-level; if A lists B and B lists C,
            // only A is a root, giving A→B→C.
            it.forEach {
                if (it.parentEntry == null) {
                    entityRootList.add(it)
                }
            }
            // 构建实际的拓扑图节点
            entityRootList.forEachIndexed { index, entity ->
                addChildNode(rootNode, entity, index)
            }
        }
        return TopologyStructure(rootNode)
    }

    /**
     * 根据指定实体添加子节点
     */
    private fun addChildNode(
        parentNode: WifiTopologyNode,
        entity: WifiCascadeInfo.NVRCascadeInputEntity,
        depth: Int,
    ): WifiTopologyNode {
        // Every node carries the main device's serial, handed down from the root.
        val node = WifiTopologyNode(
            entity.channelName,
            parentNode.deviceSerial,
            entity.ipAddress,
            entity.isOnline,
            entity.linkMode == LinkMode.WLAN.mode,
        )
        // depth is the index of the top-level chain and stays the same for all its descendants,
        // e.g. everything under the second root gets 1.
        val link = TopologyLink(
            depth,
            node,
            parentNode,
            node.isWLAN
        )
        parentNode.links.add(link)
        node.parentLink = link

        // Depth-first recursion; an entity listed by two parents appears under both.
        entity.childEntry.takeIf { !it.isNullOrEmpty() }?.forEach {
            addChildNode(node, it, depth)
        }
        return node
    }

}
