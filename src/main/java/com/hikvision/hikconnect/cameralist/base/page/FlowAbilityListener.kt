/*
 * Handles the people counting group list response. A non-empty group list turns on the shared
 * supportFlowService flag and marks the devices of enabled groups as upgrade-available. A null or
 * empty list, or an error, turns the flag off. Every result, but not an error, ends with the
 * fragment's refreshView.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PeoplecountingGroupListResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal class FlowAbilityListener(private val fragment: BaseChannelListFragment) : AsyncListener() {


    override fun onError(error: Any?) {
        super.onError(error as YSNetSDKException?)
        CommonVariables.supportFlowService.set(false)
    }

    override fun onResult(result: Any?, from: From?) {
        val resp = result as PeoplecountingGroupListResp?
        val groupResp = resp?.data?.groupList
        // The isNotNull check guards the !! below, so a null response, null data or null group
        // list all reach the final else branch.
        if (isNotNull(groupResp)) {
            if (groupResp!!.isNotEmpty()) {
                CommonVariables.supportFlowService.set(true)
                LogUtil.info(
                    "BaseChannelListFragment",
                    "BaseChannelListFragment 客流服务入口:true （true:显示，false：不显示）"
                )
                // serials of the devices in enabled groups
                val upgradeAvailableList = groupResp.filter {
                    // Disabled groups are dropped, then missing and empty device lists, then empty
                    // serials, so enabled groups with serials [a, ""] and [b] give [a, b].
                    it.enabled
                }.mapNotNull {
                    it.deviceList
                }.filter {
                    !it.isNullOrEmpty()
                }.flatMap { item -> item.map { it.deviceSerial }.filter { it.isNotEmpty() } }
                // Only devices that DeviceManager returns locally as a DeviceInfoExt with a
                // deviceInfoEx are flagged, and the safe calls skip the rest.
                upgradeAvailableList.forEach {
                    (DeviceManager.getDevice(it).local() as DeviceInfoExt?)?.deviceInfoEx?.setUpgradeAvailable(
                        true
                    )
                }
            } else {
                CommonVariables.supportFlowService.set(false)
                LogUtil.info(
                    "BaseChannelListFragment",
                    "BaseChannelListFragment 测温服务入口:false （true:显示，false：不显示）"
                )
            }
        } else {
            CommonVariables.supportFlowService.set(false)
            LogUtil.info(
                "BaseChannelListFragment",
                "BaseChannelListFragment 测温服务入口:false （true:显示，false：不显示）"
            )
        }
        fragment.refreshView()
    }
}
