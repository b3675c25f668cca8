/*
 * Fetches the flow-control group list, fills in site, device and channel display names, and keeps
 * the result as an in-memory cache for synchronous reads. requestFlowGroupList checks the error
 * code, runs the groups through requestSiteInfo, then replaces the cache with setGroupList.
 * requestSiteInfo either reuses name responses held in groupDeviceResps or requests them per group
 * and stores valid ones before fillSiteAndDeviceNames writes names into the entities.
 * snapshotGroupList, findGroupById and setGroupEnabled read or change that same cached list.
 */
package com.hikvision.hikconnect.flow.control.group.service

import androidx.annotation.AnyThread
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.api.FlowCApiClient
import com.hikvision.hikconnect.flow.control.error.FlowApiException
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity
import com.hikvision.hikconnect.flow.control.param.GroupConfigParam
import com.hikvision.hikconnect.flow.control.param.RequestFlowGroupParam
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.isValidDeviceResp
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable

object FlowGroupService : IFlowGroupService {

    /**
     * Created on first access, so the Retrofit instance is only built when a group first needs
     * names from the network.
     */
    private val hikConvergenceApi: HikConvergenceApi by lazy {
        RetrofitFactory.getDomainRetrofitAlt()
            .create(HikConvergenceApi::class.java)
    }

    /**
     * 分组列表
     */
    private val groupList = ArrayList<FlowGroupEntity>()

    /**
     * 组和设备详细信息
     */
    private val groupDeviceResps = HashMap<String, GroupDeviceResp>()

    /**
     * 获取信令下发流控群组列表
     */
    fun requestFlowGroupList(
        param: RequestFlowGroupParam,
        isRequestGroupName: Boolean
    ): Observable<List<FlowGroupEntity>> {
        // Any errorCode other than "0" ends the stream with a FlowApiException carrying the server
        // message and code, and the cache is left unchanged.
        return FlowCApiClient.getClient().createApi().getFlowGroups(param)
            .flatMap({
                if (it.errorCode == "0") {
                    // A null group list from the server emits a copy of the current cache, and the
                    // next step stores it back into the cache.
                    val groupList = it.data.groupList ?: return@flatMap Observable.just(this@FlowGroupService.groupList.toList())
                    // Names are written into the same entity objects that end up in the cache.
                    return@flatMap requestSiteInfo(groupList, isRequestGroupName)
                } else {
                    Observable.error(FlowApiException(it.message, it.errorCode))
                }
            }, false)
            .flatMap({
                this@FlowGroupService.setGroupList(it)
                // Emits a copy of the cached list, so a later setGroupList call does not change
                // what earlier subscribers hold.
                Observable.just(groupList.toList())
            }, false)

    }

    /**
     * 同步获取当前分组列表
     */
    @AnyThread
    fun snapshotGroupList(): List<FlowGroupEntity> {
        // A shallow copy: callers can't change the list, but the entities are the cached objects,
        // so later setGroupEnabled calls show through.
        return groupList.toList()
    }

    @AnyThread
    fun findGroupById(groupId: String): FlowGroupEntity? {
        // Linear search by groupId that returns the first match, or null when the cache is empty
        // or has no such id.
        for (group in groupList) {
            if (group.groupId == groupId) {
                return group
            }
        }
        return null
    }

    /**
     * 保存配置
     */
    fun saveFlowGroupConfig(groupId: String, param: GroupConfigParam): Observable<Boolean> {
        // Only the server call is made, and the cached group list is not touched here.
        return FlowCApiClient.getClient().createApi().setGroupConfig(groupId, param)
            .flatMap({
                if (it.errorCode == "0") {
                    Observable.just(true)
                } else {
                    Observable.error(FlowApiException(it.message, it.errorCode))
                }
            }, false)
    }

    /**
     * Changes every cached entity with this groupId in place; with no match nothing happens, and
     * no request is sent.
     */
    fun setGroupEnabled(enabled: Boolean, groupId: String) {
        groupList.filter {
            it.groupId == groupId
        }.forEach {
            it.enabled = enabled
        }
    }

