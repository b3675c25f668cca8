/*
 * Handles the country ability list for the logged-in account and decides which per-service checks
 * follow. Ability 13 leads to the fragment's loadCameraAbilityOf and ability 11 to
 * loadFlowAbility, while a missing ability sets the matching shared flag to false. An error clears
 * both supportTempService and supportFlowService.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal class TempAndFlowAbilityListener(private val fragment: BaseChannelListFragment) :
    AsyncListener() {
    override fun onError(error: Any?) {
        super.onError(error as YSNetSDKException?)
        CommonVariables.supportTempService.set(false)
        CommonVariables.supportFlowService.set(false)
        LogUtil.info("BaseChannelListFragment", "BaseChannelListFragment getCountryAbility error")
    }

    override fun onResult(result: Any?, from: From?) {
        val resp = result as SaaSCountryAbilityResp?
        val list: List<Int>? = resp?.data?.abilityList
        // A null or empty list changes no flag and starts no further load, so both flags keep
        // their earlier values.
        if (!list.isNullOrEmpty()) {
            LogUtil.info(
                "BaseChannelListFragment",
                "BaseChannelListFragment${list.joinToString(",")}"
            )
            // 13: temperature service, 11: people counting service
            val isTemperatureOpen = list.contains(13)
            val isPeopleCountingOpen = list.contains(11)
            LogUtil.info(
                "BaseChannelListFragment",
                "BaseChannelListFragment 登录账号国家支持客流：${isPeopleCountingOpen}"
            )
            LogUtil.info(
                "BaseChannelListFragment",
                "BaseChannelListFragment 登录账号国家支持测温：${isTemperatureOpen}"
            )
            // When 13 is present the temperature flag is left to the follow-up load, so [11, 13]
            // starts both loads and sets no flag here.
            if (isTemperatureOpen) {
                fragment.loadCameraAbilityOf()
            } else {
                CommonVariables.supportTempService.set(isTemperatureOpen)
            }

            if (isPeopleCountingOpen) {
                fragment.loadFlowAbility()
            } else {
                CommonVariables.supportFlowService.set(isPeopleCountingOpen)
            }
        }
    }
}
