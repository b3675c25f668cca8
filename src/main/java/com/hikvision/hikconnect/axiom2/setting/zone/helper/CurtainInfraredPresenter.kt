/*
 * Loads and saves the settings of one curtain infrared detector zone on top of
 * DefendZoneSettingListPresenter. loadAll queues a capability fetch only when CapabilityManager
 * has none cached, and it always queues the zone's item config. onResult stores each response by
 * its type and caches the capability. onOptionsLoaded builds the trigger count, LED and heartbeat
 * rows from the stored item and capability. onCurtainInfraredItemChanged writes an edited item
 * back and replaces the stored one only on success.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItem
import com.hikvision.hikconnect.axiom2.http.bean.CurtainInfraredDetectorItemResp
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import io.reactivex.Observable

class CurtainInfraredPresenter(view: DefendZoneSettingListContract.View, zoneId: Int, config: Boolean)
    : DefendZoneSettingListPresenter(view, zoneId, config) {

    private var zoneId: Int = zoneId

    private var config: Boolean = config


    override fun getView(): DefendZoneSettingListContract.View {
        return view
    }

    override fun getZoneId(): Int {
        return zoneId
    }

    override fun loadAll(observableList: ArrayList<Observable<Any>>) {
        curtainInfraredDetectorCap = CapabilityManager.getInstance()
            .getCurtainInfraredDetectorCap(deviceId)
        // A cached capability skips its request, so a CurtainInfraredDetectorCapResp arrives in
        // onResult only when the cache held none for this deviceId.
        if (curtainInfraredDetectorCap == null) {
            observableList.add(Axiom2HttpUtil.getCurtainInfraredDetectorCap(deviceId) as Observable<Any>)
        }

        observableList.add(Axiom2HttpUtil.getCurtainInfraredDetectorItemConfig(deviceId, zoneId) as Observable<Any>)
    }

    override fun onOptionsLoaded(items: MutableList<ZoneOptionItem>) {
        // Nothing is added until the item config has arrived. Each row needs its capability field
        // to be present, and the trigger count and heartbeat rows also need config to be true.
        curtainInfraredDetectorItem?.let { detectorItem ->
            // trigger count
            if (config && curtainInfraredDetectorCap?.triggerNumLimited != null) {
                items.add(ZoneOptionItem.createStringItem(
                        603,
                        R.string.pircam_trigger_num,
                        detectorItem.triggerNumLimited?.toString() ?: ""))
            }

            // LED switch
            if (curtainInfraredDetectorCap?.LEDEnabled != null) {
                items.add(ZoneOptionItem.createBooleanItem(
                        601,
                        R.string.led_title,
                        detectorItem.LEDEnabled)
                )
            }

            // heartbeat interval
            if (config && (curtainInfraredDetectorCap?.heartBeatInterval ?: null) != null) {
                items.add(ZoneOptionItem.createStringItem(
                        602,
                        R.string.heart_beat_range_title,
                        StringUtils.formatDuration(detectorItem.heartBeatInterval ?: 0)
                ))
            }
            // This flags whichever row is last at this point, before the test and bypass options
            // are appended after it.
            items.last().showBottom = true

            curtainInfraredDetectorCap?.let {
                addTestOptions(items, it.isSupportSignalTest, it.isSupportZoneTest, it.isSupportFindMe)
            }

            addBypassOption(items)
        }
    }

    override fun onCurtainInfraredItemChanged(detectorItem: CurtainInfraredDetectorItem, option: ZoneOptionItem) {
        view.showLoadingDefault()

        // The edited item is sent wrapped in a CurtainInfraredDetectorItemResp, the same type that
        // onResult accepts from the load request.
        val resp = CurtainInfraredDetectorItemResp()
        resp.curtainInfraredDetector = detectorItem
        subscribe2(
            Axiom2HttpUtil.setCurtainInfraredDetectorItemConfig(deviceId, zoneId, resp),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(response: Any) {
                    // The option is committed only here. Its value takes the summary the helper
                    // set, and the stored detector item is replaced by the edited one. A failed
                    // request therefore leaves value at the last accepted setting.
                    option.value = option.summary.orEmpty()
                    curtainInfraredDetectorItem = detectorItem
                    view.showLoading()
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()

                    view.hideLoading()
                }
            }
        )
    }

    override fun onResult(result: Any) {
        if (result is CurtainInfraredDetectorCapResp) {
            // The capability is cached under deviceId so that later loadAll calls skip the
            // capability request.
            curtainInfraredDetectorCap = result.curtainInfraredDetectorCap
            CapabilityManager.getInstance()
                .setCurtainInfraredDetectorCap(deviceId, curtainInfraredDetectorCap)
        } else if (result is CurtainInfraredDetectorItemResp) {
            curtainInfraredDetectorItem = result.curtainInfraredDetector
        }
    }
}
