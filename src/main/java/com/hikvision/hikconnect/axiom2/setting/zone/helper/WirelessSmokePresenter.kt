/*
 * Drives the settings list for a wireless smoke zone on top of DefendZoneSettingListPresenter.
 * loadAll queues the item config request, plus the capability request only when CapabilityManager
 * has none cached. onResult fills the shared wirelessSmokeCap and wirelessSmokeItem fields, which
 * onOptionsLoaded uses to append heartbeat, test and bypass rows. onWirelessSmokeItemChanged sends
 * an edited item and commits it locally on success.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SmokeTypeCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItem
import com.hikvision.hikconnect.axiom2.http.bean.WirelessSmokeItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

class WirelessSmokePresenter constructor(
    mView: DefendZoneSettingListContract.View,
    mZoneId: Int,
    mConfig: Boolean
) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

    /**
     * When false, no heartbeat row is added.
     */
    private val isExpander: Boolean = mConfig

    override fun loadAll(sourceList: ArrayList<Observable<Any>>) {
        wirelessSmokeCap = CapabilityManager.getInstance().getWirelessSmokeCap(deviceId)
        if (wirelessSmokeCap == null) {
            sourceList.add(Axiom2HttpUtil.getWirelessSmokeCap(deviceId) as Observable<Any>)
        }

        sourceList.add(Axiom2HttpUtil.getWirelessSmokeItemConfig(deviceId, getZoneId()) as Observable<Any>)
    }

    override fun onResult(result: Any) {
        when (result) {
            is WirelessSmokeCapResp -> {
                wirelessSmokeCap = result.wirelessSmokeCap

                // Caches the capability so later loadAll calls for this device skip the request.
                CapabilityManager.getInstance().setWirelessSmokeCap(deviceId, wirelessSmokeCap)
            }
            is WirelessSmokeItemResp -> {
                wirelessSmokeItem = result.wirelessSmoke
            }
        }
    }

    override fun onOptionsLoaded(zoneOptionItemList: MutableList<ZoneOptionItem>) {
        // capability entry matching the configured smoke type
        val smokeTypeCap: SmokeTypeCap? = wirelessSmokeCap?.smokeTypeList?.firstOrNull {
            it.smokeType == wirelessSmokeItem?.smokeType
        }

        if (isExpander) {
            // The capability only decides whether the row appears; the text comes from the item's
            // heartBeatInterval, with 0 used when it is null.
            wirelessSmokeCap?.heartBeatInterval?.let {
                zoneOptionItemList.add(ZoneOptionItem.createStringItem(
                    1102, R.string.heart_beat_range_title,
                    StringUtils.formatDuration(wirelessSmokeItem?.heartBeatInterval ?: 0), true))
            }
        }

        // Marks the last row present before the test and bypass rows as the section end.
        zoneOptionItemList.last().showBottom = true

        smokeTypeCap?.apply {
            addTestOptions(zoneOptionItemList, isSupportSignalTest, isSupportZoneTest, isSupportFindMe)
        }

        // Bypass is left out only when the matching entry explicitly sets isNotSupportCrossZoneCfg
        // to true; null or false keeps it.
        if (smokeTypeCap?.isNotSupportCrossZoneCfg != true) {
            addBypassOption(zoneOptionItemList)
        }
    }

    override fun onWirelessSmokeItemChanged(smokeItem: WirelessSmokeItem, data: ZoneOptionItem) {
        view.showLoadingDefault()

        val req = WirelessSmokeItemResp()
        req.wirelessSmoke = smokeItem

        subscribe2(Axiom2HttpUtil.setWirelessSmokeItemConfig(deviceId, getZoneId(), req), object : Axiom2Subscriber<Any>(view) {
            override fun onRequestFinished() {
                super.onRequestFinished()

                view.hideLoading()
            }

            override fun onNext(t: Any) {
                // The pending summary becomes the row's value and the local item is replaced only
                // after the device accepts; no other rows are patched.
                data.value = data.summary ?: ""
                wirelessSmokeItem = smokeItem
                view.showLoading()
            }
        })
    }

}