    /**
     * isRequestGroupName: 检查请求的组名,设备名缓存是否完整
     */
    private fun requestSiteInfo(
        list: List<FlowGroupEntity>,
        isRequestGroupName: Boolean
    ): Observable<List<FlowGroupEntity>> {
        // concatMap handles groups one at a time and keeps their input order in the final list, so
        // name requests run in sequence rather than in parallel.
        return Observable.fromIterable(list)
            .concatMap({ group ->
                // 如果 ezvizGroupId 为空,则直接返回,不请求
                if (group.ezvizGroupId.isEmpty()) {
                    // No response is ever cached under an empty id, so this leaves siteName empty
                    // and sets each device name to its serial.
                    fillSiteAndDeviceNames("", group)
                    return@concatMap Observable.just(group)
                }

                // 请求的列表大小与缓存的大小一致时,才可以使用缓存
                val isGroupChange =
                    if (list.size == groupList.size) {
                        // True when the new list has the same size as the cached one, e.g. 3
                        // groups fetched with 3 cached; any other size forces a network request
                        // for every group that has an ezvizGroupId.
                        true
                    } else {
                        false
                    }

                // 检查缓存中是否有需要的组名和设备名
                val isCacheCompe = isNameCacheComplete(group)

                // 分别满足条件,则从缓存中填充组名和设备名
                if (isRequestGroupName && isGroupChange && isCacheCompe) {
                    // All three conditions must hold, so with isRequestGroupName false every group
                    // with an ezvizGroupId is requested again.
                    fillSiteAndDeviceNames(group.ezvizGroupId, group)
                    return@concatMap Observable.just(group)
                }

                // 如果没有,则从网络请求,
                val deviceSerialStringBuffer = StringBuffer()
                // A null deviceList sends an empty serial string. Serials A
                // and B are sent as "A,B," with a trailing comma.
                group.deviceList?.forEach {
                    deviceSerialStringBuffer
                        .append(it.deviceSerial)
                        .append(",")
                }
                hikConvergenceApi.getGroupDeviceNames(
                    group.ezvizGroupId,
                    deviceSerialStringBuffer.toString()
                )
                    .flatMap({ groupDeviceResp ->
                        cacheGroupDeviceResp(group.ezvizGroupId, groupDeviceResp)
                        // If the response failed validation and was not cached, this uses any
                        // earlier response cached for the id, or falls back to an empty site name
                        // and serials as device names.
                        fillSiteAndDeviceNames(group.ezvizGroupId, group)
                        return@flatMap Observable.just(group)
                    }, false)
            })
            .toList()
            .toObservable()
    }

    private fun setGroupList(list: List<FlowGroupEntity>) {
        groupList.clear()
        groupList.addAll(list)
    }

    private fun fillSiteAndDeviceNames(groupId: String, entity: FlowGroupEntity) {
        var deviceNames: Map<String, String> = HashMap<String, String>()
        var groupNames: Map<String, String> = HashMap<String, String>()
        // Without a cached response both maps stay empty, so the fallbacks below apply.
        groupDeviceResps[groupId]?.run {
            deviceNames = this.deviceNames
            groupNames = this.groupNames
        }
        // 设置场景名称
        if (groupNames.isNotEmpty() && groupNames[entity.ezvizGroupId] != null) {
            entity.siteName = groupNames[entity.ezvizGroupId]!!
        } else {
            entity.siteName = ""
        }
        // 设置设备和设备通道名称
        entity.deviceList?.let { deviceList ->
            if (deviceList.isEmpty()) {
                return@let
            }
            deviceList.forEach { deviceInfo ->
                if (deviceNames.isNotEmpty() && deviceNames[deviceInfo.deviceSerial] != null) {
                    deviceInfo.deviceName = deviceNames[deviceInfo.deviceSerial]!!
                } else {
                    deviceInfo.deviceName = deviceInfo.deviceSerial
                }
                deviceInfo.channelList?.forEach { channelInfo ->
                    DeviceManager
                        .getCamera(deviceInfo.deviceSerial, channelInfo.channelNo)
                        .local()
                        ?.run {
                            // Channel names come from the locally stored camera info; when none is
                            // held locally, the name is the localized channel label followed by
                            // the channel number.
                            channelInfo.channelName = cameraInfo.cameraName
                        } ?: kotlin.run {
                        channelInfo.channelName =
                            LocalInfo.getInstance().context.getString(R.string.heat_image_channel) + channelInfo.channelNo
                    }
                }
            }
        }
    }

    private fun isNameCacheComplete(entity: FlowGroupEntity): Boolean {
        val groupId = entity.groupId
        val deviceList = entity.deviceList
        // No cached response for the groupId means the names must be fetched.
        val groupDeviceResp = groupDeviceResps[groupId] ?: return false
        val isGroupNamesReady = !groupDeviceResp.groupNames.isNullOrEmpty()
        val isDeviceNameReady = !groupDeviceResp.deviceNames.isNullOrEmpty()
        // A group without devices needs only group names; otherwise both the group and device name
        // maps must be non-empty.
        if (deviceList.isNullOrEmpty()) {
            return isGroupNamesReady
        }
        if (isGroupNamesReady && isDeviceNameReady) {
            return true
        }
        return false
    }

    private fun cacheGroupDeviceResp(groupId: String, groupDeviceResp: GroupDeviceResp) {
        // Empty ids and responses failing isValidDeviceResp are not stored, so a bad reply never
        // overwrites a good cached one.
        if (groupId.isNotEmpty() && isValidDeviceResp(groupDeviceResp)) {
            groupDeviceResps[groupId] = groupDeviceResp
        }
    }

}
